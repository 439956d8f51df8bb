/*
 * Shows the discounts available at the location passed in by the caller and returns the offer code
 * the user picks as this activity's result. init reads latitude, longitude, an Indicator and a
 * serialized order from the launching intent. It then wires the RecyclerView to albumList through
 * OffersListAdapter and starts the discount list request. The Volley response listener fills
 * albumList and notifies the adapter, so that list is shared by the request callback and the
 * adapter. Tapping an offer or applying a typed code finishes with RESULT_OK, Indicator 1 and
 * OfferCode. Server error codes 5 and 6 send the user to the login screen in a cleared task.
 */
package com.syvatix.octopus.activities.trader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.adapters.traders.OffersListAdapter;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.pojos.MultipleOrderSummeryPojo;
import com.syvatix.octopus.pojos.OffersPojo;
import com.syvatix.octopus.pojos.SendPackageOrderPojo;
import com.syvatix.octopus.utils.AllVariables;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAllOffersActivity extends AppCompatActivity implements OffersListAdapter.OfferSelectionListener {

    ImageView imgBackButton;
    private Context mContext;
    RecyclerView recycler_view;
    OffersListAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. It is cleared before each fetch and refilled in the
     * response callback, and notifyDataSetChanged then redraws the rows.
     */
    List<OffersPojo> albumList = new ArrayList<>();
    ProgressBar progressBar;
    private Allsharedpreference prefs;
    EditText editTextOfferCode;
    /**
     * Set only when the intent's Indicator is 1; sendMultiplePackageOrderPojo is set only when it
     * is 2.
     */
    SendPackageOrderPojo sendPackageOrderPojo;
    MultipleOrderSummeryPojo sendMultiplePackageOrderPojo;
    Button buttonApply;
    /**
     * Copied from the intent extras and posted as lat and lng; both stay null when the activity is
     * started without extras.
     */
    String latitude;
    String longitude;
    LinearLayoutManager mLayoutManager;
    CommonMethods commonMethods;
    /**
     * 1 selects sendPackageOrderPojo and 2 selects sendMultiplePackageOrderPojo. With any other
     * value, including 0 when the extra is missing, both stay null.
     */
    int indicator;
    private ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_all_offers);
        // Created before init because the request callbacks that init starts call commonMethods
        // for toasts and alerts.
        commonMethods = new CommonMethods(this);
        init();
    }

    private void init()
    {
        imgBackButton = (ImageView)findViewById(R.id.imgBackButton);
        recycler_view = (RecyclerView)findViewById(R.id.recycler_view);
        // The application context, not the activity, is what the adapter, the layout manager and
        // the empty-list toast receive.
        mContext = getApplicationContext();
        prefs = new Allsharedpreference(mContext);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        buttonApply= (Button)findViewById(R.id.buttonApply);
        editTextOfferCode = (EditText)findViewById(R.id.editTextOfferCode);

        Bundle bdl = getIntent().getExtras();
        // Without extras the coordinates and both orders stay null and indicator keeps its default
        // of 0.
        if(bdl != null)
        {
            latitude = bdl.getString("latitude");
            longitude = bdl.getString("longitude");
            // getInt returns 0 when the key is absent, so neither branch below reads a Data extra.
            indicator = bdl.getInt("Indicator");

            if (indicator == 1) {
                // The Data extra is cast to the order type that matches Indicator. A mismatched
                // Serializable would throw ClassCastException here.
                sendPackageOrderPojo = (SendPackageOrderPojo) bdl.getSerializable("Data");
            } else if (indicator == 2) {
                sendMultiplePackageOrderPojo = (MultipleOrderSummeryPojo) bdl.getSerializable("Data");
            }

        }
        // The adapter is attached before any request starts, so the later notifyDataSetChanged has
        // a view to refresh.
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mAdapter = new OffersListAdapter(mContext, albumList,this);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(mAdapter);

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        buttonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty text is ignored. Any non-empty text is returned at once in the same shape
                // as a tapped offer, e.g. typing SAVE10 yields Indicator 1 and OfferCode SAVE10.
                if(editTextOfferCode.getText().toString().length() > 0)
                {

                    Intent intent = new Intent();
                    intent.putExtra("Indicator",1);
                    intent.putExtra("OfferCode",editTextOfferCode.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // Runs last in init, after every view and the adapter are set up, because the callbacks
        // touch them.
        getDataFromServer();
    }


    /**
     * Posts the given code with the order's pricing details to Apply_Discount_Offer. On success it
     * returns the code to the caller the same way onOfferSelected does.
     */
    private void getDataFromServer(String OfferCode) {
        pDialog.show();
        String tag_string_req = "req_login";
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.parcel-service.example/app/Apply_Discount_Offer",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("doctorslist", "Roles Response: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.getBoolean("success"))
                            {
                                JSONObject jObj_extras = jsonObject.getJSONObject("extras");

                                Intent intent = new Intent();
                                intent.putExtra("Indicator",1);
                                intent.putExtra("OfferCode",OfferCode);
                                setResult(RESULT_OK, intent);
                                finish();
                                pDialog.hide();
                            }
                            else
                            {
                                Log.v("responce","erro4");
                                pDialog.hide();
                                JSONObject jsonObject_error = jsonObject.getJSONObject("extras");
                                // The msg field is a numeric code. 130 asks for a date of birth, 5
                                // and 6 mean the session ended, and any other value indexes
                                // AllVariables.ApiMessages for the alert text.
                                int errormessage = jsonObject_error.getInt("msg");
                                if(errormessage == 130)
                                {

                                    Toast.makeText(getApplicationContext(),"Please update date of birth to avail offer",Toast.LENGTH_SHORT).show();

                                }
                                else if(errormessage == 6 || errormessage == 5)
                                {

                                    Toast.makeText(getApplicationContext(),"Session Expired",Toast.LENGTH_SHORT).show();
                                    Intent  mIntent = new Intent(getApplicationContext(), LoginScreenActivity.class);
                                    // NEW_TASK together with CLEAR_TASK starts login in a fresh
                                    // task and removes this and earlier activities, so Back cannot
                                    // return to a screen whose session has ended.
                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(mIntent);
                                    finish();
                                }
                                else
                                    commonMethods.showalert(AllVariables.ApiMessages[errormessage]);
                            }
                        }catch (JSONException  e)
                        {
                            Log.v("responcedf",e.toString());
                            pDialog.hide();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.hide();
                        commonMethods.showToast("No Internet Connection please try again");
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Payment type maps to the two flags as follows: 1 gives Collection_Type 1 and
                // Order_Type 2, 2 gives Order_Type 1 and Collection_Type 1, and 3 gives Order_Type
                // 1 and Collection_Type 2. Any other type sends neither key.
                if (indicator == 1) {
                    if(sendPackageOrderPojo.getPaymentType() ==1)
                    {
                        map.put("Collection_Type","1");
                        map.put("Order_Type","2");
                    }
                    else if(sendPackageOrderPojo.getPaymentType() ==2)
                    {
                        map.put("Order_Type","1");
                        map.put("Collection_Type","1");
                    }
                    else if(sendPackageOrderPojo.getPaymentType() ==3)
                    {
                        map.put("Order_Type","1");
                        map.put("Collection_Type","2");
                    }
                    // The remaining fields come from whichever order the Indicator selected. Date
                    // is read through the order's EOD options object.
                    map.put("Service_Type",String.valueOf(sendPackageOrderPojo.getDeliveryType()));
                    map.put("Discount_Code",OfferCode);
                    map.put("PriceQuoteID",sendPackageOrderPojo.getPriceQuoteID());
                    map.put("Date",sendPackageOrderPojo.getEod_options_pojo().getStrDate());
                } else if (indicator == 2) {
                    if(sendMultiplePackageOrderPojo.getPaymentType() ==1)
                    {
                        map.put("Collection_Type","1");
                        map.put("Order_Type","2");
                    }
                    else if(sendMultiplePackageOrderPojo.getPaymentType() ==2)
                    {
                        map.put("Order_Type","1");
                        map.put("Collection_Type","1");
                    }
                    else if(sendMultiplePackageOrderPojo.getPaymentType() ==3)
                    {
                        map.put("Order_Type","1");
                        map.put("Collection_Type","2");
                    }
                    map.put("Service_Type",String.valueOf(sendMultiplePackageOrderPojo.getDeliveryType()));
                    map.put("Discount_Code",OfferCode);
                    map.put("PriceQuoteID",sendMultiplePackageOrderPojo.getPriceQuoteID());
                    map.put("Date",sendMultiplePackageOrderPojo.getEod_options_pojo().getStrDate());
                }
                // The API key, user id and session id from shared preferences are appended to
                // every request in this activity, whatever the Indicator.
                map.put("ApiKey", prefs.getShared_String("API_KEY"));
                map.put("USERID", prefs.getShared_String("USERID"));
                map.put("SessionID", prefs.getShared_String("SessionID"));
                return map;
            }
        };

        // Each attempt may wait up to 100000 ms, and Volley's default retry count and backoff
        // multiplier apply on timeout.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(postRequest, tag_string_req);

    }

    /**
     * Adapter callback for a tapped offer. It returns the same Indicator 1 and OfferCode pair as
     * the typed-code button, so the caller can handle both alike.
     */
    @Override
    public void onOfferSelected(OffersPojo pojo) {
        Intent intent = new Intent();
        intent.putExtra("Indicator",1);
        intent.putExtra("OfferCode",pojo.getOfferCode());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Clears the list and shows only the spinner while the request is pending. The response then
     * decides whether the list or an empty-offers toast is shown.
     */
    private void getDataFromServer() {

        albumList.clear();
        progressBar.setVisibility(View.VISIBLE);
        recycler_view.setVisibility(View.GONE);
        String tag_string_req = "req_login";
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.parcel-service.example/app/List_All_Available_Discounts",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("doctorslist", "Roles Response: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.getBoolean("success"))
                            {
                                JSONObject jObj_extras = jsonObject.getJSONObject("extras");
                                JSONArray data_array = jObj_extras.getJSONArray("Data");
                                // With zero offers both the spinner and the list are hidden and a
                                // toast explains why. The loop below then adds nothing, but the
                                // adapter is still notified.
                                if(data_array.length() == 0)
                                {
                                    progressBar.setVisibility(View.GONE);
                                    recycler_view.setVisibility(View.GONE);
                                    Toast.makeText(mContext, "Offers are not available", Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    progressBar.setVisibility(View.GONE);
                                    recycler_view.setVisibility(View.VISIBLE);
                                }
                                for (int i = 0; i < data_array.length(); i++) {
                                    JSONObject object = data_array.getJSONObject(i);

                                    OffersPojo pojo = new OffersPojo();
                                    pojo.setDiscountID(object.getString("DiscountID"));
                                    pojo.setOfferCode(object.getString("Discount_Code"));
                                    pojo.setOfferPercentage(object.getString("Discount_Percentage"));
                                    // getBoolean throws if Status is not a boolean or the string
                                    // true or false, and that lands in the JSONException handler
                                    // below.
                                    pojo.setOfferStatus(object.getBoolean("Status"));
                                    // Keeps the text before the first T, so an ISO timestamp is
                                    // shown as its date portion only. A value without a T is kept
                                    // whole.
                                    pojo.setOfferValidDate(object.getString("End_Date").split("T")[0]);

                                    albumList.add(pojo);
                                }

                                mAdapter.notifyDataSetChanged();
                            }
                            else
                            {
                                Log.v("responce","erro4");
                                progressBar.setVisibility(View.GONE);
                                JSONObject jsonObject_error = jsonObject.getJSONObject("extras");
                                int errormessage = jsonObject_error.getInt("msg");
                                // Codes 5 and 6 end the session as in the apply-code path. Any
                                // other code indexes AllVariables.ApiMessages for the alert.
                                if(errormessage == 6 || errormessage == 5)
                                {

                                    Toast.makeText(getApplicationContext(),"Session Expired",Toast.LENGTH_SHORT).show();
                                    Intent mIntent = new Intent(getApplicationContext(), LoginScreenActivity.class);
                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(mIntent);
                                    finish();
                                }
                                else
                                    commonMethods.showalert(AllVariables.ApiMessages[errormessage]);
                            }
                        }catch (JSONException  e)
                        {
                            // A malformed response stops the spinner and tells the user.
                            Log.v("responcedf",e.toString());
                            progressBar.setVisibility(View.GONE);
                            commonMethods.showToast("Something went wrong, please try again");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        commonMethods.showToast("No Internet Connection please try again");
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("ApiKey", prefs.getShared_String("API_KEY"));
                map.put("USERID", prefs.getShared_String("USERID"));
                map.put("SessionID", prefs.getShared_String("SessionID"));
                map.put("lat", latitude);
                map.put("lng", longitude);
                // Only the first page of up to 10 offers is requested, and nothing in this
                // activity asks for later pages.
                map.put("skip", "0");
                map.put("limit", "10");
                return map;
            }
        };

        // Same timeout and retry settings as the apply-code request.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(postRequest, tag_string_req);

    }

}
