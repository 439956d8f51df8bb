/*
 * Lets a trader pick an order kind, open order history, read short descriptions of each kind, and
 * see a card for the first order in the server's list. Every tap goes through one debounced
 * onClick: the three order-kind images store a numeric kind in shared preferences and start
 * AddOrderDetailsActivity, and each launching image stays disabled until onResume enables it
 * again. onResume also posts a Volley request whose handler fills the card from the first returned
 * order, saves its MainOrderID and keeps the JSON object in subCatagoryObject. A tap on the card
 * then passes that object to OrdersCompleteDetailsActivity. Server error codes 5 and 6 send the
 * user back to the login screen in a fresh task.
 */
package com.syvatix.octopus.fragment.trader;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.trader.AddOrderDetailsActivity;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.activities.users.OrdersCompleteDetailsActivity;
import com.syvatix.octopus.activities.users.OrdersHistoryActivity;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.textstyle.MediumTextView;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.AllVariables;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraderOrderSelectionFragment extends Fragment implements View.OnClickListener {

    ImageView imgSinglePickupDrop, imgMultiplePickups, imgOrderHistory, imgMultipleDeliveries, imageViewClose;
    ImageView imageViewSPSD, imageViewSPMD, imageViewMPSD;
    TextView txtDriverName, txtServiceType, txtOrderType, txtPaymentType;
    CircleImageView imageViewDriver;
    RelativeLayout layoutViewOrderDetails;
    LinearLayout mainLayout;
    android.support.v7.app.AlertDialog alertDialog;
    AlertDialog.Builder dialogBuilder;

    /**
     * Holds the first order from the last successful fetch; it stays null until a response with at
     * least one order arrives, and it is read when layoutViewOrderDetails is tapped.
     */
    JSONObject subCatagoryObject;

    /**
     * Time of the last accepted click in SystemClock.elapsedRealtime milliseconds; it starts at 0,
     * so the first click is compared against time since boot.
     */
    long mLastClickTime = 0;

    CommonMethods mCommonMethods;
    Allsharedpreference mAllsharedPreference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trader_order_selection, container, false);
        init(rootView);

        return rootView;
    }

    private void init(View rootView) {
        mCommonMethods = new CommonMethods(getActivity());
        mAllsharedPreference = new Allsharedpreference(getContext());
        imgSinglePickupDrop = (ImageView) rootView.findViewById(R.id.imgSinglePickupDrop);
        imgMultiplePickups = (ImageView) rootView.findViewById(R.id.imgMultiplePickups);
        imgOrderHistory = (ImageView) rootView.findViewById(R.id.imgOrderHistory);
        txtDriverName = (TextView) rootView.findViewById(R.id.txtDriverName);
        imageViewDriver = (CircleImageView) rootView.findViewById(R.id.imageViewDriver);
        txtServiceType = (TextView) rootView.findViewById(R.id.txtServiceType);
        imgMultipleDeliveries = (ImageView) rootView.findViewById(R.id.imgMultipleDeliveries);
        layoutViewOrderDetails = (RelativeLayout) rootView.findViewById(R.id.layoutViewOrderDetails);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.mainLayout);
        imageViewClose = (ImageView) rootView.findViewById(R.id.imageViewClose);
        txtOrderType = (TextView) rootView.findViewById(R.id.txtOrderType);
        txtPaymentType = (TextView) rootView.findViewById(R.id.txtPaymentType);

        // All six views here, plus the three info icons below, share this fragment's onClick, so
        // the debounce applies across different buttons as well as repeated taps on one button.
        imgSinglePickupDrop.setOnClickListener(this);
        imgMultipleDeliveries.setOnClickListener(this);
        imgMultiplePickups.setOnClickListener(this);
        imgOrderHistory.setOnClickListener(this);
        layoutViewOrderDetails.setOnClickListener(this);
        imageViewClose.setOnClickListener(this);

        imageViewMPSD = (ImageView) rootView.findViewById(R.id.imageViewMPSD);
        imageViewSPMD = (ImageView) rootView.findViewById(R.id.imageViewSPMD);
        imageViewSPSD = (ImageView) rootView.findViewById(R.id.imageViewSPSD);
        imageViewSPSD.setOnClickListener(this);
        imageViewSPMD.setOnClickListener(this);
        imageViewMPSD.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks within 1000 ms of the last accepted one are dropped. Example: a click accepted at
        // 5000 and a tap at 5600 give 600 < 1000, so the tap returns without updating
        // mLastClickTime; a tap at 6100 then gives 1100 and passes. elapsedRealtime keeps counting
        // through sleep and ignores wall-clock changes.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.imgSinglePickupDrop:

                // Disabling the image blocks a second launch while the new activity starts;
                // onResume makes it clickable again when the user comes back.
                imgSinglePickupDrop.setClickable(false);
                // Kind codes are 1 for single pickup with single drop, 2 for multiple deliveries
                // and 3 for multiple pickups. The response handler uses the same numbering for
                // Sub_Trip_Type (1 SPSD, 2 SPMD, 3 MPSD).
                mAllsharedPreference.setShared_Int("Trader_Order_Type", 1);
                startActivity(new Intent(getActivity(), AddOrderDetailsActivity.class));
                break;
            case R.id.imgMultiplePickups:
                imgMultiplePickups.setClickable(false);
                mAllsharedPreference.setShared_Int("Trader_Order_Type", 3);
                startActivity(new Intent(getActivity(), AddOrderDetailsActivity.class));
                break;
            case R.id.imgMultipleDeliveries:
                imgMultipleDeliveries.setClickable(false);
                mAllsharedPreference.setShared_Int("Trader_Order_Type", 2);
                startActivity(new Intent(getActivity(), AddOrderDetailsActivity.class));
                break;
            // Opens history without storing any order kind.
            case R.id.imgOrderHistory:
                imgOrderHistory.setClickable(false);
                startActivity(new Intent(getActivity(), OrdersHistoryActivity.class));
                break;
            case R.id.layoutViewOrderDetails:
                // Passes the stored order as a JSON string under "JsonObject", with Indicator set
                // to 1, in the extras bundle.
                Intent i = new Intent(getActivity(), OrdersCompleteDetailsActivity.class);
                Bundle b = new Bundle();
                b.putString("JsonObject", subCatagoryObject.toString());
                b.putInt("Indicator", 1);
                i.putExtras(b);
                startActivity(i);
                break;

            // Hides the card; only the next fetch can decide to show it again.
            case R.id.imageViewClose:
                layoutViewOrderDetails.setVisibility(View.GONE);
                break;
            // The three info icons only open a description dialog and leave the stored order kind
            // unchanged.
            case R.id.imageViewSPSD:
                showDescriptionPopUp("Single pickup - Single delivery ", "Please use this service to send or receive one item");
                break;
            case R.id.imageViewSPMD:
                showDescriptionPopUp("Single pickup - Multiple deliveries", "Please use this service to send multiple items");
                break;
            case R.id.imageViewMPSD:
                showDescriptionPopUp("Multiple pickup - Single delivery ", "Please use this service to receive multiple items");
                break;

        }
    }

    /**
     * Builds a fresh dialog on every call and stores it in alertDialog, which the Close button's
     * listener reads. setCancelable(false) means a back press or an outside tap does not close it;
     * only Close does.
     */
    private void showDescriptionPopUp(String title, String description) {
        dialogBuilder = new AlertDialog.Builder(getActivity());
        final View popupView = getLayoutInflater().inflate(R.layout.layout_service_description_popup, null);
        dialogBuilder.setView(popupView);
        dialogBuilder.setCancelable(false);

        RegularTextView txtTitle = (RegularTextView) popupView.findViewById(R.id.txtTitle);
        MediumTextView txtDescription = (MediumTextView) popupView.findViewById(R.id.txtDescription);
        Button buttonClose = (Button) popupView.findViewById(R.id.buttonClose);

        alertDialog = dialogBuilder.create();

        txtTitle.setText(title);
        txtDescription.setText(description);
        // Centres the dialog window on the screen.
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });

    }

    /**
     * Posts the stored credentials and paging values, then updates the card when Volley delivers
     * the response on the main thread. Nothing is returned: all results land in views, in
     * subCatagoryObject and in shared preferences.
     */
    private void getDataFromServer() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.delivery-app.example/app/List_All_Upcoming_Main_Orders",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.v("doctorslist", "Roles Response: " + response);
                        try {
                            // Expected shape is a success flag, then extras.Data as an array of
                            // orders on success or extras.msg as an int code on failure. A
                            // JSONException at any step jumps to the catch below and leaves
                            // whatever was already set.
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONObject extrasData = jsonObject.getJSONObject("extras");
                                JSONArray array = extrasData.getJSONArray("Data");
                                // mainLayout is revealed only here, after success and Data have
                                // both parsed.
                                mainLayout.setVisibility(View.VISIBLE);
                                if (array.length() == 0) {
                                    layoutViewOrderDetails.setVisibility(View.GONE);
                                } else {

                                    // Only the first order is used, and its MainOrderID is written
                                    // to shared preferences.
                                    subCatagoryObject = array.getJSONObject(0);
                                    mAllsharedPreference.setShared_String("MainOrderID", subCatagoryObject.getString("MainOrderID"));

                                    int Payment_Type = subCatagoryObject.getInt("Payment_Type");
                                    int Service_Type = subCatagoryObject.getInt("Service_Type");
                                    int Sub_Trip_Type = subCatagoryObject.getInt("Sub_Trip_Type");
                                    int Order_Type = subCatagoryObject.getInt("Order_Type");
                                    int Collection_Type = subCatagoryObject.getInt("Collection_Type");
                                    int Main_Order_Status = subCatagoryObject.getInt("Main_Order_Status");
                                    subCatagoryObject.getString("Total_Final_Delivery_Price");


                                    // Service_Type 1 is labelled Pickup Now and 2 is labelled
                                    // Schedule; any other value hides the card.
                                    if (Service_Type == 1) {

                                        // Statuses 1, 15, 16 and 20 hide the card, and any other
                                        // status fills the labels. Example: status 3 with
                                        // Sub_Trip_Type 2, Order_Type 1 and Collection_Type 2
                                        // shows SPMD and Cash @ Drop.
                                        if (Main_Order_Status == 1 || Main_Order_Status == 15 || Main_Order_Status == 16 || Main_Order_Status == 20) {
                                            layoutViewOrderDetails.setVisibility(View.GONE);

                                        } else {

                                            txtServiceType.setText("Pickup Now");

                                            if (Sub_Trip_Type == 1) {

                                                txtOrderType.setText("SPSD");

                                            } else if (Sub_Trip_Type == 2) {

                                                txtOrderType.setText("SPMD");

                                            } else if (Sub_Trip_Type == 3) {

                                                txtOrderType.setText("MPSD");
                                            }

                                            // Order_Type 1 takes the payment label from
                                            // Collection_Type, and Order_Type 2 takes it from
                                            // Payment_Type; codes that match no branch leave the
                                            // previous text in place.
                                            if (Order_Type == 1) {

                                                if (Collection_Type == 1) {

                                                    txtPaymentType.setText("Cash @ Pickup");

                                                } else if (Collection_Type == 2) {

                                                    txtPaymentType.setText("Cash @ Drop");
                                                }

                                            } else if (Order_Type == 2) {

                                                if (Payment_Type == 1) {

                                                    txtPaymentType.setText("Online");

                                                } else if (Payment_Type == 2) {

                                                    txtPaymentType.setText("Online ");

                                                }
                                            }

                                            // All Drivers
                                            JSONArray driverArray = subCatagoryObject.getJSONArray("All_Drivers_Data");
                                            // The card becomes visible only when at least one
                                            // driver is listed, using the first driver's name and
                                            // Image100 URL. With no drivers, the card keeps its
                                            // earlier visibility.
                                            if (driverArray.length() > 0) {

                                                JSONObject driverObject = driverArray.getJSONObject(0);
                                                String driverName = driverObject.getString("Driver_Name");

                                                txtDriverName.setText(driverName);

                                                JSONObject imageData = driverObject.getJSONObject("ImageData");
                                                // The callback can arrive after the fragment has
                                                // been detached, when getContext would return null,
                                                // so Glide is only called while the fragment is
                                                // added.
                                                if (isAdded()) {
                                                    Glide.with(getContext()).load(imageData.getString("Image100")).
                                                            into(imageViewDriver);
                                                }

                                                layoutViewOrderDetails.setVisibility(View.VISIBLE);

                                            }
                                        }

                                    } else if (Service_Type == 2) {

                                        // Scheduled orders only set the service label; the card
                                        // stays hidden.
                                        layoutViewOrderDetails.setVisibility(View.GONE);
                                        txtServiceType.setText("Schedule");
                                    } else {
                                        layoutViewOrderDetails.setVisibility(View.GONE);
                                    }

                                }

                            } else {
                                Log.v("responce", "erro4");
                                JSONObject exObj = jsonObject.getJSONObject("extras");
                                int errorMsg = exObj.getInt("msg");
                                // Codes 5 and 6 are treated as an expired session: the handler
                                // clears the task, opens LoginScreenActivity and finishes the host
                                // activity. The isAdded check keeps getActivity from being null
                                // here.
                                if (errorMsg == 6 || errorMsg == 5) {
                                    if (isAdded()) {
                                        Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        getActivity().finish();
                                    }
                                } else {

                                    // Any other code is used as an index into
                                    // AllVariables.ApiMessages to pick the alert text.
                                    mCommonMethods.showalert(AllVariables.ApiMessages[errorMsg]);
                                }

                            }

                        } catch (JSONException e) {

                            // Parse failures are only logged; the UI stays as the last successful
                            // response left it.
                            Log.v("responcedf", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Any network or server error, including a timeout, shows the same toast once
                    // Volley's retry policy is used up.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        mCommonMethods.showToast("No Internet Connection please try again");

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                params.put("skip", "0");
                params.put("limit", "20");

                return params;
            }
        };

        // Each attempt times out after 100000 ms, with Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(postRequest, "req_login");
    }

    /**
     * Runs on first display and on every return from a launched screen. It re-enables the
     * launching images disabled in onClick and fetches the order again, so the card reflects
     * changes made elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();

        imgSinglePickupDrop.setClickable(true);
        imgMultiplePickups.setClickable(true);
        imgMultipleDeliveries.setClickable(true);
        imgOrderHistory.setClickable(true);
        getDataFromServer();

    }
}
