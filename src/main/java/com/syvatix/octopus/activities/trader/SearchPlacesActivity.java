/*
 * Lets a trader pick a delivery address in one of two ways. Typed search text is sent to a
 * place-autocomplete endpoint after a one-second delay and shown as a tappable list; a manual
 * form's combined text is turned into coordinates by a second endpoint. Both paths build an
 * AddressPojo and hand it back to the caller under "AddressPojo". The "indicator" extra read in
 * init sets the route: when it is 1 a tapped search result is returned at once with RESULT_OK,
 * otherwise it goes first to TraderChooseAddressesActivity and is forwarded only when that screen
 * answers with RESULT_CODE. Both network calls post the saved API key, user id and session id, and
 * both send the user to the login screen when the server reports message 5 or 6.
 */
package com.syvatix.octopus.activities.trader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.card.MaterialCardView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.adapters.traders.ContactAddressesAdapter;
import com.syvatix.octopus.adapters.traders.SearchPlacesAdapter;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.pojos.AddressPojo;
import com.syvatix.octopus.pojos.ContactPojo;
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

/**
 * Receives taps from SearchPlacesAdapter through onClick(AddressPojo); each search that returns
 * results creates a new adapter and passes this activity to it as the listener.
 */
public class SearchPlacesActivity extends AppCompatActivity implements SearchPlacesAdapter.onAddressSelect {

    List<AddressPojo> albumListAddresses;
    LinearLayoutManager mLayoutManager;
    SearchPlacesAdapter mAdapter;
    ContactAddressesAdapter mAdapterAdresses;
    RecyclerView recycler_view;
    private CommonMethods mCommonmethods;
    private Context mContext;
    ImageView imgBackButton;
    private Allsharedpreference prefs;
    ProgressBar progressBar;
    /**
     * Result code that carries a chosen address back: from the map screen to here, and from here
     * to the order forms.
     */
    public static final int RESULT_CODE = 12;
    EditText editTextAddress, editTextManualAddress, editTextLandmark, editTextPincode,editTextFlatDetails;
    LinearLayout layoutEmpty, layoutMainTotal, layoutEnterManualAddress;
    Button buttonRetry, buttonEnterManually, buttonCancel, buttonConfirm;
    MaterialCardView cardViewChooseAddress;
    /**
     * Request code for the TraderChooseAddressesActivity hop; onActivityResult only forwards
     * results that come back under this code.
     */
    public static final int PLACE_PICKER_REQUEST_DROP = 200;

    private ProgressDialog pDialog;
    ContactPojo contactPojo;
    AddressPojo addressPojo;
    /**
     * Copied from the "indicator" extra in init and left at 0 when the extra is absent; 1 makes
     * selections return directly with RESULT_OK, and any other value routes them through
     * TraderChooseAddressesActivity.
     */
    int indicator = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_places);

        //**********************Calling init************************
        init();
    }

    /**
     * Binds the views, wires every button and the search box, and reads the calling mode; onCreate
     * calls it once after setContentView, so the views exist by the time it looks them up.
     */
    private void init() {

        // The application context is used for toasts, the adapter and the preferences, while the
        // progress dialog and CommonMethods are given the activity itself.
        mContext = getApplicationContext();
        pDialog = Utility.GetProcessDialog(SearchPlacesActivity.this);

        imgBackButton = findViewById(R.id.imgBackButton);
        recycler_view = findViewById(R.id.recycler_view);
        prefs = new Allsharedpreference(mContext);
        progressBar = findViewById(R.id.progressBar);
        mCommonmethods = new CommonMethods(SearchPlacesActivity.this);
        editTextAddress = findViewById(R.id.editTextAddress);
        layoutEmpty = findViewById(R.id.layoutEmpty);
        buttonRetry = findViewById(R.id.buttonRetry);
        layoutMainTotal = findViewById(R.id.layoutMainTotal);
        buttonEnterManually = findViewById(R.id.buttonEnterManually);
        cardViewChooseAddress = findViewById(R.id.cardViewChooseAddress);
        editTextManualAddress = findViewById(R.id.editTextManualAddress);
        editTextFlatDetails = findViewById(R.id.editTextFlatDetails);
        editTextLandmark = findViewById(R.id.editTextLandmark);
        editTextPincode = findViewById(R.id.editTextPincode);
        buttonCancel = findViewById(R.id.buttonCancel);
        buttonConfirm = findViewById(R.id.buttonConfirm);
        layoutEnterManualAddress = findViewById(R.id.layoutEnterManualAddress);

        // Retry only hides the empty-results panel and clears the search box; clearing the text
        // fires the watcher, which schedules a fresh search for " ".
        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutEmpty.setVisibility(View.GONE);
                editTextAddress.setText("");
            }
        });

        // Hides the search card, the empty panel and the results area so that only the
        // manual-entry form stays in view.
        buttonEnterManually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardViewChooseAddress.setVisibility(View.GONE);
                layoutEmpty.setVisibility(View.GONE);
                layoutMainTotal.setVisibility(View.GONE);
            }
        });

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Cancel clears all four manual fields and brings back the search card and results area,
        // so a later confirm starts from empty input.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editTextFlatDetails.setText("");
                editTextManualAddress.setText("");
                editTextLandmark.setText("");
                editTextPincode.setText("");
                cardViewChooseAddress.setVisibility(View.VISIBLE);

                layoutMainTotal.setVisibility(View.VISIBLE);
                layoutEmpty.setVisibility(View.GONE);


            }
        });

        // Confirm checks the fields in order and stops at the first failure with a toast; flat
        // details are optional, while address, landmark and a pin code of at least six characters
        // are required.
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String address = editTextManualAddress.getText().toString(), landmark = editTextLandmark.getText().toString();
                String pincode = editTextPincode.getText().toString(),flat_details=editTextFlatDetails.getText().toString();
                if (address.isEmpty()) {
                    Toast.makeText(mContext, "Address cant be empty", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (landmark.isEmpty()) {
                    Toast.makeText(mContext, "Landmark cant be empty", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the length is checked: "56001" (5 characters) is rejected, while "560001"
                // or any longer text passes.
                if (pincode.isEmpty() || pincode.length() < 6) {
                    Toast.makeText(mContext, "Enter valid pin code", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Builds one line to be turned into coordinates: flat "12B", address "MG Road",
                // landmark "Park" and pin "560001" give "12B MG Road, Park ,560001", and an empty
                // flat field leaves a leading space. The landmark is also passed on its own so it
                // can be stored in a separate field.
                getLatlangsForAddress(flat_details+" "+address + ", " + landmark + " ," + pincode,landmark);


            }
        });

        editTextAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // Every edit schedules its own search one second later on the main thread; the
            // runnable reads the Editable when it runs, so it sends the text current at that
            // moment rather than at the time of the edit.
            @Override
            public void afterTextChanged(final Editable s) {

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (s.length() > 0) {
                            getAddressesForContact(s.toString());
                        } else {
                            // An empty box still triggers a request, with a single space as the
                            // query.
                            getAddressesForContact(" ");
                        }
                        Log.e("..", "APi Hit");
                    }
                }, 1000);
            }
        });

        // A missing bundle or key keeps the mode at 0; any failure while reading is printed and
        // leaves the field at its previous value.
        Bundle bundle = getIntent().getExtras();
        try {
            if (bundle != null && bundle.containsKey("indicator")) {

                indicator = bundle.getInt("indicator");
            } else {
                indicator = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the keyboard, then either ends this screen with the chosen address (mode 1) or opens
     * TraderChooseAddressesActivity with it and waits for its answer in onActivityResult.
     */
    @Override
    public void onClick(AddressPojo addressPojo) {

        mCommonmethods.hideSoftKeyboard();
        if (indicator == 1) {

            Intent intent = new Intent();
            intent.putExtra("AddressPojo", addressPojo);
            setResult(RESULT_OK, intent);
            finish();

        } else {

            Intent intent = new Intent(SearchPlacesActivity.this, TraderChooseAddressesActivity.class);
            intent.putExtra("AddressPojo", addressPojo);
            startActivityForResult(intent, PLACE_PICKER_REQUEST_DROP);

        }
    }

    /**
     * Posts searchString to the autocomplete endpoint and fills a list created for this call, so
     * each response builds a fresh adapter rather than adding to an earlier one. The spinner is
     * shown and the list and empty panel are hidden until the reply arrives.
     */
    private void getAddressesForContact(final String searchString) {
        final List<AddressPojo> albumListAddresses = new ArrayList<>();
        layoutEmpty.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        recycler_view.setVisibility(View.GONE);
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.delivery-app.example/app/Common_Google_Place_Autocomplete", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response);


                try {

                    JSONObject jsonObject = new JSONObject(response);

                    boolean success = jsonObject.getBoolean("success");

                    if (success) {

                        JSONObject extras_obj = jsonObject.getJSONObject("extras");
                        JSONArray jsonArray = extras_obj.getJSONArray("Data");

                        // Zero matches shows the empty panel with Retry and hides the keyboard so
                        // the panel can be seen.
                        if (jsonArray.length() == 0) {
                            mCommonmethods.hideSoftKeyboard();
                            recycler_view.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            layoutEmpty.setVisibility(View.VISIBLE);

                        } else {

                            // The adapter is attached while its list is still empty; the loop
                            // below fills that same list, and notifyDataSetChanged then draws the
                            // rows.
                            mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                            mAdapter = new SearchPlacesAdapter(mContext, albumListAddresses, SearchPlacesActivity.this);

                            recycler_view.setLayoutManager(mLayoutManager);
                            recycler_view.setItemAnimator(new DefaultItemAnimator());
                            recycler_view.setAdapter(mAdapter);

                            recycler_view.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            layoutEmpty.setVisibility(View.GONE);
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject obj = jsonArray.getJSONObject(i);

                            AddressPojo addressPojo = new AddressPojo();

                            // Each entry must carry "Address", "lat" and "lng"; a missing key
                            // throws JSONException, which ends parsing and is only logged.
                            addressPojo.setAddress(obj.getString("Address"));

                            addressPojo.setLatitude(obj.getString("lat"));
                            addressPojo.setLongitude(obj.getString("lng"));

                            albumListAddresses.add(addressPojo);

                        }


                        // No adapter exists yet when the first search returns no results
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }


                    } else {
                        Log.v("responce", "erro4");

                        progressBar.setVisibility(View.GONE);
                        JSONObject json_obj = jsonObject.getJSONObject("extras");
                        int msg = json_obj.getInt("msg");

                        // Message codes 5 and 6 end the session: the login screen is started as a
                        // new task with the back stack cleared, and this screen finishes. Any
                        // other code is looked up in AllVariables.ApiMessages and shown as an
                        // alert.
                        if (msg == 6 || msg == 5) {
                            Toast.makeText(mContext, "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SearchPlacesActivity.this, LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            mCommonmethods.showalert(AllVariables.ApiMessages[msg]);

                        }
                    }
                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including a timeout after the retries, only hides the
                // spinner and shows a toast; the list stays hidden.
                progressBar.setVisibility(View.GONE);
                mCommonmethods.showToast("No Internet Connection please try again");

            }
        }) {
            // Form fields sent with the POST: the three session values saved in preferences plus
            // the query text.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", prefs.getShared_String("API_KEY"));
                params.put("USERID", prefs.getShared_String("USERID"));
                params.put("SessionID", prefs.getShared_String("SessionID"));
                params.put("Address", searchString);

                return params;
            }
        };
        // 100000 ms gives each attempt a 100-second timeout, with Volley's default retry count and
        // backoff multiplier.
        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Sends the combined manual address to the address-to-coordinates endpoint behind a blocking
     * progress dialog. Every way out of the response (success, server error, bad JSON, network
     * error) hides the dialog.
     */
    private void getLatlangsForAddress(final String address,final String landmark) {
        pDialog.show();
        mCommonmethods.hideSoftKeyboard();
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.delivery-app.example/app/Common_Address_To_Latlong", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response);


                try {

                    JSONObject jsonObject = new JSONObject(response);

                    boolean success = jsonObject.getBoolean("success");

                    if (success) {

                        pDialog.hide();
                        JSONObject extras_obj = jsonObject.getJSONObject("extras");
                        JSONObject Data_obj = extras_obj.getJSONObject("Data");

                        // When the server finds no coordinates, the user stays on the form with a
                        // toast so the fields can be corrected.
                        boolean LatLongAvailable = Data_obj.getBoolean("LatLongAvailable");

                        if (LatLongAvailable) {

                            Toast.makeText(mContext, "Address added successfully", Toast.LENGTH_SHORT).show();

                            // The returned address keeps the text the user typed, not a
                            // server-formatted version, together with the landmark and the
                            // coordinates from the reply.
                            AddressPojo addressPojo = new AddressPojo();

                            addressPojo.setAddress(address);
                            addressPojo.setLandmark(landmark);
                            addressPojo.setLatitude(Data_obj.getString("lat"));
                            addressPojo.setLongitude(Data_obj.getString("lng"));

                            Intent intent = new Intent();
                            // Returned as the other paths return it: under "AddressPojo", with
                            // RESULT_OK in mode 1 and the order forms' code 12 otherwise.
                            intent.putExtra("AddressPojo",addressPojo);
                            setResult(indicator == 1 ? RESULT_OK : RESULT_CODE,intent);
                            finish();
                        } else {

                            Toast.makeText(mContext, "Please enter a valid address", Toast.LENGTH_SHORT).show();

                        }


                    } else {
                        pDialog.hide();
                        Log.v("responce", "erro4");

                        JSONObject json_obj = jsonObject.getJSONObject("extras");
                        int msg = json_obj.getInt("msg");

                        if (msg == 6 || msg == 5) {
                            Toast.makeText(mContext, "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SearchPlacesActivity.this, LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            mCommonmethods.showalert(AllVariables.ApiMessages[msg]);

                        }
                    }
                } catch (JSONException e) {
                    pDialog.hide();
                    Log.v("responcedf", e.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
                mCommonmethods.showToast("No Internet Connection please try again");

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", prefs.getShared_String("API_KEY"));
                params.put("USERID", prefs.getShared_String("USERID"));
                params.put("SessionID", prefs.getShared_String("SessionID"));
                params.put("Address", address);

                return params;
            }
        };
        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }


    /**
     * Only a RESULT_CODE answer to the PLACE_PICKER_REQUEST_DROP request is forwarded: the
     * AddressPojo extra is copied into a new result with the same code and this screen closes. Any
     * other result, such as backing out of that screen, leaves the user here to pick again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PLACE_PICKER_REQUEST_DROP) {
            if (resultCode == RESULT_CODE) {

                Intent intent = new Intent();
                // data is read without a null check, so this step depends on the map screen
                // attaching an intent whenever it returns RESULT_CODE.
                intent.putExtra("AddressPojo", (AddressPojo) data.getSerializableExtra("AddressPojo"));
                setResult(RESULT_CODE, intent);
                finish();
            }
        }
    }
}
