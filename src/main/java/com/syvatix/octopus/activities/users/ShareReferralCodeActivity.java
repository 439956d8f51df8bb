/*
 * Shows the user's referral code and shares it as plain text through the system chooser. onCreate
 * only inflates the layout and calls init, which picks the code once, first from the intent extra,
 * then from the saved preference, then an empty string, and wires the two buttons.
 */
package com.syvatix.octopus.activities.users;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.octopus.R;
import com.syvatix.octopus.utils.Allsharedpreference;

/**
 * Refer &amp; earn: the user's referral code is their phone number (a new user enters the
 * referrer's number in AddReferralCodeActivity). It comes as the "PhoneNumber" extra, or from the
 * PhoneNumber preference when the profile had not loaded, and Share sends it with ACTION_SEND.
 */
public class ShareReferralCodeActivity extends AppCompatActivity {

    ImageView imgBackButton;
    TextView txtReferralCode;
    Button buttonShare;
    Allsharedpreference mAllsharedpreference;
    String referralCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_referral_code);
        init();
    }

    private void init() {
        mAllsharedpreference = new Allsharedpreference(getApplicationContext());
        imgBackButton = (ImageView) findViewById(R.id.imgBackButton);
        txtReferralCode = (TextView) findViewById(R.id.txtReferralCode);
        buttonShare = (Button) findViewById(R.id.buttonShare);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            referralCode = bundle.getString("PhoneNumber");
        }
        // An empty extra counts as missing, so a blank "PhoneNumber" extra still falls back to the
        // stored preference.
        if (referralCode == null || referralCode.length() == 0) {
            referralCode = mAllsharedpreference.getShared_String("PhoneNumber");
        }
        // The preference can be absent too. The empty string keeps the label blank and keeps the
        // shared message from reading "null", which is what string concatenation writes for a null
        // reference.
        if (referralCode == null) {
            referralCode = "";
        }
        txtReferralCode.setText(referralCode);

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image does exactly what the system back key does.
                onBackPressed();
            }
        });

        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createChooser asks the user for a target app on every share. EXTRA_SUBJECT is
                // set for apps such as mail clients that use a subject line.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Send your parcels with " + getString(R.string.app_name)
                        + ". Enter my referral code " + referralCode + " when you sign up.");
                startActivity(Intent.createChooser(sendIntent, "Share referral code"));
            }
        });
    }
}
