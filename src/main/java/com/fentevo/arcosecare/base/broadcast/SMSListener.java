/*
 * Receives incoming SMS broadcasts and decodes each PDU into an SmsMessage. When a sender address
 * is nine characters long and contains one of the four configured sender names, it takes the last
 * six characters of the body as the OTP and passes it to the current OtpVerificationActivity
 * instance if one exists. The sender names are read from ApplicationConfiguration on every
 * message, so a changed third name applies at once. Exceptions inside the decoding loop are caught
 * and logged under the SMSListener tag.
 */
package com.fentevo.arcosecare.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.fentevo.arcosecare.base.activities.OtpVerificationActivity;
import com.fentevo.arcosecare.base.appurls.ApplicationConfiguration;

public class SMSListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the SMS-received action is handled; any other action returns without doing
        // anything.
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            Bundle bundle = intent.getExtras();
            SmsMessage[] msgs = null;
            if (bundle != null) {

                // retrieve the SMS message received
                try {
                    // The pdus extra holds one byte array per message part; a long SMS arrives as
                    // several parts, and each part is decoded and checked on its own.
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    msgs = new SmsMessage[pdus.length];
                    for (int i = 0; i < msgs.length; i++) {
                        // From API 23 the two-argument createFromPdu is given the format extra, so
                        // the PDU is decoded in the encoding the broadcast declares; older
                        // versions use the one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String format = bundle.getString("format", null);
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i], format);
                        } else
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        String senderNo = msgs[i].getOriginatingAddress();
                        String msgBody = msgs[i].getMessageBody();

                        // the OTP is the last six characters of a message from a known sender
                        if (senderNo.length() == 9)
                        {
                            // Branches are tried in order and the first sender name contained in
                            // the address wins; every branch runs the same extraction. Example:
                            // the address AD-VNDRDB has 9 characters, fails the first check and
                            // matches the second.
                            if (senderNo.contains(ApplicationConfiguration.getSMSSenderName1()))
                            {
                                int msgLength = msgBody.length();
                                // For a body of length 30 ending in "482913", substring(24, 30)
                                // yields "482913".
                                String otpNo = msgBody.substring(msgLength - 6, msgLength);
                                // The OTP is delivered only when getInstance() returns non-null;
                                // otherwise it is discarded.
                                if (OtpVerificationActivity.getInstance() != null)
                                    OtpVerificationActivity.getInstance().setOTPNo(otpNo);
                            }
                            else if (senderNo.contains(ApplicationConfiguration.getSMSSenderName2()))
                            {
                                int msgLength = msgBody.length();
                                String otpNo = msgBody.substring(msgLength - 6, msgLength);
                                if (OtpVerificationActivity.getInstance() != null)
                                    OtpVerificationActivity.getInstance().setOTPNo(otpNo);
                            }
                             else if (senderNo.contains(ApplicationConfiguration.getSMSSenderName3()))
                             {
                                int msgLength = msgBody.length();
                                String otpNo = msgBody.substring(msgLength - 6, msgLength);
                                if (OtpVerificationActivity.getInstance() != null)
                                    OtpVerificationActivity.getInstance().setOTPNo(otpNo);
                             }
                             else if (senderNo.contains(ApplicationConfiguration.getSMSSenderName4()))
                             {
                                 int msgLength = msgBody.length();
                                 String otpNo = msgBody.substring(msgLength - 6, msgLength);
                                 if (OtpVerificationActivity.getInstance() != null)
                                     OtpVerificationActivity.getInstance().setOTPNo(otpNo);
                             }
                        }

                    }

                } catch (Exception e) {
                    // Logs only the exception message, so the stack trace is not kept.
                    Log.d("SMSListener", e.getMessage());
                }
            }
        }
    }
}
