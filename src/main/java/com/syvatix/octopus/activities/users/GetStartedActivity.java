/*
 * Runs the onboarding step that offers to import the phone's contacts, using two panels: an intro
 * with a Get Started button, and an import panel with Turn On and Not Now. Get Started swaps the
 * intro for the import panel, and any "Indicator" extra opens the import panel at once. Turn On
 * checks or requests READ_CONTACTS, then addContacts reads phone rows through ContactsContract and
 * stores those with numbers of at least ten characters via SQLiteDatabaseHandler. When Indicator
 * is 1 the screen finishes with a result for its caller; otherwise it moves on to
 * TraderBottomNavigationView.
 */
package com.syvatix.octopus.activities.users;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.trader.TraderBottomNavigationView;
import com.syvatix.octopus.pojos.ContactPojo;
import com.syvatix.octopus.pojos.NewContactsPojo;
import com.syvatix.octopus.services.SQLiteDatabaseHandler;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;
import com.syvatix.octopus.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class GetStartedActivity extends AppCompatActivity{

    private static final String TAG_ANDROID_CONTACTS ="ANDROID_CONTACTS" ;
    private ProgressDialog pDialog;
    LinearLayout layoutGetStarted,layoutImportContacts,layoutButtons;
    private Button btnGetStarted,buttonNotNow,buttonTurnOn;
    private CommonMethods mCommonmethods;
    private Allsharedpreference mAllsharedpreference;
    //sqlite db
    private SQLiteDatabaseHandler db;
    ArrayList<NewContactsPojo> StoreContacts;
    /**
     * Stays 0 unless the extras hold "Indicator"; only the value 1 makes the screen return a
     * result instead of opening the trader home.
     */
    private int Indicator = 0;
    Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started);
        //Database Handler
        db = new SQLiteDatabaseHandler(this);
        mCommonmethods = new CommonMethods(this);
        mAllsharedpreference = new Allsharedpreference(getApplicationContext());
        btnGetStarted = (Button)findViewById(R.id.btnGetStarted);
        pDialog = Utility.GetProcessDialog(this);
        buttonNotNow = (Button)findViewById(R.id.buttonNotNow);
        buttonTurnOn = (Button)findViewById(R.id.buttonTurnOn);
        layoutGetStarted = (LinearLayout)findViewById(R.id.layoutGetStarted);
        layoutImportContacts = (LinearLayout)findViewById(R.id.layoutImportContacts);
        layoutButtons = (LinearLayout)findViewById(R.id.layoutButtons);

        Bundle bundle = getIntent().getExtras();

        // Only the presence of the "Indicator" key decides which panel shows, not its value. For
        // example, Indicator=2 opens the import panel, yet Not Now still goes to the trader home,
        // because only 1 returns a result.
        if(bundle != null) {
            if (bundle.containsKey("Indicator")) {
                Indicator = bundle.getInt("Indicator");
                layoutGetStarted.setVisibility(View.GONE);
                btnGetStarted.setVisibility(View.GONE);
                layoutButtons.setVisibility(View.VISIBLE);
                layoutImportContacts.setVisibility(View.VISIBLE);
            }else{
                layoutGetStarted.setVisibility(View.VISIBLE);
                layoutImportContacts.setVisibility(View.GONE);
                btnGetStarted.setVisibility(View.VISIBLE);
                layoutButtons.setVisibility(View.GONE);
            }
        }else{
            layoutGetStarted.setVisibility(View.VISIBLE);
            layoutImportContacts.setVisibility(View.GONE);
            btnGetStarted.setVisibility(View.VISIBLE);
            layoutButtons.setVisibility(View.GONE);
        }

        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutGetStarted.setVisibility(View.GONE);
                btnGetStarted.setVisibility(View.GONE);
                layoutButtons.setVisibility(View.VISIBLE);
                layoutImportContacts.setVisibility(View.VISIBLE);
            }
        });
        buttonNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With Indicator 1 the caller receives RESULT_CANCELED and this screen closes;
                // otherwise the trader home replaces this screen through movetoactivtywithfinish.
                if(Indicator == 1){
                    Intent resultIntent = new Intent();
                    setResult(RESULT_CANCELED, resultIntent);
                    finish();
                }else{
                    mCommonmethods.movetoactivtywithfinish(TraderBottomNavigationView.class);
                }
            }
        });

        buttonTurnOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When permission is already held the import starts at once; otherwise it starts
                // from onRequestPermissionsResult once the user grants it.
                if(!hasPhoneContactsPermission(Manifest.permission.READ_CONTACTS)) {
                    requestPermission(Manifest.permission.READ_CONTACTS);
                } else{
                    addContacts();
                }
            }
        });
    }

    private boolean hasPhoneContactsPermission(String permission) {
        // Below API 23 (Marshmallow) permissions are granted at install time, so the check
        // short-circuits to true without asking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat
                .checkSelfPermission(getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
    private void requestPermission(String permissiom) {
        // One permission is requested, under request code 1.
        ActivityCompat.requestPermissions(this, new String[]{
                permissiom}, 1);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // requestCode is not checked and only grantResults[0] is read, which matches the single
        // requested permission. An empty result array, as when the request is interrupted, does
        // nothing and leaves the user on the import panel.
        if (grantResults.length > 0) {
            int ReadContactPermission = grantResults[0];
            if (ReadContactPermission == PackageManager.PERMISSION_GRANTED) {
                addContacts();
            } else {
                Toast.makeText(getApplicationContext(), "You denied permission.", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }
    public void addContacts(){
        Cursor phones = null;
        try {
            // The null projection, selection and sort return every column of every phone row;
            // ContactsContract gives one row per number, so a contact with two numbers produces
            // two rows.
            phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,null,null, null);
            String phoneNumberOLD = "0";
            while (phones.moveToNext())
            {
                String name=phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Length counts formatting characters as well as digits: "555-1234" has 8
                // characters and is only logged, while "+1 555 123 4567" has 15 and is kept.
                if(phoneNumber.length() >= 10) {
                    ContactPojo mNewContactsPojo = new ContactPojo();
                    mNewContactsPojo.setContactName(name);
                    mNewContactsPojo.setContactPhoneNumber(phoneNumber);
                    if(!phoneNumber.equals(phoneNumberOLD)) {
                        mNewContactsPojo.setContactPhoneNumber(phoneNumber);
                        phoneNumberOLD = phoneNumber;
                    }
                    // Each kept row is passed to addPlayer as it is read, so rows stored before a
                    // later failure remain in the database.
                    db.addPlayer(mNewContactsPojo);
                }else{
                    Log.v("ContactList",name);
                }
            }

            List<ContactPojo> Allcontacts = db.allPlayers();
            // RESULT_OK is returned however many contacts were stored, including none. finish()
            // only schedules closing, so the lines after it still run. Without a waiting caller
            // (Indicator 1) the new user goes on to home, as with "Not now".
            if (Indicator == 1) {
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            } else {
                mCommonmethods.movetoactivtywithfinish(TraderBottomNavigationView.class);
            }
            if(Allcontacts != null) {
                int size = Allcontacts.size();
            }
        }catch (Exception e){
            e.printStackTrace();
            mCommonmethods.showToast("Contacts could not be imported");
        } finally {
            // The cursor is closed on success and on failure; the null check covers a query that
            // returned null or threw before assigning it.
            if (phones != null) {
                phones.close();
            }
        }
    }
}
