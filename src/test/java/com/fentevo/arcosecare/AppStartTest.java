/*
 * Robolectric tests of app start-up: the launcher's login form, the jump straight to the home
 * screen when a login answer is already stored, and filling the OTP field from an incoming SMS.
 * The SMS test builds real GSM SMS-DELIVER PDUs with deliverPdu and pack7bit and hands them
 * directly to SMSListener.onReceive. This exercises the listener's parsing of sender and body
 * without any radio.
 */
package com.fentevo.arcosecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fentevo.arcosecare.base.SharedPrefsManager.SharedPreferenceManager;
import com.fentevo.arcosecare.base.activities.BankInfoActivity;
import com.fentevo.arcosecare.base.activities.HomeEmpolyeeActivity;
import com.fentevo.arcosecare.base.activities.LoginTypeActivity;
import com.fentevo.arcosecare.base.activities.OtpVerificationActivity;
import com.fentevo.arcosecare.base.broadcast.SMSListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * A login answer in the server's JSON shape. The home-screen texts checked below are built
     * from its CandidateCode, CandidateName and EMail fields.
     */
    static final String LOGIN_ANSWER = "{\"IsAllowMobileAttendance\":true,\"CandidateCode\":\"E1001\","
            + "\"CandidateID\":1001,\"CandidateID_EMS\":501,\"CandidateName\":\"Asha Rao\",\"FatherName\":\"R Rao\","
            + "\"DOB\":\"01/01/1990\",\"Gender\":\"F\",\"EMail\":\"asha@example.com\",\"Mobile\":\"9000000001\","
            + "\"MaritalStatus\":\"Single\",\"PermanentAddress1\":\"1 Main Rd\",\"CorrespondencePincode\":\"560001\","
            + "\"Pincode\":\"560001\",\"PermanentAddress2\":\"Bengaluru\",\"ContactNo\":\"9000000001\",\"RecruiterID\":7,"
            + "\"ClientEmpCode\":\"C-1\",\"CityCode\":\"BLR\",\"StateCode\":\"KA\",\"DLNumber\":null,\"AppointmentURL\":\"\","
            + "\"CandidateType\":\"Employee\",\"AadharNumber\":null,\"AttendanceStatus\":1}";

    @Test
    public void launcherShowsLoginForm() {
        LoginTypeActivity activity = Robolectric.setupActivity(LoginTypeActivity.class);
        assertTrue(activity.findViewById(R.id.edit_employee_code) instanceof EditText);
        assertTrue(activity.findViewById(R.id.edit_password) instanceof EditText);
        assertTrue(activity.findViewById(R.id.button_login) instanceof Button);
    }

    @Test
    public void storedLoginOpensHomeShowingEmployee() {
        // Storing the answer before the launcher is created makes the launcher forward at once to
        // the home screen, instead of waiting on its form.
        new SharedPreferenceManager(RuntimeEnvironment.getApplication()).parseJsonResult(LOGIN_ANSWER);
        LoginTypeActivity login = Robolectric.setupActivity(LoginTypeActivity.class);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeEmpolyeeActivity.class.getName(), next.getComponent().getClassName());

        // The home screen is built from the captured intent, so it gets the same extras the
        // launcher sent.
        HomeEmpolyeeActivity home = Robolectric.buildActivity(HomeEmpolyeeActivity.class, next).setup().get();
        String toast = ShadowToast.getTextOfLatestToast();
        // This fails only when the latest toast starts with "Exception"; no toast at all passes.
        assertFalse(toast != null && toast.startsWith("Exception"));
        // The subtitle joins code and name with a colon, while the card puts the code in brackets
        // after the name.
        assertEquals("E1001:Asha Rao", ((Toolbar) home.findViewById(R.id.toolbar)).getSubtitle().toString());
        assertEquals("Asha Rao [ E1001 ]", ((TextView) home.findViewById(R.id.text_candidate_name)).getText().toString());
        assertEquals("asha@example.com", ((TextView) home.findViewById(R.id.text_candidate_email)).getText().toString());

        home.findViewById(R.id.btnBankDetail).performClick();
        assertEquals(BankInfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otpFromKnownSenderFillsOpenOtpScreen() {
        OtpVerificationActivity otp = Robolectric.setupActivity(OtpVerificationActivity.class);
        EditText field = otp.findViewById(R.id.edit_otp);

        deliverSms("XY-SHOPPE", "Your code is 654321");
        // The first sender is not one the listener accepts, so the open OTP field stays empty.
        assertEquals("", field.getText().toString());

        deliverSms("AM-VNDRDB", "Your OTP is 482913");
        // The accepted sender's body yields its six digits in the field.
        assertEquals("482913", field.getText().toString());
    }

    /**
     * Calls the receiver directly with the extras that the platform's SMS_RECEIVED broadcast
     * carries: the pdus array, and the 3gpp format that tells the parser these are GSM PDUs.
     */
    private static void deliverSms(String sender, String body) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[]{deliverPdu(sender, body)});
        intent.putExtra("format", "3gpp");
        new SMSListener().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    /** A GSM SMS-DELIVER PDU from an alphanumeric sender with a 7-bit body. */
    static byte[] deliverPdu(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] address = pack7bit(sender);
        pdu.write(0x00);                          // no SMSC
        pdu.write(0x04);                          // SMS-DELIVER, no more messages
        // This is the number of bits rounded up to whole semi-octets. A 9-character sender is 63
        // bits, and (63+3)/4 = 16 semi-octets, which matches the 8 packed bytes.
        pdu.write((sender.length() * 7 + 3) / 4); // address length in semi-octets
        pdu.write(0xD0);                          // alphanumeric address
        pdu.write(address, 0, address.length);
        pdu.write(0x00);                          // protocol id
        pdu.write(0x00);                          // 7-bit default alphabet
        pdu.write(new byte[]{0x62, 0x21, 0x71, 0x41, 0x00, 0x00, 0x00}, 0, 7); // time stamp
        byte[] text = pack7bit(body);
        // With the 7-bit alphabet, the user-data length counts septets, which is characters, not
        // packed bytes.
        pdu.write(body.length());
        pdu.write(text, 0, text.length);
        return pdu.toByteArray();
    }

    /** Packs ASCII letters, digits, space and '-' (the same codes in the GSM 7-bit alphabet). */
    static byte[] pack7bit(String text) {
        // The length is n*7 bits rounded up to whole bytes. For an 18-character body that is 126
        // bits, so (126+7)/8 = 16 bytes.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            int septet = text.charAt(i) & 0x7F;
            // Septet i starts at bit i*7. Its low bits go into byte bit/8, shifted up by bit%8,
            // and the (byte) cast drops whatever spills past 8 bits.
            packed[bit / 8] |= (byte) (septet << (bit % 8));
            // A septet fits in one byte only when it starts at offset 0 or 1. For example, i=2
            // starts at bit 14, offset 6, so 2 bits go into byte 1 and the other 5 go into byte 2,
            // shifted right by 8-6.
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (septet >> (8 - bit % 8));
            }
        }
        return packed;
    }
}
