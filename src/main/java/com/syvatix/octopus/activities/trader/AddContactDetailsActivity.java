/*
 * Turns a list of delivery addresses passed in the launching intent into one contact row each,
 * lets the user fill each row's phone number from the device contacts, and forwards the completed
 * rows to the package-information screen. Tapping a row's add button stores that row and runs the
 * READ_CONTACTS permission check, which either opens the contact picker or requests the
 * permission; the permission callback reopens the picker once granted. The picker result reads the
 * contact's first phone number into the stored row and redraws the list. The next button moves on
 * only when every row has a non-empty phone number.
 */
package com.syvatix.octopus.activities.trader;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.syvatix.octopus.R;
import com.syvatix.octopus.adapters.traders.AddContactsAdapter;
import com.syvatix.octopus.pojos.AddressPojo;
import com.syvatix.octopus.pojos.ContactPojo;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddContactDetailsActivity extends AppCompatActivity implements AddContactsAdapter.onAddContactClickListener {
    ImageView imgBackButton;
    Allsharedpreference mAllsharedPreference;
    CommonMethods mCommonMethods;
    Button buttonNext;
    /**
     * Row data shown by the adapter, built in init with one entry per address in the same order,
     * so index i here matches index i in the address list.
     */
    private List<ContactPojo> albumListContacts = new ArrayList<>();
    private List<AddressPojo> albumListAddress = new ArrayList<>();
    RecyclerView recyclerView;
    AddContactsAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * Row whose add button was tapped last; onActivityResult writes the picked phone number into
     * it.
     */
    ContactPojo albumSelected;
    /**
     * Request code passed to the contact picker and matched again in onActivityResult.
     */
    static final int PICK_CONTACT = 1;
    int OrderTypeIndication = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact_details);
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry an "AddressData" extra holding a serializable list of
        // addresses, because init iterates over it straight away.
        albumListAddress = (ArrayList<AddressPojo>) bundle.getSerializable("AddressData");
        init();
    }

    private void init() {
        mCommonMethods = new CommonMethods(this);
        mAllsharedPreference = new Allsharedpreference(getApplicationContext());
        imgBackButton = findViewById(R.id.imgBackButton);
        buttonNext = findViewById(R.id.buttonNext);
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Each new row starts with the empty string as its phone number, which validateListItems
        // treats as not yet filled in.
        for (int i = 0; i < albumListAddress.size(); i++) {
            ContactPojo mcontactpojo = new ContactPojo();
            mcontactpojo.setAddressPojo(albumListAddress.get(i));
            mcontactpojo.setContactAddress(albumListAddress.get(i).getAddress());
            mcontactpojo.setContactPhoneNumber("");
            albumListContacts.add(mcontactpojo);
        }
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter gets the same list instance, so changing a row's phone number and then
        // calling notifyDataSetChanged is enough to show it.
        mAdapter = new AddContactsAdapter(getApplicationContext(), albumListContacts, this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        OrderTypeIndication = mAllsharedPreference.getShared_Int("Trader_Order_Type");
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateListItems()) {
                    Intent intent = new Intent(AddContactDetailsActivity.this, TraderAddPackageInformationActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole row list, with addresses and picked numbers, is sent as one
                    // serializable extra under "Contacts".
                    bundle.putSerializable("Contacts", (Serializable) albumListContacts);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(AddContactDetailsActivity.this, "Please enter contact details for all addresses", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns true only when every row has a non-empty phone number, stopping at the first blank;
     * with no addresses the loop never runs and the result stays false. Example: for three rows
     * whose second number is "", i = 1 sets false and breaks.
     */
    public boolean validateListItems() {
        boolean whethetCompleted = false;
        for (int i = 0; i < albumListAddress.size(); i++) {
            if (!albumListContacts.get(i).getContactPhoneNumber().equals("") && !albumListContacts.get(i).getContactPhoneNumber().isEmpty()) {
                whethetCompleted = true;
            } else {
                whethetCompleted = false;
                break;
            }

        }
        return whethetCompleted;
    }

    private static final int PERMISSIONS_REQUEST = 100;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the reply to request 100 with a single granted result opens the picker; a denial or
        // any other request code shows the toast instead.
        if (requestCode == PERMISSIONS_REQUEST && grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The permission is checked again before picking; if the check does not report it
            // granted, checkPermission sends the request once more.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED) {
                    pickContact();
                } else {
                    checkPermission();
                }

            }
        } else {
            Toast.makeText(getApplicationContext(), "Please accept permission to pick contact", Toast.LENGTH_SHORT).show();
        }
    }

    public void pickContact() {

        // ACTION_PICK on the contacts content URI returns the chosen contact's URI to
        // onActivityResult.
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactPickerIntent, PICK_CONTACT);
    }

    @Override
    public void onAddContactClick(ContactPojo albumSelected) {
        // The picker's result arrives later through onActivityResult, after this method has
        // returned, so the row is stored before any number is written into it.
        checkPermission();
        this.albumSelected = albumSelected;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //check whether contact picked or not
        if (requestCode == PICK_CONTACT)
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();

                // The first row of the picked contact's URI supplies its id and whether it has any
                // phone numbers.
                Cursor c = managedQuery(contactData, null, null, null, null);
                if (c.moveToFirst()) {

                    String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                    String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                    // HAS_PHONE_NUMBER comes back as the string "1" when the contact has at least
                    // one number; otherwise the row is left unchanged.
                    if (hasPhone.equalsIgnoreCase("1")) {
                        // Phone rows are looked up by CONTACT_ID with the contact id as the bound
                        // argument; only the first one is used.
                        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        try {
                            phones.moveToFirst();
                            // "data1" is the column that holds the number in phone data rows.
                            String cNumber = phones.getString(phones.getColumnIndex("data1"));
                            albumSelected.setContactPhoneNumber(cNumber);
                            mAdapter.notifyDataSetChanged();

                            Toast.makeText(this, "number is:" + cNumber, Toast.LENGTH_SHORT).show();
                        } finally {
                            // The phone cursor is closed here whether or not reading it succeeded,
                            // while the contact cursor from managedQuery is left to the activity
                            // to manage.
                            phones.close();
                        }
                    }
                    String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                }
            }
    }

    /**
     * Below API 23 permissions are granted at install, so the picker opens at once; from API 23 it
     * opens only when READ_CONTACTS is already granted, otherwise the runtime request goes out
     * with code 100 and the flow resumes in onRequestPermissionsResult.
     */
    public void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED) {
                pickContact();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                        PERMISSIONS_REQUEST);
            }
        } else {
            pickContact();
        }

    }
}
