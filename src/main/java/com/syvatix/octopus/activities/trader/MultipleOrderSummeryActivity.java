/*
 * Shows the summary of a multi-package trader order, taken from the serialized "OrderDetails"
 * extra, and keeps its price breakdown in step with the server. The first pricing request is sent
 * during setup, and it is sent again after each change to the offer or insurance. The apply-offer
 * and apply-insurance calls store flags and IDs in fields, and the pricing and order-creation
 * requests read those fields when Volley builds their bodies. Booking creates the order first. For
 * online payment it then opens the Razorpay checkout, and the payment callbacks decide where the
 * user goes next. An instant order asks for confirmation on back and cancels its driver request.
 */
package com.syvatix.octopus.activities.trader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.card.MaterialCardView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.ChangeScheduledSlotsActivity;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.activities.users.OrdersHistoryActivity;
import com.syvatix.octopus.adapters.traders.ShowPriceSplitAdapter;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.pojos.DriverPojo;
import com.syvatix.octopus.pojos.MultipleOrderSummeryPojo;
import com.syvatix.octopus.pojos.MultiplePackageDetailsPojo;
import com.syvatix.octopus.pojos.PriceSplitAdapterPojo;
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

/**
 * Implements PaymentResultListener so the Razorpay Checkout opened in startPayment reports back
 * through onPaymentSuccess and onPaymentError. One onClick switch serves every button registered
 * in init.
 */
public class MultipleOrderSummeryActivity extends AppCompatActivity implements PaymentResultListener, View.OnClickListener {

    /**
     * Request code passed to startActivityForResult for the offer list. onActivityResult acts only
     * when this code comes back together with RESULT_OK.
     */
    public static final int GET_OFFER_CODE = 500;
    Context mContext;
    Button buttonPlaceOrder, buttonViewOrders, buttonAddInsurance, buttonCancelInsurance;
    LinearLayout layoutFinalPrice, layoutInsurancePrice, layoutAddInsurance, layoutSplitPriceDetails, layoutViewOrderDetails, layoutScheduleDetails;
    RegularTextView txtOrderCost, txtOfferPrice, txtDriverVehicleType, txtOperationCost, txtGSTAmount, txtDriverName,
            txtOrderType, txtSubTitle, txtPickupContact, txtPaymentType, txtConvenienceCost, txtScheduledDetails, txtLabelTitle, txtScheduledSlot;
    MediumTextView txtInsuranceCost, txtPickLocation, txtProductCost, txtDriverPhoneNumber, txtFinalPrice, txtFinalOrderCost, txtOrdersCount;
    ScrollView layoutMainTotal;
    ImageView imageViewDriver, imageViewType1, imageViewType2;
    /**
     * The insurance IDs come from a successful Apply_Insurance response and the discount IDs from
     * Apply_Discount_Offer. Each clear path sets them back to empty strings. The request builders
     * send them only while the matching Whether_ flag is true; otherwise they send empty strings.
     */
    String UserInsuranceID, InsuranceID, DiscountID, UserDiscountID, MainOrderID;
    /**
     * Both flags start false, so the first pricing request goes out with no offer and no
     * insurance. They become true only inside the success branches of the apply calls.
     */
    boolean Whether_Offer_Applied, Whether_Insurance_Applied;
    CheckBox insuranceCheckBox;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    /**
     * Copy of the "Trader_Order_Type" preference. The value 2 sets the drop-location titles and
     * icons and allows split prices for cash at drop. The value 3 sets the pickup-location titles
     * and icons and allows split prices for cash at pickup.
     */
    int indicator = 0;
    /**
     * Starts empty and is replaced by the order's package list in setValuesFromBundle.
     * setSplitValuesRecyclerViewDetails builds one split-price row per entry of this list.
     */
    List<MultiplePackageDetailsPojo> multiplePackageDetailsPojos = new ArrayList<>();
    double finalPrice;
    /**
     * The adapter was given this same list object. Rows are therefore added or edited in place and
     * then announced with notifyDataSetChanged, rather than by assigning a new list.
     */
    List<PriceSplitAdapterPojo> albumList = new ArrayList<>();
    ShowPriceSplitAdapter mAdapter;
    ImageView imgBackButton, img_cancel, img_side_arrow;
    CommonMethods mCommonMethods;
    LinearLayoutManager mLayoutManager;
    MultipleOrderSummeryPojo sendPackageOrderPojo;
    private ProgressDialog pDialog;
    Allsharedpreference mAllsharedpreference;
    RecyclerView recycler_view;
    RelativeLayout toolbar;
    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime. That clock keeps counting
     * through deep sleep and is not changed when the wall clock is set.
     */
    private long mLastClickTime = 0;
    double Final_Insurance_Amount = 0;
    TextView txt_offer_code;
    Boolean isCancelled = false;
    MaterialCardView layoutApplyCoupon;
    List<String> albumListPrices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_order_summery);
        // Preloading the Checkout resources here, before any view setup, lets the later
        // startPayment call open the payment screen without loading everything at that moment.
        Checkout.preload(getApplicationContext());
        init();
    }

    private void init() {
        mCommonMethods = new CommonMethods(this);
        txt_offer_code = (TextView) findViewById(R.id.txt_offer_code);
        img_cancel = (ImageView) findViewById(R.id.img_cancel);
        img_side_arrow = (ImageView) findViewById(R.id.img_side_arrow);
        // The application context serves toasts, shared preferences and Glide. The progress dialog
        // is built with the activity instead, because a dialog needs an activity window.
        mContext = getApplicationContext();
        imgBackButton = (ImageView) findViewById(R.id.imgBackButton);
        pDialog = new ProgressDialog(MultipleOrderSummeryActivity.this);
        // Because the dialog is cancelable, the user can dismiss the spinner with back while a
        // request is still running. The response handlers still run afterwards.
        pDialog.setCancelable(true);
        mAllsharedpreference = new Allsharedpreference(mContext);
        insuranceCheckBox = (CheckBox) findViewById(R.id.insuranceCheckBox);

        indicator = mAllsharedpreference.getShared_Int("Trader_Order_Type");
        imageViewDriver = findViewById(R.id.imageViewDriver);
        txtDriverName = findViewById(R.id.txtDriverName);
        txtDriverVehicleType = findViewById(R.id.txtDriverVehicleType);
        txtDriverPhoneNumber = findViewById(R.id.txtDriverPhoneNumber);
        buttonAddInsurance = findViewById(R.id.buttonAddInsurance);
        layoutInsurancePrice = findViewById(R.id.layoutInsurancePrice);
        buttonCancelInsurance = findViewById(R.id.buttonCancelInsurance);
        txtPickLocation = findViewById(R.id.txtPickLocation);
        txtOrdersCount = findViewById(R.id.txtOrdersCount);
        txtLabelTitle = findViewById(R.id.txtLabelTitle);
        txtPickupContact = findViewById(R.id.txtPickupContact);
        txtOrderCost = findViewById(R.id.txtOrderCost);
        txtOfferPrice = findViewById(R.id.txtOfferPrice);
        txtFinalPrice = findViewById(R.id.txtFinalPrice);
        txtPaymentType = findViewById(R.id.txtPaymentType);
        txtOrderType = findViewById(R.id.txtOrderType);
        txtSubTitle = findViewById(R.id.txtSubTitle);
        layoutScheduleDetails = findViewById(R.id.layoutScheduleDetails);
        layoutApplyCoupon = findViewById(R.id.layoutApplyCoupon);

        txtScheduledDetails = findViewById(R.id.txtScheduledDetails);
        buttonPlaceOrder = findViewById(R.id.buttonPlaceOrder);
        layoutMainTotal = findViewById(R.id.layoutMainTotal);
        layoutViewOrderDetails = findViewById(R.id.layoutViewOrderDetails);
        buttonViewOrders = findViewById(R.id.buttonViewOrders);
        layoutAddInsurance = findViewById(R.id.layoutAddInsurance);
        txtProductCost = findViewById(R.id.txtProductCost);
        txtInsuranceCost = findViewById(R.id.txtInsuranceCost);
        txtFinalOrderCost = findViewById(R.id.txtFinalOrderCost);
        layoutFinalPrice = findViewById(R.id.layoutFinalPrice);
        txtOperationCost = findViewById(R.id.txtOperationCost);
        txtPaymentType = findViewById(R.id.txtPaymentType);
        txtGSTAmount = findViewById(R.id.txtGSTAmount);
        txtConvenienceCost = findViewById(R.id.txtConvenienceCost);
        toolbar = findViewById(R.id.toolbar);
        recycler_view = findViewById(R.id.recycler_view);
        layoutSplitPriceDetails = findViewById(R.id.layoutSplitPriceDetails);
        txtScheduledSlot = findViewById(R.id.txtScheduledSlot);
        imageViewType1 = findViewById(R.id.imageViewType1);
        imageViewType2 = findViewById(R.id.imageViewType2);

        // The adapter receives both list references, so the split-price rows it draws are exactly
        // the albumList entries that this activity mutates.
        mAdapter = new ShowPriceSplitAdapter(getApplicationContext(), albumList, albumListPrices);
        mLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        // With stackFromEnd set, the rows are laid out from the bottom of the RecyclerView upward
        // when they do not fill its height.
        mLayoutManager.setStackFromEnd(true);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off so the list moves together with the enclosing ScrollView
        // and does not scroll on its own.
        recycler_view.setNestedScrollingEnabled(false);
        recycler_view.setAdapter(mAdapter);

        insuranceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Checking the box only opens the product-cost popup. Insurance counts as
                    // applied only after Apply_Insurance succeeds and sets
                    // Whether_Insurance_Applied.
                    showInsurancePopup();
                } else {
                    // Unchecking clears the insurance state before repricing, so getParams sends
                    // Whether_Insurance_Applied=false and empty IDs. Example: Cancel in the popup
                    // calls setChecked(false), which lands here and sends a fresh pricing request.
                    Whether_Insurance_Applied = false;
                    UserInsuranceID = "";
                    InsuranceID = "";
                    getPricingDetails();
                    buttonAddInsurance.setVisibility(View.GONE);
                    layoutInsurancePrice.setVisibility(View.GONE);
                }

            }
        });

        //Get Values from Bundle
        Bundle extraBundle = getIntent().getExtras();
        // Without extras, sendPackageOrderPojo stays null and only a toast appears. The click
        // handlers and request builders read that object, so they depend on the extra having been
        // supplied.
        if (null != extraBundle) {
            // The caller must put a Serializable MultipleOrderSummeryPojo under the key
            // "OrderDetails". setValuesFromBundle fills the screen from it and then sends the
            // first pricing request.
            sendPackageOrderPojo = ((MultipleOrderSummeryPojo) extraBundle.getSerializable("OrderDetails"));
            setValuesFromBundle();
        } else {
            Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
        //OnClick Listeners
        buttonViewOrders.setOnClickListener(this);
        buttonPlaceOrder.setOnClickListener(this);
        layoutApplyCoupon.setOnClickListener(this);
        imgBackButton.setOnClickListener(this);
        buttonAddInsurance.setOnClickListener(this);
        buttonCancelInsurance.setOnClickListener(this);
        img_cancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // A tap within 1000 ms of the last accepted one is dropped. Example: taps at 5000 ms and
        // 5600 ms; the second returns here. A tap at 6100 ms passes, because 6100 − 5000 = 1100.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.buttonAddInsurance:
                showInsurancePopup();
                break;
            case R.id.buttonCancelInsurance:
                // The same clearing as the checkbox's unchecked branch. Here the add-insurance
                // button is shown again so the user can re-enter a product cost.
                Whether_Insurance_Applied = false;
                UserInsuranceID = "";
                InsuranceID = "";
                getPricingDetails();
                buttonAddInsurance.setVisibility(View.VISIBLE);
                layoutInsurancePrice.setVisibility(View.GONE);
                break;
            case R.id.buttonPlaceOrder:
                // Booking is a server call. The next screen or the payment sheet appears only
                // after Common_Order_Creation reports success.
                placeSingleOrder();

                break;
            case R.id.buttonViewOrders:
                Intent tradeActivity = new Intent(MultipleOrderSummeryActivity.this, OrdersHistoryActivity.class);
                // Combining NEW_TASK with CLEAR_TASK empties the current task, so back from the
                // orders history cannot return to this summary.
                tradeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(tradeActivity);
                finish();
                break;
            case R.id.imgBackButton:
                // An instant order (delivery type 1) already has a driver request open, so leaving
                // needs a confirmation that cancels it. Any other delivery type simply finishes.
                if (sendPackageOrderPojo.getDeliveryType() == 1) {
                    ShowValidationAlert();
                } else {
                    finish();
                }

                break;
            case R.id.img_cancel:
                // Clears the offer state and reprices. The pricing response then sees a zero
                // discount, puts back the "Apply Coupon" label and swaps the cancel icon for the
                // arrow.
                isCancelled = true;

                Whether_Offer_Applied = false;
                UserDiscountID = "";
                DiscountID = "";
                getPricingDetails();

                break;
            case R.id.layoutApplyCoupon:

                Intent sendOffer = new Intent(MultipleOrderSummeryActivity.this, ListAllOffersActivity.class);
                Bundle mBundleOS = new Bundle();
                // Passes the whole order, together with the pickup coordinates from its common
                // address, to the offer list. The chosen code comes back as the "OfferCode" extra
                // in onActivityResult.
                mBundleOS.putInt("Indicator", 2);
                mBundleOS.putString("latitude", sendPackageOrderPojo.getCommonAddresPojo().getLatitude());
                mBundleOS.putString("longitude", sendPackageOrderPojo.getCommonAddresPojo().getLongitude());
                mBundleOS.putSerializable("Data", sendPackageOrderPojo);
                sendOffer.putExtras(mBundleOS);
                startActivityForResult(sendOffer, GET_OFFER_CODE);
                break;

            default:
                break;
        }
    }

    /**
     * Confirmation for leaving an instant order. Only the "Yes" choice sends the cancellation
     * request; the activity stays open until that request succeeds.
     */
    public void ShowValidationAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MultipleOrderSummeryActivity.this);
        alertDialogBuilder.setMessage("Do you really want to cancel order?");
        // setCancelable(false) means back and outside taps cannot close the dialog, so the user
        // has to choose one of the two buttons.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                cancelInstantOrderDriverRequest();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    private void cancelInstantOrderDriverRequest() {

        // dismiss is used in this request's handlers, whereas the other requests call hide on the
        // same pDialog.
        pDialog.setTitle("Loading....");
        pDialog.show();

        // Tag used to cancel the request
        String tag_string_req = "req_login";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.parcelly.example/app/Instant_Order_Request_Status_Cancelled", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("deliveryPricing", "Roles Response: " + response);

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    // On success the screen does not read the extras. It opens the trader home and
                    // clears the task, so the cancelled summary is gone from the back stack.
                    if (jsonObject.getBoolean("success")) {
                        pDialog.dismiss();

                        JSONObject jsonExtras = jsonObject.getJSONObject("extras");


                        Intent tradeActivity = new Intent(MultipleOrderSummeryActivity.this, TraderBottomNavigationView.class);
                        tradeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(tradeActivity);
                        finish();

                    } else {
                        pDialog.dismiss();
                        Log.v("responce", "erro4");
                        int response_status = jsonObject.getJSONObject("extras").getInt("msg");
                        // Statuses 5 and 6 both count as an expired session. Every request here
                        // handles them the same way: a toast, then the login screen with the task
                        // cleared.
                        if (response_status == 6 || response_status == 5) {
                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();

                            Intent tradeActivity = new Intent(getApplicationContext(), LoginScreenActivity.class);
                            tradeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(tradeActivity);
                            finish();

                        } else {
                            // Any other status code is used as an index into
                            // AllVariables.ApiMessages, so it has to fall within that array's
                            // bounds.
                            mCommonMethods.showalert(AllVariables.ApiMessages[response_status]);
                        }

                    }

                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());
                    // error in getting json
                    pDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                pDialog.dismiss();
                // The builder only exists once the insurance popup has been shown
                if (dialogBuilder != null) {
                    dialogBuilder.setCancelable(true);
                }
                mCommonMethods.showToast("No Internet Connection please try again");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SessionID"));

                // Only the instant request ID identifies what to cancel, together with the
                // credential trio from shared preferences that every request sends.
                params.put("InstantOrderRequestID", sendPackageOrderPojo.getInstantOrderRequestID());

                return params;
            }
        };
        // retry status on volley failure
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    /**
     * Registers insurance for the declared package value, which the popup has already checked to
     * be no more than 50000. On success it stores the returned IDs, shows the value and reprices.
     */
    private void getInsurancePriceServer(final double Total_Package_Amount) {
        pDialog.show();
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.parcelly.example/app/Apply_Insurance", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response);

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getBoolean("success")) {

                        // The two IDs are read from extras.Data and kept in fields. From now on
                        // getPricingDetails and placeSingleOrder send them, because
                        // Whether_Insurance_Applied is true.
                        JSONObject jsonData = jsonObject.getJSONObject("extras").getJSONObject("Data");
                        Whether_Insurance_Applied = true;
                        UserInsuranceID = jsonData.getString("UserInsuranceID");
                        InsuranceID = jsonData.getString("InsuranceID");

                        // Shows the amount as the double's default string. Example: an input of
                        // 45000 appears as "Rs. 45000.0".
                        txtProductCost.setText("Rs. " + String.valueOf(Total_Package_Amount));
                        Toast.makeText(mContext, "Insurance added successfully", Toast.LENGTH_SHORT).show();
                        buttonAddInsurance.setVisibility(View.GONE);
                        layoutInsurancePrice.setVisibility(View.VISIBLE);
                        pDialog.hide();
                        // The pricing request runs after the flag and IDs are set, so its body
                        // already carries the insurance, and the returned Insurance_Amount fills
                        // txtInsuranceCost.
                        getPricingDetails();

                    } else {
                        Log.v("responce", "erro4");

                        pDialog.hide();
                        int response_status = jsonObject.getJSONObject("extras").getInt("msg");
                        // Status 130 gets its own toast before the generic lookup. The same check
                        // appears in the offer, pricing and order-creation handlers.
                        if (response_status == 130) {
                            Toast.makeText(getApplicationContext(), "Please update date of birth to avail offer", Toast.LENGTH_SHORT).show();
                        } else if (response_status == 6 || response_status == 5) {

                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent tradeActivity = new Intent(getApplicationContext(), LoginScreenActivity.class);
                            tradeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(tradeActivity);
                            finish();

                        } else {
                            mCommonMethods.showalert(AllVariables.ApiMessages[response_status]);
                        }

                    }

                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());
                    // error in getting json
                    pDialog.hide();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                pDialog.hide();
                mCommonMethods.showToast("No Internet Connection please try again");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SessionID"));
                params.put("Service_Type", String.valueOf(sendPackageOrderPojo.getDeliveryType()));
                params.put("PriceQuoteID", sendPackageOrderPojo.getPriceQuoteID());
                // The amount goes to the server as the double's default string, for example
                // "45000.0", next to the service type and price quote ID of the order.
                params.put("Total_Package_Amount", String.valueOf(Total_Package_Amount));

                return params;
            }
        };
        // retry status on volley failure
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    /**
     * Parses the text and formats it to two decimals with half-up rounding. Example: "123.456"
     * becomes "123.46" and "80.0" becomes "80.00". Text that is not numeric makes
     * Double.parseDouble throw NumberFormatException.
     */
    public String getDecimalString(String doublNumber) {
        double number = Double.parseDouble(doublNumber);

        // String.format without a Locale uses the device's default locale, so the decimal
        // separator can differ by locale.
        String formatedString = String.format("%.2f", number);
        return formatedString;
    }

    /**
     * Hands the order and the server's MainOrderID to ChangeScheduledSlotsActivity and clears the
     * task. MainOrderID is set only by a successful Common_Order_Creation response, so this must
     * run after that.
     */
    private void gotoNextScreen() {
        Intent tradeActivity = new Intent(MultipleOrderSummeryActivity.this, ChangeScheduledSlotsActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("OrderInfo", sendPackageOrderPojo);
        extras.putString("MainOrderId", MainOrderID);
        tradeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        tradeActivity.putExtras(extras); //Optional parameters
        startActivity(tradeActivity);
        finish();
    }

    private void setValuesFromBundle() {
        try {

            // Only indicator values 2 and 3 change the titles and icons. Any other value leaves
            // the layout defaults.
            if (indicator == 2) {
                txtLabelTitle.setText("Your Drop Locations");
                txtSubTitle.setText("Drop Locations");
                imageViewType1.setImageDrawable(getResources().getDrawable(R.drawable.ic_pickup_point));
                imageViewType2.setImageDrawable(getResources().getDrawable(R.drawable.ic_drop_point));
            } else if (indicator == 3) {
                txtLabelTitle.setText("Your Pickup Locations");
                txtSubTitle.setText("Pickup Locations");
                imageViewType1.setImageDrawable(getResources().getDrawable(R.drawable.ic_drop_point));
                imageViewType2.setImageDrawable(getResources().getDrawable(R.drawable.ic_pickup_point));
            }
            txtPickLocation.setText(sendPackageOrderPojo.getCommonAddresPojo().getAddress());
            multiplePackageDetailsPojos = sendPackageOrderPojo.getMultiplePackageDetailsPojos();
            // The coupon card and the insurance section appear only when the order enables them,
            // so their click paths cannot be reached otherwise.
            if (sendPackageOrderPojo.isWhether_Offer() == true) {
                layoutApplyCoupon.setVisibility(View.VISIBLE);
            } else {
                layoutApplyCoupon.setVisibility(View.GONE);
            }
            if (sendPackageOrderPojo.isWhether_Insurance() == true) {
                layoutAddInsurance.setVisibility(View.VISIBLE);
            } else {
                layoutAddInsurance.setVisibility(View.GONE);
            }

            // Delivery type 1 is shown as "Pickup Now" with no schedule. Type 2 shows the slot
            // window and date, which must then be present on the order.
            if (sendPackageOrderPojo.getDeliveryType() == 1) {
                txtOrderType.setText("Pickup Now");
                layoutScheduleDetails.setVisibility(View.GONE);
            } else if (sendPackageOrderPojo.getDeliveryType() == 2) {
                txtOrderType.setText("Scheduled");
                layoutScheduleDetails.setVisibility(View.VISIBLE);
                // The slot is shown as start and end joined by a dash, for example "10:00-12:00"
                // when the slot has those two values.
                txtScheduledSlot.setText(sendPackageOrderPojo.getWindowsSlotPojo().getStart_at() + "-" + sendPackageOrderPojo.getWindowsSlotPojo().getEnd_at());
                txtScheduledDetails.setText(sendPackageOrderPojo.getEod_options_pojo().getStrDate());
            }

            // Payment type 1 is Online, 2 is Cash at Pickup and 3 is Cash at Drop. Each sets the
            // button text to "Book".
            if (sendPackageOrderPojo.getPaymentType() == 1) {
                txtPaymentType.setText("Online");
                buttonPlaceOrder.setText("Book");
            } else if (sendPackageOrderPojo.getPaymentType() == 2) {
                buttonPlaceOrder.setText("Book");
                txtPaymentType.setText("Cash at Pickup");
                // Per-package split prices appear only when the cash is collected at the
                // individual locations: cash at pickup with indicator 3, or cash at drop with
                // indicator 2.
                if (indicator == 3) {
                    layoutSplitPriceDetails.setVisibility(View.VISIBLE);
                    setSplitValuesRecyclerViewDetails();
                } else {
                    layoutSplitPriceDetails.setVisibility(View.GONE);
                }
            } else if (sendPackageOrderPojo.getPaymentType() == 3) {
                if (indicator == 2) {
                    layoutSplitPriceDetails.setVisibility(View.VISIBLE);
                    setSplitValuesRecyclerViewDetails();
                } else {
                    layoutSplitPriceDetails.setVisibility(View.GONE);
                }
                buttonPlaceOrder.setText("Book");
                txtPaymentType.setText("Cash at Drop");
            }
            // The inner try keeps a missing pickup contact from aborting the outer block, which
            // would skip the driver details and the first pricing request.
            try {
                txtPickupContact.setText(sendPackageOrderPojo.getCommonContactPojo().getContactName() + " " + sendPackageOrderPojo.getCommonContactPojo().getContactPhoneNumber());
            } catch (Exception pickupException) {
                pickupException.printStackTrace();
            }
            // The orders count is the number of packages. Example: three drop packages show "3".
            txtOrdersCount.setText(String.valueOf(sendPackageOrderPojo.getMultiplePackageDetailsPojos().size()));
            //drivers data set (a scheduled order has no driver yet)
            DriverPojo dataModel = sendPackageOrderPojo.getDriverPojo();
            if (dataModel != null) {
                txtDriverName.setText(dataModel.getDriver_Name());
                txtDriverPhoneNumber.setText(dataModel.getDriver_Phone_Number());
                txtDriverVehicleType.setText(dataModel.getVehicleNumber() + " , " + dataModel.getVehicle_Name());

                // The driver photo is loaded with Glide only when the driver data says an image is
                // available; otherwise the view keeps its layout default.
                if (dataModel.isImageAvailable()) {

                    Glide
                            .with(mContext)
                            .load(dataModel.getImageOriginal())
                            .into(imageViewDriver);

                }
            }
            // This is the first pricing request, sent without offer or insurance. It runs last in
            // the try, so any exception earlier in the block keeps it from being sent.
            getPricingDetails();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Builds a new dialog each time and keeps it in alertDialog, which the submit and cancel
     * handlers close. The builder is kept too, and the cancel request's error handler uses it.
     */
    private void showInsurancePopup() {
        dialogBuilder = new AlertDialog.Builder(MultipleOrderSummeryActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.layout_product_insurance_popup, null);
        dialogBuilder.setView(dialogView);
        // Not cancelable, so only Submit or Cancel closes the popup. Cancel also unchecks the
        // insurance box.
        dialogBuilder.setCancelable(false);
        Button submit_button = dialogView.findViewById(R.id.buttonSubmit);
        Button buttonCancel = dialogView.findViewById(R.id.buttonCancel);
        final EditText editTextProductCost = dialogView.findViewById(R.id.editTextProductCost);

        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.show();

        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty field shows an inline error and the dialog stays open. Text is required
                // before it is parsed as a number.
                if (editTextProductCost.getText().length() <= 0 || editTextProductCost.getText() == null) {

                    editTextProductCost.setError("Please Enter Price");
                } else if (Double.parseDouble(editTextProductCost.getText().toString().trim()) > 50000) {
                    editTextProductCost.setError("Amount cannot be more than Rs 50,000");
                } else {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }

                    // The dialog is closed before the request, and the parsed value is passed on
                    // as the insured package amount.
                    getInsurancePriceServer(Double.parseDouble(editTextProductCost.getText().toString()));

                }


            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box is unchecked only while the dialog is showing. Unchecking sends a
                // pricing request through the checkbox listener.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    insuranceCheckBox.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a successful return from the offer list counts. The catch also absorbs a null
        // result Intent, which would make getStringExtra throw.
        if (requestCode == GET_OFFER_CODE && resultCode == RESULT_OK) {
            try {
                getDataFromServer(data.getStringExtra("OfferCode"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds one row per package with its drop address and contact. It then fills the prices from
     * the cash pricing that matches the delivery type.
     */
    private void setSplitValuesRecyclerViewDetails() {
        for (int i = 0; i < multiplePackageDetailsPojos.size(); i++) {
            PriceSplitAdapterPojo dataModel = new PriceSplitAdapterPojo();
            MultiplePackageDetailsPojo mPackageDetailsPojo = multiplePackageDetailsPojos.get(i);
            dataModel.setAddressPojo(mPackageDetailsPojo.getDropAddressPojo());
            dataModel.setContactPojo(mPackageDetailsPojo.getDropContactPojo());
            // Rows are appended to albumList; the list is not cleared first.
            albumList.add(dataModel);
        }

        // Each pricing entry's Order_Number is 1-based and picks its row. Example: an entry with
        // Order_Number 3 sets the price on row index 2. The pricing list needs at least as many
        // entries as there are rows.
        for (int i = 0; i < albumList.size(); i++) {
            if (sendPackageOrderPojo.getDeliveryType() == 1) {
                albumList.get(sendPackageOrderPojo.getInstantCashPricePojo().getSplitPricingPojoList().get(i).getOrder_Number() - 1).setSplitPrice(sendPackageOrderPojo.getInstantCashPricePojo().getSplitPricingPojoList().get(i).getFinal_Delivery_Price());
            } else if (sendPackageOrderPojo.getDeliveryType() == 2) {
                albumList.get(sendPackageOrderPojo.getScheduledCashPricePojo().getSplitPricingPojoList().get(i).getOrder_Number() - 1).setSplitPrice(sendPackageOrderPojo.getScheduledCashPricePojo().getSplitPricingPojoList().get(i).getFinal_Delivery_Price());
            }
        }
        // One notify after all prices are set redraws the whole split list at once.
        mAdapter.notifyDataSetChanged();
    }

    /*
    Offer Data Fetch
     */
    private void getDataFromServer(final String OfferCode) {
        // Applies an offer code. On success it records the discount IDs and the summed discount,
        // writes each entry's price into the matching split row by position, shows the code and
        // reprices.
        pDialog.show();
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.parcelly.example/app/Apply_Discount_Offer", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response);

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getBoolean("success")) {


                        JSONObject jsonExtras = jsonObject.getJSONObject("extras");
                        // Setting the flag here makes the repricing at the end of this branch, and
                        // any later order creation, send DiscountID and UserDiscountID.
                        Whether_Offer_Applied = true;
                        Toast.makeText(mContext, "Offer Code applied successfully", Toast.LENGTH_SHORT).show();
                        txtOrderCost.setText("Rs. " + jsonExtras.getString("Total_Final_Delivery_Price"));

                        JSONArray mjsonArray = jsonExtras.getJSONArray("Price_Data_Array");
                        double Discount_Offer_Amount = 0;
                        for (int i = 0; i < mjsonArray.length(); i++) {

                            JSONObject jsonPriceData = mjsonArray.getJSONObject(i);
                            // The discount is summed over all entries, for example 20.0 + 15.5 =
                            // 35.5. DiscountID is overwritten on each pass, so it keeps the last
                            // entry's value.
                            Discount_Offer_Amount += Double.parseDouble(jsonPriceData.getString("Discount_Offer_Amount"));
                            DiscountID = jsonPriceData.getString("DiscountID");
                            if (albumList.size() != 0) {
                                // Rows are updated by array position, not by Order_Number. The
                                // response array must not be longer than albumList whenever split
                                // rows exist.
                                albumList.get(i).setSplitPrice(jsonPriceData.getString("Final_Delivery_Price"));
                            }

                        }

                        txtOfferPrice.setText("Rs." + String.valueOf(Discount_Offer_Amount));
                        UserDiscountID = jsonExtras.getString("UserDiscountID");

                        if (albumList.size() != 0) {
                            mAdapter.notifyDataSetChanged();
                        }

                        // The code label and the cancel icon are set before repricing. A non-zero
                        // discount in the pricing response keeps them; a zero discount resets the
                        // label to "Apply Coupon".
                        txt_offer_code.setText("CODE : " + OfferCode);
                        img_side_arrow.setVisibility(View.GONE);
                        img_cancel.setVisibility(View.VISIBLE);
                        getPricingDetails();
                        pDialog.hide();


                    } else {
                        Log.v("responce", "erro4");

                        pDialog.hide();
                        int response_status = jsonObject.getJSONObject("extras").getInt("msg");
                        if (response_status == 130) {
                            Toast.makeText(getApplicationContext(), "Please update date of birth to avail offer", Toast.LENGTH_SHORT).show();
                        } else if (response_status == 6 || response_status == 5) {

                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent tradeActivity = new Intent(getApplicationContext(), LoginScreenActivity.class);
                            tradeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(tradeActivity);
                            finish();

                        } else {
                            mCommonMethods.showalert(AllVariables.ApiMessages[response_status]);
                        }

                    }

                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());
                    // error in getting json
                    pDialog.hide();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                pDialog.hide();
                mCommonMethods.showToast("No Internet Connection please try again");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SessionID"));
                // Maps the payment type to the server's pair: 1 gives Collection_Type 1 and
                // Order_Type 2; 2 gives Order_Type 1 and Collection_Type 1; 3 gives Order_Type 1
                // and Collection_Type 2. Other types send neither key.
                if (sendPackageOrderPojo.getPaymentType() == 1) {
                    params.put("Collection_Type", "1");
                    params.put("Order_Type", "2");
                } else if (sendPackageOrderPojo.getPaymentType() == 2) {
                    params.put("Order_Type", "1");
                    params.put("Collection_Type", "1");
                } else if (sendPackageOrderPojo.getPaymentType() == 3) {
                    params.put("Order_Type", "1");
                    params.put("Collection_Type", "2");
                }
                params.put("Service_Type", String.valueOf(sendPackageOrderPojo.getDeliveryType()));
                params.put("Discount_Code", OfferCode);
                params.put("PriceQuoteID", sendPackageOrderPojo.getPriceQuoteID());
                // The order must carry an Eod_options_pojo even for instant delivery, because its
                // date string is read here without a check.
                params.put("Date", sendPackageOrderPojo.getEod_options_pojo().getStrDate());

                return params;
            }
        };
        // retry status on volley failure
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    /*
    Here we will fetch price details here
     */
    private void getPricingDetails() {
        // Fetches the full pre-order price breakdown for the current offer and insurance state and
        // writes it to the summary fields. It runs at start, after each apply or clear, and after
        // a price-change notice.
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.parcelly.example/app/Fetch_Complete_Preorder_Pricing_Information", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response);

                double Final_Delivery_Price, GST_Amount;
                double Final_Driver_Delivery_Price;
                double Discount_Offer_Amount = 0, Operation_Amount, Insurance_Amount, Convenience_Fee_Prices;
                try {

                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getBoolean("success")) {

                        JSONObject jsonExtras = jsonObject.getJSONObject("extras");
                        JSONArray mJsonArray = jsonExtras.getJSONArray("Data");
                        // A single priced entry is shown as read, through the double's default
                        // string, with no rounding. Example: 120.5 shows as "Rs. 120.5".
                        if (mJsonArray.length() == 1) {
                            JSONObject mObj = mJsonArray.getJSONObject(0);
                            Final_Delivery_Price = mObj.getDouble("Final_Delivery_Price");
                            Discount_Offer_Amount = mObj.getDouble("Discount_Offer_Amount");
                            GST_Amount = mObj.getDouble("GST_Amount");
                            Final_Driver_Delivery_Price = mObj.getDouble("Final_Driver_Delivery_Price");

                            Insurance_Amount = mObj.getDouble("Insurance_Amount");
                            Operation_Amount = mObj.getDouble("Operation_Amount");
                            Convenience_Fee_Prices = mObj.getDouble("Convenience_Fee_Prices");
                            // The order cost shown is the driver delivery price, while both
                            // final-price fields show Final_Delivery_Price.
                            txtOrderCost.setText("Rs. " + String.valueOf(Final_Driver_Delivery_Price));
                            txtOfferPrice.setText("Rs. " + String.valueOf(Discount_Offer_Amount));
                            txtFinalOrderCost.setText("Rs. " + String.valueOf(Final_Delivery_Price));
                            txtFinalPrice.setText("Rs. " + String.valueOf(Final_Delivery_Price));
                            txtGSTAmount.setText("Rs. " + String.valueOf(GST_Amount));
                            txtInsuranceCost.setText("Rs. " + String.valueOf(Insurance_Amount));
                            // The operation cost shown includes the convenience fee. Example:
                            // Operation_Amount 30 and Convenience_Fee_Prices 10 show "Rs. 40.0",
                            // while the convenience row alone shows "Rs. 10.0".
                            txtOperationCost.setText("Rs. " + String.valueOf(Operation_Amount + Convenience_Fee_Prices));
                            txtConvenienceCost.setText("Rs. " + String.valueOf(Convenience_Fee_Prices));

                            // A zero discount means no offer is active, so the coupon row goes
                            // back to its "Apply Coupon" state. Any other value keeps the current
                            // label and shows the cancel icon.
                            if (Discount_Offer_Amount == 0) {
                                txt_offer_code.setText("Apply Coupon");
                                img_side_arrow.setVisibility(View.VISIBLE);
                                img_cancel.setVisibility(View.GONE);
                            } else {
                                img_side_arrow.setVisibility(View.GONE);
                                img_cancel.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // This branch also handles an empty Data array, in which case every
                            // total stays 0 and shows "Rs. 0.00".
                            double Final_Delivery_PriceTotal = 0, GST_AmountTotal = 0;
                            double Final_Driver_Delivery_PriceTotal = 0;
                            double Discount_Offer_AmountTotal = 0, Operation_AmountTotal = 0, Insurance_AmountTotal = 0, Convenience_Fee_PricesTotal = 0;
                            // Every field is summed across the entries. Example:
                            // Final_Delivery_Price values 120.5 and 80.25 give 200.75, shown as
                            // "Rs. 200.75".
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject mObj = mJsonArray.getJSONObject(i);
                                Final_Driver_Delivery_PriceTotal += mObj.getDouble("Final_Driver_Delivery_Price");
                                Final_Delivery_PriceTotal += mObj.getDouble("Final_Delivery_Price");
                                Discount_Offer_AmountTotal += mObj.getDouble("Discount_Offer_Amount");
                                GST_AmountTotal += mObj.getDouble("GST_Amount");

                                Insurance_AmountTotal += mObj.getDouble("Insurance_Amount");
                                Convenience_Fee_PricesTotal += mObj.getDouble("Convenience_Fee_Prices");
                                Operation_AmountTotal += mObj.getDouble("Operation_Amount");
                            }
                            // Totals pass through getDecimalString so they show two decimals,
                            // unlike the single-entry branch.
                            txtOrderCost.setText("Rs. " + getDecimalString(String.valueOf(Final_Driver_Delivery_PriceTotal)));
                            txtOfferPrice.setText("Rs. " + getDecimalString(String.valueOf(Discount_Offer_AmountTotal)));
                            txtFinalOrderCost.setText("Rs. " + getDecimalString(String.valueOf(Final_Delivery_PriceTotal)));
                            txtFinalPrice.setText("Rs. " + getDecimalString(String.valueOf(Final_Delivery_PriceTotal)));
                            txtGSTAmount.setText("Rs. " + getDecimalString(String.valueOf(GST_AmountTotal)));
                            txtInsuranceCost.setText("Rs. " + getDecimalString(String.valueOf(Insurance_AmountTotal)));
                            txtOperationCost.setText("Rs. " + getDecimalString(String.valueOf(Operation_AmountTotal + Convenience_Fee_PricesTotal)));
                            txtConvenienceCost.setText("Rs. " + getDecimalString(String.valueOf(Convenience_Fee_PricesTotal)));

                            // The same coupon-state rule as the single entry, applied to the
                            // summed discount.
                            if (Discount_Offer_AmountTotal == 0) {
                                txt_offer_code.setText("Apply Coupon");
                                img_side_arrow.setVisibility(View.VISIBLE);
                                img_cancel.setVisibility(View.GONE);
                            } else {
                                img_side_arrow.setVisibility(View.GONE);
                                img_cancel.setVisibility(View.VISIBLE);
                            }
                        }
                        pDialog.hide();


                    } else {
                        Log.v("responce", "erro4");

                        pDialog.hide();
                        int response_status = jsonObject.getJSONObject("extras").getInt("msg");
                        if (response_status == 130) {
                            Toast.makeText(getApplicationContext(), "Please update date of birth to avail offer", Toast.LENGTH_SHORT).show();
                        } else if (response_status == 125) {
                            // Status 125 reports an invalid convenience fee as a toast, and the
                            // summary fields keep their previous values.
                            Toast.makeText(getApplicationContext(), "Invalid convenience fee", Toast.LENGTH_SHORT).show();
                        } else if (response_status == 97) {
                            // Status 97 means the quoted prices changed. showPopup gives a
                            // non-cancelable notice whose Ok button sends this pricing request
                            // again.
                            showPopup();
                        } else if (response_status == 6 || response_status == 5) {

                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent tradeActivity = new Intent(getApplicationContext(), LoginScreenActivity.class);
                            tradeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(tradeActivity);
                            finish();

                        } else {
                            mCommonMethods.showalert(AllVariables.ApiMessages[response_status]);
                        }

                    }

                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());
                    // error in getting json
                    pDialog.hide();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                pDialog.hide();

                mCommonMethods.showToast("No Internet Connection please try again");

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds the request body, so the offer and
                // insurance fields are read at send time, not when this method is called.
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));


                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SessionID"));

                if (sendPackageOrderPojo.getPaymentType() == 1) {
                    params.put("Collection_Type", "1");
                    params.put("Order_Type", "2");
                } else if (sendPackageOrderPojo.getPaymentType() == 2) {
                    params.put("Order_Type", "1");
                    params.put("Collection_Type", "1");
                } else if (sendPackageOrderPojo.getPaymentType() == 3) {
                    params.put("Order_Type", "1");
                    params.put("Collection_Type", "2");
                }
                // Instant delivery sends the driver and request IDs with empty slot fields.
                // Scheduled delivery sends the slot window with empty driver fields. Any other
                // type sends neither group.
                if (sendPackageOrderPojo.getDeliveryType() == 1) {
                    params.put("DriverID", sendPackageOrderPojo.getDriverID());
                    params.put("InstantOrderRequestID", sendPackageOrderPojo.getInstantOrderRequestID());
                    params.put("UserSlotRequestID", "");
                    params.put("WindowID", "");
                    params.put("Start_at", "");
                    params.put("End_at", "");
                } else if (sendPackageOrderPojo.getDeliveryType() == 2) {
                    params.put("DriverID", "");
                    params.put("InstantOrderRequestID", "");
                    params.put("WindowID", sendPackageOrderPojo.getWindowsSlotPojo().getWindowID());
                    params.put("UserSlotRequestID", sendPackageOrderPojo.getWindowsSlotPojo().getUserSlotRequestID());
                    params.put("Start_at", sendPackageOrderPojo.getWindowsSlotPojo().getStart_at());
                    params.put("End_at", sendPackageOrderPojo.getWindowsSlotPojo().getEnd_at());
                }
                // Sub_Trip_Type is read again from shared preferences, the same
                // "Trader_Order_Type" value that set indicator in init.
                params.put("Sub_Trip_Type", String.valueOf(mAllsharedpreference.getShared_Int("Trader_Order_Type")));
                params.put("Service_Type", String.valueOf(sendPackageOrderPojo.getDeliveryType()));
                // The flag is sent as the text "true" or "false", and its IDs are sent only while
                // it is true.
                params.put("Whether_Offer_Applied", String.valueOf(Whether_Offer_Applied));
                if (Whether_Offer_Applied == true) {
                    params.put("DiscountID", DiscountID);
                    params.put("UserDiscountID", UserDiscountID);
                } else {
                    params.put("DiscountID", "");
                    params.put("UserDiscountID", "");
                }

                params.put("Whether_Insurance_Applied", String.valueOf(Whether_Insurance_Applied));
                if (Whether_Insurance_Applied == true) {
                    params.put("UserInsuranceID", UserInsuranceID);
                    params.put("InsuranceID", InsuranceID);
                } else {
                    params.put("UserInsuranceID", "");
                    params.put("InsuranceID", "");
                }

                params.put("PriceQuoteID", sendPackageOrderPojo.getPriceQuoteID());
                params.put("Date", sendPackageOrderPojo.getEod_options_pojo().getStrDate());
                // Payment_Type is sent as "1" for every payment type. The actual payment choice
                // travels through Order_Type and Collection_Type.
                params.put("Payment_Type", "1");

                return params;
            }
        };
        // retry status on volley failure
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");

    }

    /*
    Here we will place the order
     */
    private void placeSingleOrder() {
        // Creates the order with the same parameters as the pricing request. On success it keeps
        // MainOrderID, then opens the payment sheet for online payment or goes straight to the
        // next screen for cash.
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.parcelly.example/app/Common_Order_Creation", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response);

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getBoolean("success")) {
                        JSONObject jsonArray = jsonObject.getJSONObject("extras");
                        // MainOrderID is kept in a field because gotoNextScreen, reached later
                        // through onPaymentSuccess, reads it.
                        MainOrderID = jsonArray.getString("MainOrderID");
                        String Total_Final_Delivery_Price = jsonArray.getString("Total_Final_Delivery_Price");

                        // Online payment opens Checkout with the server's total for delivery types
                        // 1 and 2. For any other delivery type no payment starts and only the
                        // spinner is hidden.
                        if (sendPackageOrderPojo.getPaymentType() == 1) {
                            if (sendPackageOrderPojo.getDeliveryType() == 1) {

                                // The total comes back as a string and is parsed here. Example:
                                // "249.5" becomes 249.5 and is charged as 24950.
                                startPayment(Double.parseDouble(Total_Final_Delivery_Price), MainOrderID);

                            } else if (sendPackageOrderPojo.getDeliveryType() == 2) {
                                startPayment(Double.parseDouble(Total_Final_Delivery_Price), MainOrderID);

                            }
                        } else if (sendPackageOrderPojo.getPaymentType() == 2 || sendPackageOrderPojo.getPaymentType() == 3) {
                            // Cash orders, whether at pickup or at drop, need no payment step and
                            // move on right away.
                            gotoNextScreen();
                        }

                        pDialog.hide();


                    } else {
                        Log.v("responce", "erro4");

                        pDialog.hide();
                        int response_status = jsonObject.getJSONObject("extras").getInt("msg");
                        if (response_status == 130) {
                            Toast.makeText(getApplicationContext(), "Please update date of birth to avail offer", Toast.LENGTH_SHORT).show();
                        } else if (response_status == 125) {
                            Toast.makeText(getApplicationContext(), "Invalid convenience fee", Toast.LENGTH_SHORT).show();
                        } else if (response_status == 97) {
                            showPopup();
                        } else if (response_status == 6 || response_status == 5) {

                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent tradeActivity = new Intent(getApplicationContext(), LoginScreenActivity.class);
                            tradeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(tradeActivity);
                            finish();

                        } else {
                            // The same lookup into ApiMessages as the other handlers, with the
                            // same rule that the status must be a valid index.
                            mCommonMethods.showalert(AllVariables.ApiMessages[response_status]);
                        }

                    }

                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());
                    // error in getting json
                    pDialog.hide();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                pDialog.hide();

                mCommonMethods.showToast("No Internet Connection please try again");

            }
        }) {

            // The body is built the same way as in getPricingDetails, so the order is created with
            // exactly the options the summary was last priced with.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));


                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SessionID"));

                if (sendPackageOrderPojo.getPaymentType() == 1) {
                    params.put("Collection_Type", "1");
                    params.put("Order_Type", "2");
                } else if (sendPackageOrderPojo.getPaymentType() == 2) {
                    params.put("Order_Type", "1");
                    params.put("Collection_Type", "1");
                } else if (sendPackageOrderPojo.getPaymentType() == 3) {
                    params.put("Order_Type", "1");
                    params.put("Collection_Type", "2");
                }
                if (sendPackageOrderPojo.getDeliveryType() == 1) {
                    params.put("DriverID", sendPackageOrderPojo.getDriverID());
                    params.put("InstantOrderRequestID", sendPackageOrderPojo.getInstantOrderRequestID());
                    params.put("UserSlotRequestID", "");
                    params.put("WindowID", "");
                    params.put("Start_at", "");
                    params.put("End_at", "");
                } else if (sendPackageOrderPojo.getDeliveryType() == 2) {
                    params.put("DriverID", "");
                    params.put("InstantOrderRequestID", "");
                    params.put("WindowID", sendPackageOrderPojo.getWindowsSlotPojo().getWindowID());
                    params.put("UserSlotRequestID", sendPackageOrderPojo.getWindowsSlotPojo().getUserSlotRequestID());
                    params.put("Start_at", sendPackageOrderPojo.getWindowsSlotPojo().getStart_at());
                    params.put("End_at", sendPackageOrderPojo.getWindowsSlotPojo().getEnd_at());
                }
                params.put("Sub_Trip_Type", String.valueOf(mAllsharedpreference.getShared_Int("Trader_Order_Type")));
                params.put("Service_Type", String.valueOf(sendPackageOrderPojo.getDeliveryType()));
                params.put("Whether_Offer_Applied", String.valueOf(Whether_Offer_Applied));
                if (Whether_Offer_Applied == true) {
                    params.put("DiscountID", DiscountID);
                    params.put("UserDiscountID", UserDiscountID);
                } else {
                    params.put("DiscountID", "");
                    params.put("UserDiscountID", "");
                }

                params.put("Whether_Insurance_Applied", String.valueOf(Whether_Insurance_Applied));
                if (Whether_Insurance_Applied == true) {
                    params.put("UserInsuranceID", UserInsuranceID);
                    params.put("InsuranceID", InsuranceID);
                } else {
                    params.put("UserInsuranceID", "");
                    params.put("InsuranceID", "");
                }

                params.put("PriceQuoteID", sendPackageOrderPojo.getPriceQuoteID());
                params.put("Date", sendPackageOrderPojo.getEod_options_pojo().getStrDate());
                params.put("Payment_Type", "1");

                return params;
            }
        };
        // retry status on volley failure
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");

    }

    /**
     * Tells the user the quoted prices changed. Dismissing it sends a fresh pricing request, so
     * the summary shows the server's new values before the user books again.
     */
    private void showPopup() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MultipleOrderSummeryActivity.this);
        alertDialogBuilder.setTitle("Alert");
        alertDialogBuilder.setMessage("Prices has been changed,Please press Ok to reload prices");
        alertDialogBuilder
                .setCancelable(false)
                .setNegativeButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                getPricingDetails();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Opens the Razorpay payment sheet for the amount, with the order ID in the notes. The result
     * arrives later in onPaymentSuccess or onPaymentError.
     */
    public void startPayment(double amount, String orderID) {

        final Checkout checkout = new Checkout();
        checkout.setFullScreenDisable(true);
        try {
            JSONObject options = new JSONObject();
            options.put("name", "Parcelly");
            JSONObject notesObject = new JSONObject();
            // The notes object carries MainOrderID with the payment, so the server can match the
            // payment to the created order.
            notesObject.put("MainOrderID", orderID);
            options.put("notes", notesObject);
            options.put("description", "Order Payment");
            options.put("currency", "INR");
            // The amount is sent in hundredths, rounded to a whole number. Example: 249.5 × 100 =
            // 24950, sent as "24950"; 100 becomes "10000".
            options.put("amount", String.valueOf(Math.round(amount * 100)));

            checkout.open(this, options);
            checkout.setFullScreenDisable(true);

        } catch (Exception e) {
            // A failure to build the options or open the sheet is only logged. No callback fires
            // and the user stays on this screen.
            Log.v("ErrorException", "Error in starting Razorpay Checkout", e);

        }
    }

    @Override
    public void onPaymentSuccess(String s) {
        // After a successful payment the user moves to the slot screen with the MainOrderID kept
        // from order creation.
        gotoNextScreen();
    }

    @Override
    public void onPaymentError(int i, String s) {
        // The error description is shown in the toast. The order already exists on the server, so
        // the user is sent to the orders history rather than back to booking.
        Toast.makeText(getApplicationContext(), "Payment failed " + s, Toast.LENGTH_SHORT).show();

        Intent tradeActivity = new Intent(MultipleOrderSummeryActivity.this, OrdersHistoryActivity.class);
        tradeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(tradeActivity);
        finish();
    }

    @Override
    public void onBackPressed() {
        // An instant order asks first and cancels its driver request, as the toolbar's back does.
        if (sendPackageOrderPojo != null && sendPackageOrderPojo.getDeliveryType() == 1) {
            ShowValidationAlert();
            return;
        }
        // Other delivery types take the default back handling, which closes this summary.
        super.onBackPressed();
        finish();
    }
}
