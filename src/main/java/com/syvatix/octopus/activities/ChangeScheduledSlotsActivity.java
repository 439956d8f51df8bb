/*
 * Runs a waiting countdown for an order and then lets the user pick or change a delivery date and
 * time window through backend calls. On creation it reads the order type and the retry time from
 * shared preferences, and the order id and serialized order from the intent extras, then starts
 * one of two countdowns chosen by the order's delivery type. The countdown that ends in a status
 * check calls fetchMainOrderStatus, which stores the order's input array and, for status 6, opens
 * date selection; a chosen date, or the order's own preset date for some payment types, loads that
 * day's windows, and selecting one and pressing confirm posts it with updateSlotTime. Shared
 * fields carry the order objects, the chosen date and the chosen window between these steps, and
 * every request goes through the app's Volley queue under the same tag.
 */
package com.syvatix.octopus.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.card.MaterialCardView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.activities.users.OrdersHistoryActivity;
import com.syvatix.octopus.adapters.traders.ScheduledTripDatesAdapter;
import com.syvatix.octopus.adapters.traders.WindowsSlotAdapter;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.pojos.EOD_Options_Pojo;
import com.syvatix.octopus.pojos.MultipleOrderSummeryPojo;
import com.syvatix.octopus.pojos.SendPackageOrderPojo;
import com.syvatix.octopus.pojos.WindowsSlotPojo;
import com.syvatix.octopus.textstyle.MediumTextView;
import com.syvatix.octopus.textstyle.RegularTextView;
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

public class ChangeScheduledSlotsActivity extends AppCompatActivity implements
        WindowsSlotAdapter.onSelectListener, View.OnClickListener, ScheduledTripDatesAdapter.onClick {
    ProgressBar progressBarToday;
    LinearLayout layoutViewOrderDetails, layoutWaitingPage, layoutSchedulePickup;
    MediumTextView txtSecondsProgress, txtChangeDate, txtSelectedDate;
    RegularTextView txtConfirmOrderText;
    Button buttonViewOrders, buttonConfirm;
    /**
     * Retry time in seconds, loaded in init from shared preferences. It is the progress bar's
     * maximum and, multiplied by 1000, the countdown length in milliseconds. Being public static,
     * it is visible outside this activity and is overwritten by each new instance.
     */
    public static int MAIN_ORDER_RETRY_WINDOW_SLOT_TIME;
    Allsharedpreference mAllsharedpreference;
    private CommonMethods mCommonmethods;
    /**
     * Read from shared preferences, not from the intent. 1 selects the single-package order
     * object, and 2 or 3 select the multiple-package one. Every branch that needs order data
     * checks this value the same way, so any other value leaves both order objects null and skips
     * those branches.
     */
    int SubTripType;
    Context mContext;
    private ProgressDialog pDialog;
    RecyclerView recyclerViewScheduleDates, recyclerViewSlots;
    MaterialCardView layoutRecyclerViewDates;
    MaterialCardView layoutSelectedDate;
    /**
     * Backing list for the date adapter. getScheduledDates clears and refills it, and onDateClick
     * indexes it by adapter position, so it must still hold what the adapter shows.
     */
    List<EOD_Options_Pojo> eodOptionsPojos = new ArrayList<>();
    ScheduledTripDatesAdapter sceduledCalanderDaysAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * Backing list handed to WindowsSlotAdapter; getAvailableWindows clears it and appends the
     * parsed windows in response order.
     */
    List<WindowsSlotPojo> windowsSlotPojos = new ArrayList<>();
    /**
     * Last window chosen in the grid, set by onSlotSelected. updateSlotTime reads its ids and
     * times when its request body is built.
     */
    WindowsSlotPojo windowsSlotPojo;
    WindowsSlotAdapter windowsSlotAdapter;
    /**
     * Holds the date that updateSlotTime sends as "Date". It is set from the clicked list entry in
     * onDateClick, or from the order's preset date in showScheduleDatesAccordingly.
     */
    EOD_Options_Pojo eod_options_pojo = new EOD_Options_Pojo();
  /**
   * Sent as MainOrderID by fetchMainOrderStatus and updateSlotTime; read from the "MainOrderId"
   * extra.
   */
  String MainOrderID;
  SendPackageOrderPojo sendSinglePackageOrderPojo;
  MultipleOrderSummeryPojo sendMultiplePackageOrderPojo;
  /**
   * Filled from the status response in fetchMainOrderStatus and flattened into the windows
   * request. It is set before that method calls showCalenderDays, which is what leads to the first
   * windows request.
   */
  JSONArray Order_Input_Information;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_scheduled_slots);
        // Built before init so that the request callbacks started later can show alerts and toasts
        // through it.
        mCommonmethods = new CommonMethods(this);
        init();
    }

    private void init() {
        // Application context, used for toasts and for the shared-preference helper.
        mContext = getApplicationContext();

        pDialog = new ProgressDialog(this);
        // A cancelable dialog can be closed with back while a request is still running; the
        // request's callback then hides or dismisses it again.
        pDialog.setCancelable(true);
        mAllsharedpreference = new Allsharedpreference(mContext);
        txtSecondsProgress = findViewById(R.id.txtSecondsProgress);
        progressBarToday = findViewById(R.id.progressBarToday);
        layoutViewOrderDetails = findViewById(R.id.layoutViewOrderDetails);
        layoutWaitingPage = findViewById(R.id.layoutWaitingPage);
        layoutSchedulePickup = findViewById(R.id.layoutSchedulePickup);
        buttonViewOrders = findViewById(R.id.buttonViewOrders);
        buttonConfirm = findViewById(R.id.buttonConfirm);
        layoutSelectedDate = findViewById(R.id.layoutSelectedDate);
        layoutRecyclerViewDates = findViewById(R.id.layoutRecyclerViewDates);
        txtChangeDate = findViewById(R.id.txtChangeDate);
        txtSelectedDate = findViewById(R.id.txtSelectedDate);
        txtConfirmOrderText = findViewById(R.id.txtConfirmOrderText);
        buttonConfirm.setOnClickListener(this);
        buttonViewOrders.setOnClickListener(this);
        layoutSelectedDate.setOnClickListener(this);
        MAIN_ORDER_RETRY_WINDOW_SLOT_TIME = mAllsharedpreference.getShared_Int("MAIN_ORDER_RETRY_WINDOW_SLOT_TIME");
        // The maximum equals the number of seconds, so each tick's whole-second value maps
        // straight onto the bar, for example 30 down to 0.
        progressBarToday.setMax(MAIN_ORDER_RETRY_WINDOW_SLOT_TIME);

        recyclerViewScheduleDates = findViewById(R.id.recyclerViewScheduleDates);
        recyclerViewSlots = findViewById(R.id.recyclerViewSlots);
        // Read before the extras because it decides which class the "OrderInfo" extra is cast to.
        SubTripType = mAllsharedpreference.getShared_Int("Trader_Order_Type");
        Bundle extras = getIntent().getExtras();
        // Both branches read the same two keys; only the cast differs. With any type other than 1,
        // 2 or 3, nothing is loaded and no countdown starts.
        if (extras != null) {
            if (SubTripType == 1) {
                MainOrderID = extras.getString("MainOrderId");
                sendSinglePackageOrderPojo = (SendPackageOrderPojo) extras.getSerializable("OrderInfo");
               handleBundleData();
            } else if (SubTripType == 3 || SubTripType == 2) {
                MainOrderID = extras.getString("MainOrderId");
                sendMultiplePackageOrderPojo = (MultipleOrderSummeryPojo) extras.getSerializable("OrderInfo");
                handleBundleData();
            }
        } else {
            // We have got null extras
            Toast.makeText(mContext, "Something went wrong...", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleBundleData() {
        // Takes the delivery type from whichever order object init loaded and uses it to choose
        // the countdown.
        if (SubTripType == 1) {
            showCountDownTimerAccordingly(sendSinglePackageOrderPojo.getDeliveryType());
        } else if (SubTripType == 3 || SubTripType == 2) {
            showCountDownTimerAccordingly(sendMultiplePackageOrderPojo.getDeliveryType());
        }
    }

    @Override
    public void onDateClick(int position) {
        layoutRecyclerViewDates.setVisibility(View.GONE);
        recyclerViewSlots.setVisibility(View.VISIBLE);
        eod_options_pojo=eodOptionsPojos.get(position);
        layoutSelectedDate.setVisibility(View.VISIBLE);
        txtSelectedDate.setText(eodOptionsPojos.get(position).getStrDate());
        getAvailableWindows(eodOptionsPojos.get(position).getStrDate());
    }

    /**
     * Loads the time windows for one date. The list is emptied and a new two-column adapter is
     * attached before the request, so windows from an earlier date are gone while this one loads.
     */
    private void getAvailableWindows(final String Schedule_Date) {
        pDialog.setTitle("Loading....");
        pDialog.show();
        windowsSlotPojos.clear();
        // Two columns per row, so for example five windows fill three rows, the last with one
        // cell.
        GridLayoutManager mLayoutManager = new GridLayoutManager(ChangeScheduledSlotsActivity.this, 2, GridLayoutManager.VERTICAL, false);
        recyclerViewSlots.setLayoutManager(mLayoutManager);
        recyclerViewSlots.setItemAnimator(new DefaultItemAnimator());
        recyclerViewSlots.setNestedScrollingEnabled(false);
        windowsSlotAdapter = new WindowsSlotAdapter(ChangeScheduledSlotsActivity.this, windowsSlotPojos, this);
        recyclerViewSlots.setAdapter(windowsSlotAdapter);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.delivery.example/app/Send_All_SP_MD_and_MP_SD_Available_Windows", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("deliveryPricing", "Roles Response: " + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Check for error node in json
                    boolean status = jsonObject.getBoolean("success");
                    if (status) {
                        pDialog.dismiss();
                        // On success the request id from extras is copied onto every window, so
                        // the chosen window can return it in updateSlotTime.
                        JSONObject jsonObject_extras = jsonObject.getJSONObject("extras");
                        String UserSlotRequestID = jsonObject_extras.getString("UserSlotRequestID");
                        // getBoolean throws when the key is missing or is not a boolean, so a
                        // success response without it ends up in the catch and no windows are
                        // shown.
                        jsonObject_extras.getBoolean("Whether_Slots_Available");
                        JSONArray Data = jsonObject_extras.getJSONArray("Data");
                        // An empty Data array hides the grid and shows a toast; the loop below
                        // then adds nothing.
                        if (Data.length() == 0) {
                            Toast.makeText(mContext, "Sorry, slots are not available on this day", Toast.LENGTH_SHORT).show();
                            recyclerViewSlots.setVisibility(View.GONE);
                        } else {
                            recyclerViewSlots.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < Data.length(); i++) {
                            JSONObject jobjslots = Data.getJSONObject(i);
                            WindowsSlotPojo pojo = new WindowsSlotPojo();
                            // Stores the window's index in the response, which matches its index
                            // in windowsSlotPojos because the list was cleared first.
                            pojo.setPosition(i);
                            pojo.setWindowID(jobjslots.getString("WindowID"));
                            pojo.setUserSlotRequestID(UserSlotRequestID);
                            pojo.setStart_at(jobjslots.getString("Start_at"));
                            pojo.setEnd_at(jobjslots.getString("End_at"));
                            pojo.setSlot_Time_Filling_Percentage(jobjslots.getString("Slot_Time_Filling_Percentage"));
                            pojo.setSlot_Weight_Filling_Percentage(jobjslots.getString("Slot_Weight_Filling_Percentage"));
                            pojo.setSlot_Available(jobjslots.getBoolean("Slot_Available"));
                            windowsSlotPojos.add(pojo);
                            windowsSlotAdapter.notifyDataSetChanged();
                        }
                        pDialog.dismiss();
                    } else {
                        pDialog.dismiss();
                        Log.v("responce", "erro4");
                        JSONObject jsonObject_extras = jsonObject.getJSONObject("extras");
                        int msg = jsonObject_extras.getInt("msg");  // error message from api

                        // Codes 5 and 6 end the session: the login screen starts in a fresh task
                        // and this activity finishes.
                        if (msg == 6 || msg == 5) {
                            Toast.makeText(mContext, "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(ChangeScheduledSlotsActivity.this, LoginScreenActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        } else {
                            // Any other code is used as an index into ApiMessages to pick the
                            // alert text.
                            mCommonmethods.showalert(AllVariables.ApiMessages[msg]);
                        }
                    }
                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());
                    // JSON error
                    pDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                mCommonmethods.showToast("No Internet Connection please try again");

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SessionID"));
                params.put("Sub_Trip_Type", String.valueOf(SubTripType));
                params.put("Schedule_Date",Schedule_Date);
                // The price quote id comes from whichever order object matches the order type; for
                // other types it is left out.
                if (SubTripType == 1) {
                    params.put("PriceQuoteID", sendSinglePackageOrderPojo.getPriceQuoteID());
                } else if (SubTripType == 3 || SubTripType == 2) {
                    params.put("PriceQuoteID", sendMultiplePackageOrderPojo.getPriceQuoteID());
                }
                try {
                    // Each order input item becomes seven indexed form fields, for example item
                    // 0's category goes under "Pricing_Module_Array[0][CategoryID]". A missing key
                    // stops the loop, but the fields added up to that point are still sent.
                    for (int z = 0; z < Order_Input_Information.length(); z++) {
                        JSONObject jobjestta = Order_Input_Information.getJSONObject(z);
                        params.put("Pricing_Module_Array[" + z + "][" + "Package_Volume_Weight" + "]", jobjestta.getString("Package_Volume_Weight"));
                        params.put("Pricing_Module_Array[" + z + "][" + "CategoryID"+ "]", jobjestta.getString("CategoryID"));
                        params.put("Pricing_Module_Array[" + z + "][" + "ItemID"+ "]", jobjestta.getString("ItemID"));
                        params.put("Pricing_Module_Array[" + z + "][" + "dlat"+ "]", jobjestta.getString("dlat"));
                        params.put("Pricing_Module_Array[" + z + "][" + "dlng" + "]", jobjestta.getString("dlng"));
                        params.put("Pricing_Module_Array[" + z + "][" + "plat"+ "]", jobjestta.getString("plat"));
                        params.put("Pricing_Module_Array[" + z + "][" + "plng" + "]", jobjestta.getString("plng"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().

                addToRequestQueue(strReq,

                        "req_login");
    }


    @Override
    public void onSlotSelected(WindowsSlotPojo windowsSlotPojo) {
        buttonConfirm.setVisibility(View.VISIBLE);
        this.windowsSlotPojo=windowsSlotPojo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonViewOrders:
                Intent i = new Intent(ChangeScheduledSlotsActivity.this, OrdersHistoryActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
                break;
            case R.id.buttonConfirm:
                updateSlotTime();
                break;
            case R.id.layoutSelectedDate:
                showCalenderDays();
                break;
        }
    }

    /**
     * Asks the server for the order's current state once the status-checking countdown ends.
     */
    private void fetchMainOrderStatus() {
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.delivery.example/app/Fetch_Main_Order_Status", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Check for error node in json
                    boolean status = jsonObject.getBoolean("success");
                    if (status) {
                        JSONObject jobjecxtra = jsonObject.getJSONObject("extras");
                        JSONObject data = jobjecxtra.getJSONObject("Data");
                        // Stored before the status check so that any windows request that follows
                        // can send the order's items.
                        Order_Input_Information = data.getJSONArray("Order_Input_Information");
                        int Main_Order_Status = data.getInt("Main_Order_Status");
                        // Status 6 hides the waiting page and opens date selection; 2 or 3 shows
                        // the order details instead. Any other status leaves the waiting page on
                        // screen with the dialog hidden.
                        if (Main_Order_Status == 6) {
                            layoutWaitingPage.setVisibility(View.GONE);
                            showCalenderDays();
                        } else if (Main_Order_Status == 2 || Main_Order_Status == 3) {
                            layoutViewOrderDetails.setVisibility(View.VISIBLE);
                            layoutWaitingPage.setVisibility(View.GONE);
                        }
                        pDialog.hide();
                    } else {
                        Log.v("responce", "erro4");
                        pDialog.hide();
                        JSONObject jsonObject_extras = jsonObject.getJSONObject("extras");
                        int msg = jsonObject_extras.getInt("msg");  // error message from api
                        // Code 130 gets its own toast. 5 and 6 are handled as an expired session,
                        // as in the other requests.
                        if (msg == 130) {
                            Toast.makeText(getApplicationContext(), "Please update date of birth to avail offer", Toast.LENGTH_SHORT).show();
                        } else if (msg == 6 || msg == 5) {
                            Toast.makeText(mContext, "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(ChangeScheduledSlotsActivity.this, LoginScreenActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        } else {
                            mCommonmethods.showalert(AllVariables.ApiMessages[msg]);
                        }
                    }
                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());
                    // JSON error
                    pDialog.hide();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SessionID"));
                params.put("MainOrderID", MainOrderID);
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().

                addToRequestQueue(strReq,

                        "req_login");
    }

    private void showCalenderDays() {
        // A new adapter over the shared date list is attached on each call. setStackFromEnd makes
        // the list fill from the bottom of its view.
        sceduledCalanderDaysAdapter = new ScheduledTripDatesAdapter(ChangeScheduledSlotsActivity.this, eodOptionsPojos, this);
        mLayoutManager = new LinearLayoutManager(ChangeScheduledSlotsActivity.this, LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setStackFromEnd(true);
        recyclerViewScheduleDates.setLayoutManager(mLayoutManager);
        recyclerViewScheduleDates.setItemAnimator(new DefaultItemAnimator());
        recyclerViewSlots.setNestedScrollingEnabled(false);
        recyclerViewScheduleDates.setAdapter(sceduledCalanderDaysAdapter);
        // The order's payment type decides whether dates come from the server or from the order
        // itself.
        if (SubTripType == 1) {
            showScheduleDatesAccordingly(sendSinglePackageOrderPojo.getPaymentType());
        } else if (SubTripType == 3 || SubTripType == 2) {
            showScheduleDatesAccordingly(sendMultiplePackageOrderPojo.getPaymentType());
        }
    }


    /**
     * Both delivery types show the waiting page with a message and count down the retry time. Type
     * 1 ends by showing order details without a server call, while type 2 ends by checking the
     * order status; any other type leaves the layout unchanged.
     */
    private void showCountDownTimerAccordingly(int deliveryType) {
        if (deliveryType == 1) {
            layoutViewOrderDetails.setVisibility(View.GONE);
            layoutWaitingPage.setVisibility(View.VISIBLE);
            txtConfirmOrderText.setText("We are confirming your order..please don't press back or leave this page");
            // The product is int arithmetic widened to long only when passed in; for example, 30
            // seconds gives 30000 ms with a tick every 1000 ms.
            new ChangeScheduledSlotsActivity.MyCountDownTimerOnline(MAIN_ORDER_RETRY_WINDOW_SLOT_TIME * 1000, 1000).start();
        } else if (deliveryType == 2) {
            layoutViewOrderDetails.setVisibility(View.GONE);
            layoutWaitingPage.setVisibility(View.VISIBLE);
            txtConfirmOrderText.setText("We are confirming your slot..please don't press back or leave this page");
            new ChangeScheduledSlotsActivity.MyCountDownTimer(MAIN_ORDER_RETRY_WINDOW_SLOT_TIME * 1000, 1000).start();
        }
    }


    /**
     * Payment type 1 shows the date list and fetches selectable dates. Types 2 and 3 hide the list
     * and the change-date label, store the order's preset date and go straight to its windows.
     */
    private void showScheduleDatesAccordingly(int PaymentType) {
        layoutSchedulePickup.setVisibility(View.VISIBLE);
        if (PaymentType == 1) {
            layoutRecyclerViewDates.setVisibility(View.VISIBLE);
            recyclerViewSlots.setVisibility(View.GONE);
            txtChangeDate.setVisibility(View.VISIBLE);
            getScheduledDates();
        } else if (PaymentType == 2 || PaymentType == 3) {
            layoutRecyclerViewDates.setVisibility(View.GONE);
            txtChangeDate.setVisibility(View.GONE);
            if (SubTripType == 1) {
                // The preset date is copied into eod_options_pojo so updateSlotTime sends the same
                // date whose windows were shown.
                eod_options_pojo.setStrDate(sendSinglePackageOrderPojo.getEod_options_pojo().getStrDate());
                getAvailableWindows(sendSinglePackageOrderPojo.getEod_options_pojo().getStrDate());
            } else if (SubTripType == 3 || SubTripType == 2) {
                eod_options_pojo.setStrDate(sendMultiplePackageOrderPojo.getEod_options_pojo().getStrDate());
                getAvailableWindows(sendMultiplePackageOrderPojo.getEod_options_pojo().getStrDate());
            }
        }
    }

    /**
     * Posts the chosen window's request id, window id, start and end, with the chosen date, for
     * this order. Success swaps the waiting page for the order details.
     */
    private void updateSlotTime() {
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.delivery.example/app/Main_Order_Update_Slot_Time", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Check for error node in json
                    boolean status = jsonObject.getBoolean("success");
                    if (status) {
                        // getJSONObject throws when extras is absent, so a success response
                        // without it goes to the catch and the layout stays unchanged.
                        jsonObject.getJSONObject("extras");
                        layoutViewOrderDetails.setVisibility(View.VISIBLE);
                        layoutWaitingPage.setVisibility(View.GONE);
                        pDialog.hide();
                    } else {
                        Log.v("responce", "erro4");
                        pDialog.hide();
                        JSONObject jsonObject_extras = jsonObject.getJSONObject("extras");
                        int msg = jsonObject_extras.getInt("msg");  // error message from api
                        if (msg == 6 || msg == 5) {
                            Toast.makeText(mContext, "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(ChangeScheduledSlotsActivity.this, LoginScreenActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        } else {
                            mCommonmethods.showalert(AllVariables.ApiMessages[msg]);
                        }
                    }
                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());
                    // JSON error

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
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SessionID"));
                params.put("MainOrderID", MainOrderID);
                params.put("UserSlotRequestID", windowsSlotPojo.getUserSlotRequestID());
                params.put("WindowID", windowsSlotPojo.getWindowID());
                // The date comes from eod_options_pojo, not from the window, so it reflects the
                // last date picked or the preset date.
                params.put("Date", eod_options_pojo.getStrDate());
                params.put("Start_at",windowsSlotPojo.getStart_at());
                params.put("End_at", windowsSlotPojo.getEnd_at());
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().

                addToRequestQueue(strReq,

                        "req_login");
    }

    /**
     * Fetches selectable dates for the order's price quote; only the api key and price quote id
     * are sent. The list is cleared before the request and the date adapter, created by
     * showCalenderDays beforehand, is refreshed once after all dates are parsed.
     */
    private void getScheduledDates() {
        pDialog.show();
        eodOptionsPojos.clear();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.delivery.example/app/List_All_Available_Schedule_Trip_Dates", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Check for error node in json
                    boolean status = jsonObject.getBoolean("success");
                    if (status) {
                        pDialog.hide();
                        JSONObject jobjecxtra = jsonObject.getJSONObject("extras");
                        JSONArray Data = jobjecxtra.getJSONArray("Data");
                        for (int i = 0; i < Data.length(); i++) {
                            JSONObject jobjslots = Data.getJSONObject(i);
                            EOD_Options_Pojo pojo = new EOD_Options_Pojo();
                            // Each entry's "Date" string becomes the text shown in the list and,
                            // once picked, the Schedule_Date of the windows request.
                            pojo.setStrDate(jobjslots.getString("Date"));
                            eodOptionsPojos.add(pojo);
                        }
                        sceduledCalanderDaysAdapter.notifyDataSetChanged();
                    } else {
                        Log.v("responce", "erro4");
                        pDialog.hide();
                        JSONObject jsonObject_extras = jsonObject.getJSONObject("extras");
                        int msg = jsonObject_extras.getInt("msg");  // error message from api
                        if (msg == 6 || msg == 5) {
                            Toast.makeText(mContext, "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(ChangeScheduledSlotsActivity.this, LoginScreenActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        } else {
                            mCommonmethods.showalert(AllVariables.ApiMessages[msg]);
                        }
                    }
                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());
                    // JSON error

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
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                if (SubTripType == 1) {
                    params.put("PriceQuoteID", sendSinglePackageOrderPojo.getPriceQuoteID());
                } else if (SubTripType == 3 || SubTripType == 2) {
                    params.put("PriceQuoteID", sendMultiplePackageOrderPojo.getPriceQuoteID());
                }
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().

                addToRequestQueue(strReq,

                        "req_login");
    }


    /**
     * Countdown whose end simply reveals the order details. Its callbacks run on the thread that
     * created it, the main thread here, so they can update views directly.
     */
    public class MyCountDownTimerOnline extends CountDownTimer {
        public MyCountDownTimerOnline(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            txtSecondsProgress.setText(" ");
            progressBarToday.setProgress(0);
            layoutViewOrderDetails.setVisibility(View.VISIBLE);
            layoutWaitingPage.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down; for example 29400 ms remaining shows 29.
            int progress = (int) (millisUntilFinished / 1000);
            txtSecondsProgress.setText(String.valueOf(progress));
            progressBarToday.setProgress(progress);
        }
    }

    /**
     * Countdown whose end triggers the order status check that can lead on to date and window
     * selection.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // The screen may have been left during the countdown.
            if (isDestroyed()) {
                return;
            }
            txtSecondsProgress.setText(" ");
            progressBarToday.setProgress(0);
            // The display is reset before the status request so that no stale seconds remain while
            // it runs.
            fetchMainOrderStatus();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Same whole-second conversion as the other timer; 1999 ms remaining shows 1.
            int progress = (int) (millisUntilFinished / 1000);
            txtSecondsProgress.setText(String.valueOf(progress));
            progressBarToday.setProgress(progress);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(ChangeScheduledSlotsActivity.this, OrdersHistoryActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
            return true;
        }
        // Every key event is consumed here
        return true;
    }


    @Override
    public void onPause() {
        // The dialog is dismissed whenever the activity leaves the foreground, so none stays on
        // screen while a request is still pending.
        super.onPause();
        pDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed again on destruction, in case the dialog was shown again after the last pause.
        pDialog.dismiss();

    }
}
