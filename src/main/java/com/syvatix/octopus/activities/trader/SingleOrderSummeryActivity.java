/*
 * Shows the final summary of one parcel order built on an earlier screen and carries it through to
 * booking. It fills addresses, contacts, driver, slot and payment type from the order object
 * passed in the intent, then asks the server for a price breakdown. Adding insurance through a
 * popup or applying a coupon from the offers list each posts to the server, stores the returned
 * IDs and flags in fields, and re-runs the pricing request, which reads those same fields when it
 * builds its parameters. Booking posts the order with the same fields; online payment then opens
 * Razorpay Checkout, whose callbacks pick the next screen, while cash orders move on at once. All
 * five server calls share one progress dialog and send the user back to login on codes 5 or 6.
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.pojos.DriverPojo;
import com.syvatix.octopus.pojos.SendPackageOrderPojo;
import com.syvatix.octopus.textstyle.MediumTextView;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.AllVariables;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every button and as the Razorpay payment result listener, so
 * payment success and failure come back through onPaymentSuccess and onPaymentError on this
 * activity.
 */
public class SingleOrderSummeryActivity extends AppCompatActivity implements PaymentResultListener, View.OnClickListener {
    CommonMethods mCommonMethods;
    Context mContext;
    ImageView imgBackButton, img_side_arrow;
    /**
     * One dialog is shared by every request below; each response path hides or dismisses it, so a
     * new request simply shows it again.
     */
    private ProgressDialog pDialog;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    ImageView imageViewDriver;
    RegularTextView txtDriverName, txtDriverVehicleType, txtScheduledDetails;
    MediumTextView txtDriverPhoneNumber;
    Button buttonAddInsurance, buttonCancelInsurance, buttonPlaceOrder, buttonViewOrders;
    LinearLayout layoutInsurancePrice, layoutFinalPrice, layoutAddInsurance, layoutViewOrderDetails, layoutScheduleDetails;
    MaterialCardView layoutApplyCoupon;

    ScrollView layoutMainTotal;
    MediumTextView txtPickLocation, txtDropLocation;
    RegularTextView txtPickupContact, txtDropContact, txtPaymentType, txtScheduledSlot, txtOperationCost;
    TextView txt_offer_code;
    ImageView img_cancel;
    MediumTextView txtOrderCost;
    RegularTextView txtOfferPrice;
    CheckBox insuranceCheckBox;
    Allsharedpreference mAllsharedpreference;
    /**
     * Both stay empty until an offer is applied and are cleared again when the coupon is removed;
     * the pricing and booking requests send them only while Whether_Offer_Applied is true.
     */
    String UserDiscountID = "", DiscountID = "";
    /**
     * Filled from the insurance response and cleared when insurance is removed; sent only while
     * Whether_Insurance_Applied is true.
     */
    String UserInsuranceID = "", InsuranceID = "";
    MediumTextView txtFinalPrice;
    RegularTextView txtConvenienceCost, txtOrderType;
    /**
     * The order passed in by the caller; every request reads its delivery type, payment type,
     * quote ID and slot data when building its parameters.
     */
    SendPackageOrderPojo sendPackageOrderPojo;
    RelativeLayout toolbar;
    /**
     * Set by the booking response and later handed to the payment notes and to the next screen, so
     * it is empty until an order has been created.
     */
    String MainOrderID;
    /**
     * These two flags decide whether the pricing and booking requests include the discount and
     * insurance IDs or send empty strings instead.
     */
    boolean Whether_Insurance_Applied, Whether_Offer_Applied;
    String RazorPayID = "";
    /**
     * Request code used when opening the offers list, matched again in onActivityResult.
     */
    public static final int GET_OFFER_CODE = 500;
    /**
     * Time of the last accepted click in elapsed-realtime milliseconds, starting at 0 so the very
     * first tap always passes.
     */
    private long mLastClickTime = 0;
    MediumTextView txtProductCost, txtInsuranceCost, txtFinalOrderCost;
    double Final_Insurance_Amount = 0.0, finalPrice;
    RegularTextView txtGSTAmount;
    Boolean isCancelled=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_order_summery);
        // Preloading lets the payment screen open faster later, when placeSingleOrder hands over
        // to startPayment for online orders.
        Checkout.preload(getApplicationContext());
        init();
    }

    /**
     * Binds every view, wires the insurance checkbox, reads the order from the intent and only
     * then registers click listeners, so a tap cannot arrive before the order fields are filled.
     */
    private void init() {
        mCommonMethods = new CommonMethods(this);
        txt_offer_code = findViewById(R.id.txt_offer_code);
        img_cancel = findViewById(R.id.img_cancel);
        img_side_arrow = findViewById(R.id.img_side_arrow);
        // The application context is used for toasts, shared preferences and Glide, so none of
        // them hold a reference to this activity.
        mContext = getApplicationContext();
        imgBackButton = findViewById(R.id.imgBackButton);
        pDialog = new ProgressDialog(this);
        // Cancelable, so the user can close the spinner with back while a slow request is still
        // pending.
        pDialog.setCancelable(true);
        imageViewDriver = findViewById(R.id.imageViewDriver);
        txtDriverName = findViewById(R.id.txtDriverName);
        txtDriverVehicleType = findViewById(R.id.txtDriverVehicleType);
        txtDriverPhoneNumber = findViewById(R.id.txtDriverPhoneNumber);
        buttonAddInsurance = findViewById(R.id.buttonAddInsurance);
        layoutInsurancePrice = findViewById(R.id.layoutInsurancePrice);
        buttonCancelInsurance = findViewById(R.id.buttonCancelInsurance);
        mAllsharedpreference = new Allsharedpreference(mContext);
        txtPickLocation = findViewById(R.id.txtPickLocation);
        txtDropLocation = findViewById(R.id.txtDropLocation);
        txtDropContact = findViewById(R.id.txtDropContact);
        txtPickupContact = findViewById(R.id.txtPickupContact);
        insuranceCheckBox = findViewById(R.id.insuranceCheckBox);
        txtOrderCost = findViewById(R.id.txtOrderCost);
        txtOfferPrice = findViewById(R.id.txtOfferPrice);
        txtFinalPrice = findViewById(R.id.txtFinalPrice);
        txtConvenienceCost = findViewById(R.id.txtConvenienceCost);
        txtOperationCost = findViewById(R.id.txtOperationCost);
        txtPaymentType = findViewById(R.id.txtPaymentType);
        txtGSTAmount = findViewById(R.id.txtGSTAmount);
        txtOrderType = findViewById(R.id.txtOrderType);
        layoutScheduleDetails = findViewById(R.id.layoutScheduleDetails);
        layoutApplyCoupon = findViewById(R.id.layoutApplyCoupon);
        txtScheduledDetails = findViewById(R.id.txtScheduledDetails);
        buttonPlaceOrder = findViewById(R.id.buttonPlaceOrder);
        layoutMainTotal = findViewById(R.id.layoutMainTotal);
        layoutViewOrderDetails = findViewById(R.id.layoutViewOrderDetails);
        buttonViewOrders = findViewById(R.id.buttonViewOrders);
        txtScheduledSlot = findViewById(R.id.txtScheduledSlot);
        toolbar = findViewById(R.id.toolbar);
        txtProductCost = findViewById(R.id.txtProductCost);
        txtInsuranceCost = findViewById(R.id.txtInsuranceCost);
        txtFinalOrderCost = findViewById(R.id.txtFinalOrderCost);
        layoutFinalPrice = findViewById(R.id.layoutFinalPrice);
        layoutAddInsurance = findViewById(R.id.layoutAddInsurance);
        // Checking the box only opens the price popup; insurance counts as applied only after the
        // server accepts the entered amount.
        insuranceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    showInsurancePopup();
                } else {
                    // Unchecking clears the insurance state and re-fetches pricing so the totals
                    // drop the insurance amount; this branch also runs when the popup's cancel
                    // button unchecks the box.
                    Whether_Insurance_Applied = false;
                    UserInsuranceID = "";
                    InsuranceID = "";
                    getPricingDetails();
                    buttonAddInsurance.setVisibility(View.GONE);
                    layoutInsurancePrice.setVisibility(View.GONE);
                }
            }
        });
        // The order object arrives as a Serializable under "OrderDetails"; with no extras at all
        // only a toast is shown and no pricing is fetched.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            sendPackageOrderPojo = (SendPackageOrderPojo) mBundle.getSerializable("OrderDetails");
            setValuesFromBundle();
        } else {
            Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
        buttonViewOrders.setOnClickListener(this);
        buttonPlaceOrder.setOnClickListener(this);
        layoutApplyCoupon.setOnClickListener(this);
        imgBackButton.setOnClickListener(this);
        buttonAddInsurance.setOnClickListener(this);
        buttonCancelInsurance.setOnClickListener(this);
        img_cancel.setOnClickListener(this);
    }

    /**
     * Routes every registered view through one switch, after a debounce check that drops rapid
     * repeat taps.
     */
    @Override
    public void onClick(View view) {
        // mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        // Recorded before the switch runs, so even a tap that starts a slow request blocks a
        // second tap for the next second.
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (view.getId()) {
            case R.id.buttonAddInsurance:
                showInsurancePopup();
                break;
            // Same reset as unchecking the box, except the add-insurance button is shown again so
            // the user can re-enter a price.
            case R.id.buttonCancelInsurance:
                Whether_Insurance_Applied = false;
                UserInsuranceID = "";
                InsuranceID = "";
                getPricingDetails();
                buttonAddInsurance.setVisibility(View.VISIBLE);
                layoutInsurancePrice.setVisibility(View.GONE);
                break;
            case R.id.buttonPlaceOrder:
                placeSingleOrder();
                break;
            // Clearing the task means back from the orders list does not return to this summary.
            case R.id.buttonViewOrders:
                Intent intentOrders=new Intent(this, OrdersHistoryActivity.class);
                intentOrders.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentOrders);
                finish();
                break;
            // For an instant order (delivery type 1) leaving asks for confirmation, since
            // confirming cancels the driver request; scheduled orders just close.
            case R.id.imgBackButton:
                if (sendPackageOrderPojo.getDeliveryType() == 1){
                    ShowValidationAlert();
                }else {
                    finish();
                }
                break;
            // Removing a coupon clears the discount IDs and re-fetches pricing; the pricing
            // response then sees a zero discount and restores the "Apply Coupon" label.
            case R.id.img_cancel:
                isCancelled=true;
                Whether_Offer_Applied = false;
                UserDiscountID = "";
                DiscountID = "";
                getPricingDetails();
                break;
            // Opens the offers list with indicator 1, the pickup coordinates and the whole order;
            // the chosen code comes back through onActivityResult under GET_OFFER_CODE.
            case R.id.layoutApplyCoupon:
                Intent intent = new Intent(SingleOrderSummeryActivity.this, ListAllOffersActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("Indicator", 1);
                mBundle.putString("latitude", sendPackageOrderPojo.getPickAddressPojo().getLatitude());
                mBundle.putString("longitude", sendPackageOrderPojo.getPickAddressPojo().getLongitude());
                mBundle.putSerializable("Data", sendPackageOrderPojo);
                intent.putExtras(mBundle);
                startActivityForResult(intent, GET_OFFER_CODE);
                break;
        }
    }


    /**
     * The "No" label sits on the positive button and "Yes" on the negative one, so only the
     * negative button cancels the driver request; the dialog cannot be dismissed by tapping
     * outside.
     */
    public void ShowValidationAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you really want to cancel order?")
                .setCancelable(false)
                .setPositiveButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                                cancelInstantOrderDriverRequest();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Builds a fresh dialog on each call and keeps it in alertDialog so the button listeners can
     * dismiss it.
     */
    private void showInsurancePopup() {
        dialogBuilder = new AlertDialog.Builder(this);
        final View popupView = getLayoutInflater().inflate(R.layout.layout_product_insurance_popup, null);
        dialogBuilder.setView(popupView);
        // Not cancelable, so the dialog closes only through its submit or cancel button, and the
        // checkbox state stays in step with it.
        dialogBuilder.setCancelable(false);
        final Button buttonSubmit = popupView.findViewById(R.id.buttonSubmit);
        final Button buttonCancel = popupView.findViewById(R.id.buttonCancel);
        final EditText editTextProductCost = popupView.findViewById(R.id.editTextProductCost);
        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.show();
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input sets an error on the field and keeps the dialog open.
                if (editTextProductCost.getText().length() > 0 && editTextProductCost.getText() != null) {
                    // Amounts above 50000 are refused: 50000 passes, 50000.5 shows the error and
                    // the dialog stays open.
                    if (Double.parseDouble(editTextProductCost.getText().toString().trim()) > 50000) {
                        editTextProductCost.setError("Amount cannot be more than Rs 50,000");
                    } else {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        // The dialog closes before the request, so the shared progress dialog is
                        // the only thing shown while the server prices the insurance.
                        getInsurancePriceServer(Double.parseDouble(editTextProductCost.getText().toString()));
                    }

                } else {
                    editTextProductCost.setError("Please Enter Price");
                }
            }
        });
        // Unchecking the box here fires the checkbox listener's unchecked branch, which resets
        // insurance and re-fetches pricing.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    insuranceCheckBox.setChecked(false);
                }
            }
        });
    }

    /**
     * Copies the order's display fields into the views, shows or hides sections by delivery type,
     * payment type and the offer and insurance switches, then starts the first pricing request.
     */
    private void setValuesFromBundle() {
        txtPickLocation.setText(sendPackageOrderPojo.getPickAddressPojo().getAddress());
        txtDropLocation.setText(sendPackageOrderPojo.getDropAddressPojo().getAddress());
        // Type 1 shows "Pickup Now" with no slot section; type 2 shows "Scheduled" with the slot
        // times joined as start-end and the date from the options object.
        if (sendPackageOrderPojo.getDeliveryType() == 1) {
            txtOrderType.setText("Pickup Now");
            layoutScheduleDetails.setVisibility(View.GONE);
        } else if (sendPackageOrderPojo.getDeliveryType() == 2) {
            txtOrderType.setText("Scheduled");
            layoutScheduleDetails.setVisibility(View.VISIBLE);
            txtScheduledSlot.setText(sendPackageOrderPojo.getWindowsSlotPojo().getStart_at() + "-" + sendPackageOrderPojo.getWindowsSlotPojo().getEnd_at());
            txtScheduledDetails.setText(sendPackageOrderPojo.getEod_options_pojo().getStrDate());
        }
        // Types 1, 2 and 3 are labelled Online, Cash at Pickup and Cash at Drop; the button reads
        // "Book" in each case.
        if (sendPackageOrderPojo.getPaymentType() == 1) {
            txtPaymentType.setText("Online");
            buttonPlaceOrder.setText("Book");
        } else if (sendPackageOrderPojo.getPaymentType() == 2) {
            buttonPlaceOrder.setText("Book");
            txtPaymentType.setText("Cash at Pickup");
        } else if (sendPackageOrderPojo.getPaymentType() == 3) {
            buttonPlaceOrder.setText("Book");
            txtPaymentType.setText("Cash at Drop");
        }
        // The coupon card and insurance section appear only when the order says those features are
        // available.
        if (sendPackageOrderPojo.isWhether_Offer()) {
            layoutApplyCoupon.setVisibility(View.VISIBLE);
        } else {
            layoutApplyCoupon.setVisibility(View.GONE);
        }
        if (sendPackageOrderPojo.isWhether_Insurance()) {
            layoutAddInsurance.setVisibility(View.VISIBLE);
        } else {
            layoutAddInsurance.setVisibility(View.GONE);
        }
        txtDropContact.setText(sendPackageOrderPojo.getDropContactPojo().getContactName() + " " + sendPackageOrderPojo.getDropContactPojo().getContactPhoneNumber());
        txtPickupContact.setText(sendPackageOrderPojo.getPickContactPojo().getContactName() + " " + sendPackageOrderPojo.getPickContactPojo().getContactPhoneNumber());
        DriverPojo mDriverPojo = sendPackageOrderPojo.getDriverPojo();
        // A scheduled order has no driver yet: only an accepted instant request brings one.
        if (mDriverPojo != null) {
            txtDriverName.setText(mDriverPojo.getDriver_Name());
            txtDriverPhoneNumber.setText(mDriverPojo.getDriver_Phone_Number());
            txtDriverVehicleType.setText(mDriverPojo.getVehicleNumber() + " , " + mDriverPojo.getVehicle_Name());
            // The driver photo loads only when the driver object reports an image; otherwise the
            // layout's default image stays.
            if (mDriverPojo.isImageAvailable()) {
                Glide.with(mContext).load(mDriverPojo.getImageOriginal()).into(imageViewDriver);
            }
        }
        // Pricing is fetched only after the order fields are in place, because its parameters read
        // them.
        getPricingDetails();
    }

    /**
     * Handles only the offers-list result with RESULT_OK; any exception while reading the returned
     * intent is printed and ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GET_OFFER_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    // Indicator 1 carries an offer code to validate on the server, indicator 2
                    // just asks for fresh pricing, and a missing indicator reads as 0 and does
                    // nothing.
                    int Indicator = data.getIntExtra("Indicator", 0);
                    if (Indicator == 1) {
                        String OfferCode = data.getStringExtra("OfferCode");
                        getDataFromServer(OfferCode);
                    }else if (Indicator == 2) {
                        getPricingDetails();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the declared package value to the server; on success it stores the insurance IDs,
     * shows the price row and re-fetches pricing so the insurance cost is added to the totals.
     */
    private void getInsurancePriceServer(double Total_Package_Amount) {
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.parcel.example/app/Apply_Insurance", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response);
                try {
                    JSONObject job = new JSONObject(response);
                    if (job.getBoolean("success")) {
                        JSONObject jobextras = job.getJSONObject("extras");
                        JSONObject jsonObject = jobextras.getJSONObject("Data");
                        Whether_Insurance_Applied = true;
                        UserInsuranceID = jsonObject.getString("UserInsuranceID");
                        InsuranceID = jsonObject.getString("InsuranceID");
                        Toast.makeText(mContext, "Insurance added successfully", Toast.LENGTH_SHORT).show();
                        // Shows the value the user typed, for example 2500 becomes "Rs. 2500.0",
                        // since String.valueOf on a double always keeps a decimal part.
                        txtProductCost.setText("Rs. " + String.valueOf(Total_Package_Amount));
                        buttonAddInsurance.setVisibility(View.GONE);
                        layoutInsurancePrice.setVisibility(View.VISIBLE);
                        getPricingDetails();
                        pDialog.hide();
                    } else {
                        Log.v("responce", "erro4");
                        pDialog.hide();
                        // Failure responses carry a numeric message code under extras.msg that
                        // picks the user-facing text below.
                        int Msg_Id = job.getJSONObject("extras").getInt("msg");
                        if (Msg_Id == 130) {
                            Toast.makeText(getApplicationContext(), "Please update date of birth to avail offer", Toast.LENGTH_SHORT).show();
                        } else if (Msg_Id == 6 || Msg_Id == 5) {
                            Toast.makeText(mContext, "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SingleOrderSummeryActivity.this,
                                    LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            // Any other code is used as an index into the shared message table to
                            // pick the alert text.
                            mCommonMethods.showalert(AllVariables.ApiMessages[Msg_Id]);
                        }
                    }
                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());
                    pDialog.hide();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
                // Volley errors of any kind, including timeouts, are reported with the same
                // connection message.
                mCommonMethods.showToast("No Internet Connection please try again");
            }
        }) {
            // Volley calls this when it builds the request body, so the values are read at send
            // time rather than when the request object is created.
            @Override
            protected Map<String, String> getParams() {
                String Service_Type = String.valueOf(sendPackageOrderPojo.getDeliveryType());
                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SessionID"));
                params.put("Service_Type", Service_Type);
                params.put("PriceQuoteID", sendPackageOrderPojo.getPriceQuoteID());
                params.put("Total_Package_Amount", String.valueOf(Total_Package_Amount));
                return params;
            }
        };
        // Gives the server a 100000 ms timeout per attempt, with Volley's default retry count and
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every request in this activity uses the same queue tag.
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Validates the chosen offer code against the current quote; on success it stores the discount
     * IDs, shows the code on the coupon card and re-fetches pricing.
     */
    private void getDataFromServer(String offerCode) {
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.parcel.example/app/Apply_Discount_Offer", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response);
                try {
                    JSONObject job = new JSONObject(response);
                    if (job.getBoolean("success")) {
                        JSONObject jobextras = job.getJSONObject("extras");
                        Whether_Offer_Applied = true;
                        Toast.makeText(mContext, "Offer Code applied successfully", Toast.LENGTH_SHORT).show();
                        JSONArray jsonArrayData = jobextras.getJSONArray("Price_Data_Array");
                        // Each element of Price_Data_Array overwrites DiscountID, so it ends up
                        // holding the last element's value, and a pricing request is started once
                        // per element.
                        for (int i = 0; i < jsonArrayData.length(); i++) {
                            JSONObject Orderobj = jsonArrayData.getJSONObject(i);
                            DiscountID = Orderobj.getString("DiscountID");
                            UserDiscountID = jobextras.getString("UserDiscountID");
                            txt_offer_code.setText("CODE : " + offerCode);
                            img_side_arrow.setVisibility(View.GONE);
                            img_cancel.setVisibility(View.VISIBLE);
                            getPricingDetails();
                        }
                    } else {
                        Log.v("responce", "erro4");
                        pDialog.hide();
                        int Msg_Id = job.getJSONObject("extras").getInt("msg");
                        if (Msg_Id == 130) {
                            Toast.makeText(getApplicationContext(), "Please update date of birth to avail offer", Toast.LENGTH_SHORT).show();
                        }
                        if (Msg_Id == 6 || Msg_Id == 5) {
                            Toast.makeText(mContext, "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SingleOrderSummeryActivity.this,
                                    LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            mCommonMethods.showalert(AllVariables.ApiMessages[Msg_Id]);
                        }
                    }
                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());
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
                String Service_Type = String.valueOf(sendPackageOrderPojo.getDeliveryType());
                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SessionID"));
                // Payment type sets two server fields: 1 sends Order_Type 2 with Collection_Type
                // 1, 2 sends 1 and 1, and 3 sends 1 and 2.
                if (sendPackageOrderPojo.getPaymentType() == 1) {
                    params.put("Collection_Type", String.valueOf(1));
                    params.put("Order_Type", String.valueOf(2));
                } else if (sendPackageOrderPojo.getPaymentType() == 2) {
                    params.put("Order_Type", String.valueOf(1));
                    params.put("Collection_Type", String.valueOf(1));
                } else if (sendPackageOrderPojo.getPaymentType() == 3) {
                    params.put("Order_Type", String.valueOf(1));
                    params.put("Collection_Type", String.valueOf(2));
                }
                params.put("Service_Type", Service_Type);
                params.put("Discount_Code", offerCode);
                params.put("PriceQuoteID", sendPackageOrderPojo.getPriceQuoteID());
                // The date always comes from the end-of-day options object, for both delivery
                // types.
                params.put("Date", sendPackageOrderPojo.getEod_options_pojo().getStrDate());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Creates the order on the server with the current discount and insurance state; the response
     * decides between online payment and going straight to the next screen.
     */
    private void placeSingleOrder() {
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.parcel.example/app/Common_Order_Creation", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response);
                try {
                    JSONObject job = new JSONObject(response);
                    if (job.getBoolean("success")) {
                        pDialog.hide();
                        JSONObject jobextras = job.getJSONObject("extras");
                        // Stored in the field because both the payment notes and the next screen
                        // need it after this callback returns.
                        MainOrderID = jobextras.getString("MainOrderID");
                        // The payment amount is the server's final delivery price from this
                        // response, not the value shown on screen.
                        String Amount_To_Pay = jobextras.getString("Total_Final_Delivery_Price");
                        // Online orders open checkout, whose callbacks then move on; cash at
                        // pickup or drop goes straight to the next screen.
                        if (sendPackageOrderPojo.getPaymentType() == 1) {
                            Log.v("FinalPrice", sendPackageOrderPojo.getFinalPrice());
                            startPayment(Double.parseDouble(Amount_To_Pay), MainOrderID);
                        } else if (sendPackageOrderPojo.getPaymentType() == 2 || sendPackageOrderPojo.getPaymentType() == 3) {
                            gotoNextScreen();
                        }
                    } else {
                        Log.v("responce", "erro4");
                        pDialog.hide();
                        int Msg_Id = job.getJSONObject("extras").getInt("msg");
                        if (Msg_Id == 130) {
                            Toast.makeText(getApplicationContext(), "Please update date of birth to avail offer", Toast.LENGTH_SHORT).show();
                        }
                        if (Msg_Id == 6 || Msg_Id == 5) {
                            Toast.makeText(mContext, "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SingleOrderSummeryActivity.this,
                                    LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            mCommonMethods.showalert(AllVariables.ApiMessages[Msg_Id]);
                        }
                    }
                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());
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
                String Service_Type = String.valueOf(sendPackageOrderPojo.getDeliveryType());
                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SessionID"));
                if (sendPackageOrderPojo.getPaymentType() == 1) {
                    params.put("Collection_Type", String.valueOf(1));
                    params.put("Order_Type", String.valueOf(2));
                } else if (sendPackageOrderPojo.getPaymentType() == 2) {
                    params.put("Order_Type", String.valueOf(1));
                    params.put("Collection_Type", String.valueOf(1));
                } else if (sendPackageOrderPojo.getPaymentType() == 3) {
                    params.put("Order_Type", String.valueOf(1));
                    params.put("Collection_Type", String.valueOf(2));
                }
                // An instant order sends its driver and request IDs with empty slot fields; a
                // scheduled order sends the slot window and times with empty driver fields.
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
                // Sub_Trip_Type is read from the integer stored under "Trader_Order_Type" in
                // shared preferences.
                params.put("Sub_Trip_Type", String.valueOf(mAllsharedpreference.getShared_Int("Trader_Order_Type")));
                params.put("Service_Type", Service_Type);
                // The flags go to the server as the strings "true" or "false", and the matching
                // IDs are blanked whenever a flag is false.
                params.put("Whether_Offer_Applied", String.valueOf(Whether_Offer_Applied));
                if (Whether_Offer_Applied) {
                    params.put("DiscountID", DiscountID);
                    params.put("UserDiscountID", UserDiscountID);
                } else {
                    params.put("DiscountID", "");
                    params.put("UserDiscountID", "");
                }
                params.put("Whether_Insurance_Applied", String.valueOf(Whether_Insurance_Applied));
                if (Whether_Insurance_Applied) {
                    params.put("UserInsuranceID", UserInsuranceID);
                    params.put("InsuranceID", InsuranceID);
                } else {
                    params.put("UserInsuranceID", "");
                    params.put("InsuranceID", "");
                }
                params.put("PriceQuoteID", sendPackageOrderPojo.getPriceQuoteID());
                params.put("Date", sendPackageOrderPojo.getEod_options_pojo().getStrDate());
                params.put("Payment_Type", String.valueOf(sendPackageOrderPojo.getPaymentType()));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Cancels the pending instant-order driver request; on success it returns to the trader home
     * screen with the task cleared, so this summary cannot be reopened with back.
     */
    private void cancelInstantOrderDriverRequest() {

        pDialog.setTitle("Loading....");
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.parcel.example/app/Instant_Order_Request_Status_Cancelled",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("deliveryPricing", "Roles Response: " + response);
                        try {
                            JSONObject job = new JSONObject(response);
                            if (job.getBoolean("success")) {
                                pDialog.dismiss();
                                job.getJSONObject("extras");
                                Intent intent = new Intent(SingleOrderSummeryActivity.this, TraderBottomNavigationView.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                pDialog.dismiss();
                                Log.v("responce", "erro4");
                                int Msg_Id = job.getJSONObject("extras").getInt("msg");
                                if (Msg_Id == 6 || Msg_Id == 5) {
                                    Toast.makeText(mContext, "Session Expired", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(SingleOrderSummeryActivity.this,
                                            LoginScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    mCommonMethods.showalert(AllVariables.ApiMessages[Msg_Id]);
                                }
                            }
                        } catch (JSONException e) {
                            Log.v("responcedf", e.toString());
                            pDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                // the insurance popup may never have been opened
                if (dialogBuilder != null) {
                    dialogBuilder.setCancelable(true);
                }
                mCommonMethods.showToast("No Internet Connection please try again");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SessionID"));
                // Only the request ID identifies what to cancel, so no pricing or slot data is
                // sent.
                params.put("InstantOrderRequestID", sendPackageOrderPojo.getInstantOrderRequestID());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Fetches the full price breakdown for the current order, offer and insurance state and writes
     * it into the cost rows; every change to offer or insurance ends by calling it.
     */
    private void getPricingDetails() {
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.parcel.example/app/Fetch_Complete_Preorder_Pricing_Information",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("doctorslist", "Roles Response: " + response);
                        try {
                            JSONObject job = new JSONObject(response);
                            if (job.getBoolean("success")) {
                                pDialog.hide();
                                JSONObject json = job.getJSONObject("extras");
                                JSONArray Data = json.getJSONArray("Data");
                                // Only a response with exactly one price entry updates the screen;
                                // an empty or longer array leaves the previous figures shown.
                                if (Data.length() == 1) {
                                    JSONObject obj = Data.getJSONObject(0);
                                    double Final_Delivery_Price = obj.getDouble("Final_Delivery_Price");
                                    double Discount_Offer_Amount = obj.getDouble("Discount_Offer_Amount");
                                    double GST_Amount = obj.getDouble("GST_Amount");
                                    double Final_Driver_Delivery_Price = obj.getDouble("Final_Driver_Delivery_Price");
                                    double Insurance_Amount = obj.getDouble("Insurance_Amount");
                                    double Operation_Amount = obj.getDouble("Operation_Amount");
                                    double Convenience_Fee_Prices = obj.getDouble("Convenience_Fee_Prices");
                                    // The driver delivery price fills the order-cost row, and the
                                    // final delivery price fills both final-price rows.
                                    txtOrderCost.setText("Rs. " + String.valueOf(Final_Driver_Delivery_Price));
                                    txtOfferPrice.setText("Rs. " + String.valueOf(Discount_Offer_Amount));
                                    txtFinalOrderCost.setText("Rs. " + String.valueOf(Final_Delivery_Price));
                                    txtFinalPrice.setText("Rs. " + String.valueOf(Final_Delivery_Price));
                                    txtGSTAmount.setText("Rs. " + String.valueOf(GST_Amount));
                                    txtInsuranceCost.setText("Rs. " + String.valueOf(Insurance_Amount));
                                    // The operation row shows operation plus convenience fee, for
                                    // example 30.0 and 10.0 display as "Rs. 40.0", while the
                                    // convenience fee also has its own row.
                                    txtOperationCost.setText("Rs. " + String.valueOf(Operation_Amount + Convenience_Fee_Prices));
                                    txtConvenienceCost.setText("Rs. " + String.valueOf(Convenience_Fee_Prices));

                                    // A zero discount restores the "Apply Coupon" label and arrow;
                                    // any other value shows the cancel icon, leaving the label
                                    // that getDataFromServer set.
                                    if (Discount_Offer_Amount == 0) {
                                        txt_offer_code.setText("Apply Coupon");
                                        img_side_arrow.setVisibility(View.VISIBLE);
                                        img_cancel.setVisibility(View.GONE);
                                    } else {
                                        img_side_arrow.setVisibility(View.GONE);
                                        img_cancel.setVisibility(View.VISIBLE);
                                    }

                                }

                            } else {
                                Log.v("responce", "erro4");
                                pDialog.hide();
                                int Msg_Id = job.getJSONObject("extras").getInt("msg");
                                if (Msg_Id == 130) {
                                    Toast.makeText(getApplicationContext(), "Please update date of birth to avail offer", Toast.LENGTH_SHORT).show();
                                }
                                if (Msg_Id == 6 || Msg_Id == 5) {
                                    Toast.makeText(mContext, "Session Expired", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(SingleOrderSummeryActivity.this,
                                            LoginScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    mCommonMethods.showalert(AllVariables.ApiMessages[Msg_Id]);
                                }
                            }
                        } catch (JSONException e) {
                            Log.v("responcedf", e.toString());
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
            // Builds the same parameter set as placeSingleOrder, so the quoted prices match what
            // booking will send.
            @Override
            protected Map<String, String> getParams() {
                String Service_Type = String.valueOf(sendPackageOrderPojo.getDeliveryType());
                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SessionID"));
                if (sendPackageOrderPojo.getPaymentType() == 1) {
                    params.put("Collection_Type", String.valueOf(1));
                    params.put("Order_Type", String.valueOf(2));
                } else if (sendPackageOrderPojo.getPaymentType() == 2) {
                    params.put("Order_Type", String.valueOf(1));
                    params.put("Collection_Type", String.valueOf(1));
                } else if (sendPackageOrderPojo.getPaymentType() == 3) {
                    params.put("Order_Type", String.valueOf(1));
                    params.put("Collection_Type", String.valueOf(2));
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
                params.put("Service_Type", Service_Type);
                params.put("Whether_Offer_Applied", String.valueOf(Whether_Offer_Applied));
                if (Whether_Offer_Applied) {
                    params.put("DiscountID", DiscountID);
                    params.put("UserDiscountID", UserDiscountID);
                } else {
                    params.put("DiscountID", "");
                    params.put("UserDiscountID", "");
                }
                params.put("Whether_Insurance_Applied", String.valueOf(Whether_Insurance_Applied));
                if (Whether_Insurance_Applied) {
                    params.put("UserInsuranceID", UserInsuranceID);
                    params.put("InsuranceID", InsuranceID);
                } else {
                    params.put("UserInsuranceID", "");
                    params.put("InsuranceID", "");
                }
                params.put("PriceQuoteID", sendPackageOrderPojo.getPriceQuoteID());
                params.put("Date", sendPackageOrderPojo.getEod_options_pojo().getStrDate());
                params.put("Payment_Type", String.valueOf(sendPackageOrderPojo.getPaymentType()));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    private void getOfferCode(String Insurance_Description, String InsuranceID) {
    }

    /**
     * Formats a numeric string to two decimals, for example "12.5" gives "12.50"; a non-numeric
     * string throws NumberFormatException, and the decimal separator follows the device's default
     * locale.
     */
    public String getDecimalString(String value) {
        double amount = Double.parseDouble(value);
        return String.format("%.2f", amount);
    }

    /**
     * Called by Razorpay after a successful payment; the payment ID argument is not kept, and the
     * order continues with the MainOrderID saved from booking.
     */
    @Override
    public void onPaymentSuccess(String s) {
        gotoNextScreen();
    }

    /**
     * Passes the order and its server ID to the slot screen and clears the task, so back cannot
     * return to an already booked summary.
     */
    private void gotoNextScreen() {
        Intent intent = new Intent(SingleOrderSummeryActivity.this, ChangeScheduledSlotsActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("OrderInfo", sendPackageOrderPojo);
        mBundle.putString("MainOrderId", MainOrderID);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtras(mBundle);
        startActivity(intent);
        finish();
    }

    /**
     * The order was already created before checkout opened, so a failed or dismissed payment shows
     * the error text and sends the user to the orders list instead of back here.
     */
    @Override
    public void onPaymentError(int i, String s) {
        Toast.makeText(getApplicationContext(), "Payment failed " + s, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(SingleOrderSummeryActivity.this, OrdersHistoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Opens Razorpay Checkout for the given rupee amount and attaches the order ID as a note so
     * the payment can be matched to the order.
     */
    public void startPayment(double amount, String orderId) {
        Checkout checkout = new Checkout();
        checkout.setFullScreenDisable(true);
        try {
            JSONObject options = new JSONObject();
            options.put("name", "Octopus");
            JSONObject obj = new JSONObject();
            // Notes travel with the payment, carrying MainOrderID alongside it.
            obj.put("MainOrderID", orderId);
            options.put("notes", obj);
            options.put("description", "Order Payment");
            options.put("currency", "INR");
            // The amount is sent in paise: 245.5 becomes "24550", and 99.999 rounds from 9999.9 up
            // to "10000".
            options.put("amount", String.valueOf(Math.round(amount * 100)));
            checkout.open(SingleOrderSummeryActivity.this, options);
            checkout.setFullScreenDisable(true);
        } catch (Exception e) {
            Log.v("ErrorException", "Error in starting Razorpay Checkout", e);
        }
    }

    /**
     * Finishes explicitly after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Returns true for every key, and the back key closes the screen directly without the
     * instant-order cancel confirmation that the toolbar back button shows.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    /**
     * Dismissing here keeps the shared progress dialog from staying attached to a window the user
     * has left.
     */
    @Override
    public void onPause() {
        super.onPause();
        pDialog.dismiss();
    }

    /**
     * Dismissed again on destroy in case the activity is torn down while a request still shows the
     * dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        pDialog.dismiss();
    }
}
