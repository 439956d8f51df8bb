/*
 * Shows the contacts saved in a local SQLite table, lets the user narrow them by name, and turns
 * one pick into a contact with an address that is handed back to the fragment that opened this
 * one. Tapping a contact checks its stored sync flag. A synced contact has its saved addresses
 * fetched from the server and shown in a popup. An unsynced contact goes to the place search
 * first, and the picked address is posted to the server, marked synced locally, then listed. The
 * selection fields are set on a tap and read by the later callbacks, so a contact must be picked
 * first.
 */
package com.syvatix.octopus.fragment.trader;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.design.card.MaterialCardView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.trader.SearchPlacesActivity;
import com.syvatix.octopus.activities.users.GetStartedActivity;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.adapters.traders.ContactAddressesAdapter;
import com.syvatix.octopus.adapters.traders.ContactListAdapter;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.pojos.AddressPojo;
import com.syvatix.octopus.pojos.ContactPojo;
import com.syvatix.octopus.pojos.NewContactsPojo;
import com.syvatix.octopus.services.SQLiteDatabaseHandler;
import com.syvatix.octopus.textstyle.MediumTextView;
import com.syvatix.octopus.utils.AllVariables;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;
import com.syvatix.octopus.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickContactFragment extends Fragment implements ContactListAdapter.onClick, ContactAddressesAdapter.onClick {

    /**
     * Result code the place search must return for onActivityResult to use its address;
     * Activity.RESULT_OK is not what that path checks.
     */
    public static final int RESULT_CODE = 12;

    /**
     * Request code for the place search, which is started from a contact tap, from an empty
     * address list and from the popup's add-new button.
     */
    public static final int PLACE_PICKER_REQUEST_DROP = 200;
    /**
     * Request code for the sync screen; an OK result reloads the list from the database.
     */
    public static final int CONTACTS_SYNC = 10;
    /**
     * Address that Select in the popup hands back: the first fetched address by default, replaced
     * by any address the user taps.
     */
    AddressPojo addressPojo;
    private ProgressDialog pDialog;
    private Allsharedpreference prefs;
    /**
     * Copied from the tapped contact; addAddress posts the name and number, and uniqueID keys the
     * row that is written back with the sync flag.
     */
    String contactName, contactNumber, uniqueID;
    ProgressBar progressBar;
    private Context mContext;
    private CommonMethods mCommonmethods;
    ImageView imgBackButton;
    LinearLayoutManager mLayoutManager;
    ContactListAdapter mAdapter;
    ContactAddressesAdapter mAdapterAdresses;
    RecyclerView recycler_view;
    ContactPojo contactPojo;
    /**
     * Server-side contact id sent as ContactID by the address list request; it is set from the
     * database for a synced contact or from the add-address reply.
     */
    String contactid;
    EditText editTextContactName;
    /**
     * Read from preferences: 1 titles the screen as pickup, 2 as drop, and any other value keeps
     * the layout's title. The same preference is sent as AddressType.
     */
    int Choose_Contact_Type;
    MediumTextView txtContactTitle;
    Cursor cursor;
    AlertDialog alertDialog;
    LinearLayout layoutSyncContacts;
    MaterialCardView cardViewChooseContacts;
    AlertDialog.Builder dialogBuilder;

    CommonMethods mCommonMethods;

    ArrayList<NewContactsPojo> StoreContacts;
    /**
     * Addresses of the selected contact, refilled by each address list request and shown by the
     * popup's adapter.
     */
    List<AddressPojo> albumListAddresses = new ArrayList<>();

    /**
     * Every contact from the database; the search filter always starts from this list, not from
     * what is on screen.
     */
    List<ContactPojo> albumList = new ArrayList<>();
    private SQLiteDatabaseHandler db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pick_contact, container, false);
        init(v);
        return v;
    }

    private void init(View v) {
        // The database, views and context must be set before getContactsFromDatabase runs below,
        // since it reads db, both views and mContext.
        db = new SQLiteDatabaseHandler(getContext());
        mCommonMethods = new CommonMethods(getActivity());
        imgBackButton = v.findViewById(R.id.imgBackButton);
        recycler_view = v.findViewById(R.id.recycler_view);
        mContext = getActivity();
        prefs = new Allsharedpreference(mContext);
        progressBar = v.findViewById(R.id.progressBar);
        pDialog = Utility.GetProcessDialog(getActivity());
        mCommonmethods = new CommonMethods(getActivity());
        txtContactTitle = v.findViewById(R.id.txtContactTitle);
        editTextContactName = v.findViewById(R.id.editTextContactName);
        cardViewChooseContacts = v.findViewById(R.id.cardViewChooseContacts);

        getContactsFromDatabase();

        Choose_Contact_Type = prefs.getShared_Int("Choose_Contact_Type");
        if (Choose_Contact_Type == 1) {
            txtContactTitle.setText("  Select Pickup Contact");
        } else if (Choose_Contact_Type == 2) {
            txtContactTitle.setText("  Select Drop Contact");
        }

        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Replaces the adapter that getContactsFromDatabase set with one over the same albumList;
        // filter and afterTextChanged update this one.
        mAdapter = new ContactListAdapter(getActivity(), albumList, this);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(mAdapter);
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
        layoutSyncContacts = v.findViewById(R.id.layoutSyncContacts);
        layoutSyncContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indicator 1 is passed to the sync screen; its OK result comes back to
                // onActivityResult under CONTACTS_SYNC.
                Intent intent = new Intent(getActivity(), GetStartedActivity.class);
                Bundle mbundle = new Bundle();
                mbundle.putInt("Indicator", 1);
                intent.putExtras(mbundle);
                startActivityForResult(intent, CONTACTS_SYNC);
            }
        });

        editTextContactName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Clearing the field hides the keyboard and lists every contact again.
                if (s.toString().length() == 0) {
                    mCommonmethods.hideSoftKeyboard();
                    mAdapter.updateList(albumList);
                } else {
                    // Each change schedules its own filter one second later. The runnable reads s
                    // only when it runs, so typing "an" quickly posts two runs that both filter by
                    // "an".
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            filter(s.toString());
                        }
                    }, 1000L);
                }
            }
        });
    }

    /**
     * Explains the contacts permission before asking: Not now only closes the dialog, while
     * Continue closes it and requests READ_CONTACTS, whose answer arrives in
     * onRequestPermissionsResult.
     */
    private void showPermissionsPopup() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_show_permissions_popup, null);
        alertDialog.setView(view);

        TextView txtNotNow = view.findViewById(R.id.txtNotNow);
        TextView txtContinue = view.findViewById(R.id.txtContinue);

        final AlertDialog alert = alertDialog.create();
        alert.show();

        txtNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });

        txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                requestPermission(Manifest.permission.READ_CONTACTS);
            }
        });

    }

    @Override
    public void onContactSelected(ContactPojo contactPojo) {
        this.contactPojo = contactPojo;
        contactName = contactPojo.getContactName();
        contactNumber = contactPojo.getContactPhoneNumber();
        uniqueID = contactPojo.getUniqueID();
        ContactPojo contactPojos = db.getPlayer(Integer.parseInt(contactPojo.getUniqueID()));
        // Sync flag 1 means the server already has this contact, so its addresses can be listed at
        // once; otherwise the user first picks an address, which onActivityResult posts through
        // addAddress.
        if (contactPojos.isSync() == 1) {
            contactid = contactPojos.getContactId();
            getAddressesForContact(contactPojo, getContext());
        } else {
            Intent intent = new Intent(getActivity(), SearchPlacesActivity.class);
            startActivityForResult(intent, PLACE_PICKER_REQUEST_DROP);

        }
    }

    /**
     * Posts a new address for the selected contact. The dialog cannot be cancelled until a
     * response or error arrives. A success=false reply or a JSON error is told to the user.
     */
    private void addAddress(final AddressPojo addressPojo, final Context context) {
        pDialog.setTitle("Loading Address");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest mget = new StringRequest(Request.Method.POST, "https://api.courier.example/app/New_Add_Contact_Address",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.v("add address", "Login Response: " + response.toString());
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.getBoolean("success")) {
                                JSONObject extras = jsonObj.getJSONObject("extras");
                                JSONObject mObject = extras.getJSONObject("Data");
                                String AddressID = mObject.getString("AddressID");
                                String Address = mObject.getString("Address");
                                // The server's contact id replaces contactid, so the address list
                                // request that follows asks for this contact.
                                contactid = mObject.getString("ContactID");
                                Log.e("conID", contactid);
                                String lat = mObject.getString("lat");
                                String lng = mObject.getString("lng");

                                // A fresh object carrying only the id, sync flag 1 and uniqueID
                                // goes to updatePlayer; once stored, the next tap on this contact
                                // takes the synced branch in onContactSelected.
                                ContactPojo contactPojo = new ContactPojo();
                                contactPojo.setContactId(contactid);
                                contactPojo.setSync(1);
                                contactPojo.setUniqueID(uniqueID);
                                db.updatePlayer(contactPojo);

                                // The list request sends the field contactid, not anything from
                                // the object passed here.
                                getAddressesForContact(contactPojo, context);

                            } else {
                                Log.v("responce", "erro4");
                                JSONObject extras = jsonObj.getJSONObject("extras");
                                String msg = extras.getString("msg");
                                // msg is a numeric string that is parsed and used as an index into
                                // ApiMessages.
                                mCommonMethods.showalert(AllVariables.ApiMessages[Integer.parseInt(msg)]);
                            }
                        } catch (JSONException e) {
                            // Any JSON parse error or missing key shows message 1.
                            mCommonMethods.showalert(AllVariables.ApiMessages[1]);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog and logs; the user sees no message and
                // the contact stays unsynced.
                pDialog.dismiss();
                Log.v("respomcedrt", error.toString());
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", prefs.getShared_String("API_KEY"));
                params.put("USERID", prefs.getShared_String("USERID"));
                params.put("SessionID", prefs.getShared_String("SessionID"));
                params.put("Name", contactName);
                params.put("PhoneNumber", contactNumber);
                params.put("Address", addressPojo.getAddress());
                params.put("Landmark", addressPojo.getAddress());
                params.put("Flat_Details", addressPojo.getAddress());
                // AddressType is the pickup/drop choice, read from the same preference as the
                // screen title.
                params.put("AddressType", String.valueOf(prefs.getShared_Int("Choose_Contact_Type")));
                params.put("lat", addressPojo.getLatitude());
                params.put("lng", addressPojo.getLongitude());
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(mget,
                "splash");
    }

    /**
     * Case-insensitive substring match on the name over the full list: "an" keeps "Anna" and
     * "Dan". Empty text would match everyone, but afterTextChanged handles empty text itself.
     */
    void filter(String text) {
        List<ContactPojo> temp = new ArrayList();
        for (ContactPojo d : albumList) {
            if (d.getContactName().toLowerCase().contains(text.toLowerCase())) {
                temp.add(d);
            }
        }
        //update recyclerview
        mAdapter.updateList(temp);
    }

    private void showContactAddressPopup(Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // Stops if the fragment is no longer attached, since the inflater and activity used below
        // need it.
        if (!isAdded()) {
            return;
        }
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_show_contact_addreses_popup, null);

        TextView txtContactName = view.findViewById(R.id.txtContactName);
        TextView txtContactPhoneNumber = view.findViewById(R.id.txtContactPhoneNumber);
        MediumTextView txtSelectAddress = view.findViewById(R.id.txtSelectAddress);
        MediumTextView txtAddNewAddress = view.findViewById(R.id.txtAddNewAddress);
        RecyclerView recyclerViewAddresses = view.findViewById(R.id.recyclerViewAddresses);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The adapter shares albumListAddresses, so it shows what the last list request loaded;
        // mLayoutManager is reassigned to this dialog's list.
        mAdapterAdresses = new ContactAddressesAdapter(getActivity(), albumListAddresses, this);
        recyclerViewAddresses.setLayoutManager(mLayoutManager);
        recyclerViewAddresses.setItemAnimator(new DefaultItemAnimator());
        recyclerViewAddresses.setAdapter(mAdapterAdresses);

        alertDialog.setView(view);
        final AlertDialog alert = alertDialog.create();
        // Exceptions while filling the dialog, such as a null contactPojo, are printed and the
        // dialog still opens.
        try {

            txtContactName.setText(contactPojo.getContactName());
            txtContactPhoneNumber.setText(contactPojo.getContactPhoneNumber());

            txtSelectAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent only carries the contact and is never started. It goes straight
                    // to the target fragment's onActivityResult with RESULT_OK, so the opener must
                    // have set a target fragment and request code.
                    Intent intent = new Intent(mContext, SendPackageFragment.class);
                    contactPojo.setAddressPojo(addressPojo);
                    contactPojo.setAddressAvailable(true);
                    intent.putExtra("contact", contactPojo);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    getFragmentManager().popBackStack();
                    alert.dismiss();
                }
            });
            txtAddNewAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new address comes back through onActivityResult, which posts it and then
                    // lists the addresses again.
                    alert.dismiss();
                    Intent intent = new Intent(getActivity(), SearchPlacesActivity.class);
                    startActivityForResult(intent, PLACE_PICKER_REQUEST_DROP);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        alert.getWindow().setGravity(Gravity.CENTER);
        alert.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getAddressesForContact(ContactPojo contactPojo, final Context context) {
        // Cleared before the request, so a late or failed reply leaves no stale addresses for the
        // popup.
        albumListAddresses.clear();
        final StringRequest mget = new StringRequest(Request.Method.POST, "https://api.courier.example/app/List_All_Contact_Address",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The screen may have been left before the answer came.
                        if (!isAdded()) {
                            return;
                        }
                        Log.v("doctorslist", "Roles Response: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                JSONObject extras = jsonObject.getJSONObject("extras");
                                JSONArray jsonArray = extras.getJSONArray("Data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject addressObj = jsonArray.getJSONObject(i);

                                    AddressPojo contactAddressPojo = new AddressPojo();
                                    contactAddressPojo.setAddress(addressObj.getString("Address"));
                                    contactAddressPojo.setLatitude(addressObj.getString("lat"));
                                    contactAddressPojo.setLongitude(addressObj.getString("lng"));

                                    albumListAddresses.add(contactAddressPojo);
                                }

                                // This notifies the contact list adapter; the address adapter is
                                // built fresh in the popup.
                                mAdapter.notifyDataSetChanged();
                                // With addresses, the first becomes the default choice and the
                                // popup opens; with none, the user goes straight to the place
                                // search.
                                if (albumListAddresses.size() > 0) {
                                    addressPojo = albumListAddresses.get(0);
                                    showContactAddressPopup(context);
                                } else {
                                    Intent intent = new Intent(getActivity(), SearchPlacesActivity.class);
                                    startActivityForResult(intent, PLACE_PICKER_REQUEST_DROP);
                                }
                            } else {
                                Log.v("responce", "erro4");
                                progressBar.setVisibility(View.GONE);
                                JSONObject extras = jsonObject.getJSONObject("extras");
                                int msg = extras.getInt("msg");
                                // Codes 5 and 6 end the session: the user is sent to login with
                                // the task cleared and this activity finished. Other codes index
                                // ApiMessages.
                                if (msg == 6 || msg == 5) {
                                    Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    getActivity().finish();
                                } else {
                                    mCommonMethods.showalert(AllVariables.ApiMessages[msg]);
                                }

                            }
                        } catch (JSONException e) {
                            // Parse errors are only logged.
                            Log.v("responcedf", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, a timeout included, is reported as no connection.
                progressBar.setVisibility(View.GONE);
                mCommonMethods.showToast("No Internet Connection please try again");

            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", prefs.getShared_String("API_KEY"));
                params.put("USERID", prefs.getShared_String("USERID"));
                params.put("SessionID", prefs.getShared_String("SessionID"));
                params.put("AddressType", String.valueOf(prefs.getShared_Int("Choose_Contact_Type")));
                // contactid must be set before this request is sent; both callers set it first.
                params.put("ContactID", contactid);
                return params;
            }

        };
        // A timeout of 100000 ms (100 s) per attempt, with Volley's default retry count and
        // backoff multiplier.
        mget.setRetryPolicy(new DefaultRetryPolicy(100000,
                com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(mget, "req_login");

    }

    /**
     * Reads only the local SQLite database. With no contacts, the list and the choose card are
     * hidden and a toast is shown; with contacts (after a sync from the empty picker too) both show.
     */
    private void getContactsFromDatabase() {
        // albumList is then replaced by a new list from allPlayers, so the old list object is
        // emptied and dropped, and the adapter is rebuilt below over the new one.
        albumList.clear();
        albumList = db.allPlayers();
        if (albumList.size() != 0) {
            mAdapter = new ContactListAdapter(getContext(), albumList, PickContactFragment.this);
            recycler_view.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recycler_view.setItemAnimator(new DefaultItemAnimator());
            recycler_view.setAdapter(mAdapter);
            recycler_view.setVisibility(View.VISIBLE);
            cardViewChooseContacts.setVisibility(View.VISIBLE);
        } else {
            recycler_view.setVisibility(View.GONE);
            cardViewChooseContacts.setVisibility(View.GONE);

            Toast.makeText(mContext, "Contacts are not available", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean hasPhoneContactsPermission(String permission) {
        // Runtime permissions exist from API 23; older versions grant them at install, so true is
        // returned.
        if (Build.VERSION.SDK_INT >= 23) {
            // Marshmallow+
            return ActivityCompat.checkSelfPermission(getContext(), permission) ==
                    PackageManager.PERMISSION_GRANTED;
        } else {
            // Pre-Marshmallow
            return true;
        }
    }

    private void requestPermission(String permission) {
        // Request code 1; onRequestPermissionsResult does not check it.
        requestPermissions(new String[]{permission},
                1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, matching the single permission requested; an empty array,
        // as from a cancelled request, does nothing.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                GetContactsIntoArrayList();
            } else {
                Toast.makeText(getContext(), "Please allow permission to get your contacts", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Copies every phone-number row of the device contacts into the local table, then reloads the
     * list. Any exception, a denied permission included, is printed and ends the import.
     */
    public void GetContactsIntoArrayList() {
        try {
            ContentResolver cr = getActivity().getContentResolver();
            // The query returns one row per phone number, so a contact with two numbers yields two
            // rows.
            Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, null, null, null);
            String existingMobileNo = "0";
            while (cur.moveToNext()) {

                String name = cur.getString(cur.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phone = cur.getString(cur.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.DATA1));
                // Numbers shorter than 10 characters are skipped and only logged; the count
                // includes spaces and symbols, so "(555) 123-4567" (14) is kept and "12345" (5) is
                // not.
                if (phone.length() >= 10) {
                    ContactPojo pojo = new ContactPojo();
                    pojo.setContactName(name);
                    pojo.setContactPhoneNumber(phone);
                    // This check sets the same number again and remembers it; it does not keep a
                    // row from being added, so every kept row reaches addPlayer.
                    if (!phone.equals(existingMobileNo)) {
                        pojo.setContactPhoneNumber(phone);
                        existingMobileNo = phone;
                    }
                    db.addPlayer(pojo);
                } else {
                    Log.v("ContactList", name);
                }
            }
            cur.close();

            List<ContactPojo> contactPojoList = db.allPlayers();

            // The list is reloaded only when the table has rows; an empty table leaves the screen
            // as it was.
            if (contactPojoList != null && contactPojoList.size() > 0) {
                albumList.clear();
                getContactsFromDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PickContactFragment.CONTACTS_SYNC) {
            if (resultCode == Activity.RESULT_OK) {
                getContactsFromDatabase();
            }
        } else if (requestCode == PLACE_PICKER_REQUEST_DROP) {
            // A picked address arrives under RESULT_CODE and is attached to the selected contact,
            // then posted. A missing extra or no selected contact throws inside the try and is
            // only printed.
            if (resultCode == RESULT_CODE) {
                try {
                    AddressPojo addressPojo = (AddressPojo) data.getSerializableExtra("AddressPojo");
                    contactPojo.setAddressPojo(addressPojo);
                    contactPojo.setAddressAvailable(true);
                    addAddress(addressPojo, getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // Errors from the Places autocomplete widget are only logged.
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.v("PlacesRequest", status.getStatusMessage());
            }
        }
    }

    @Override
    public void onAddressClick(AddressPojo addressPojo) {
        this.addressPojo = addressPojo;
        contactPojo.setAddressPojo(addressPojo);
    }
}
