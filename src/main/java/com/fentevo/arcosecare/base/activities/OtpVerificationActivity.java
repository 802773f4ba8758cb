package com.fentevo.arcosecare.base.activities;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.fentevo.arcosecare.R;

/**
 * Screen that waits for the OTP. While it is open, SMSListener puts the code from a known sender
 * into its OTP field.
 */
public class OtpVerificationActivity extends AppCompatActivity {
    private static OtpVerificationActivity instance;
    EditText edit_otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);
        edit_otp = findViewById(R.id.edit_otp);
        instance = this;
    }

    public static OtpVerificationActivity getInstance() {
        return instance;
    }

    public void setOTPNo(String otpNo) {
        edit_otp.setText(otpNo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
