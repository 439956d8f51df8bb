/*
 * Shows one delivery order from the JSON passed in by the launching screen, then fetches its
 * per-order records from the server to fill the route, pricing, driver and proof-of-delivery
 * views. onCreate runs init, which binds views and listeners, parses the "JsonObject" extra into
 * totalHJsonObject and calls getDataFromServer. On success that stores the response "extras" in
 * MainOrderObject, calls handleOrderResponse to lay out the screen from totalHJsonObject, then
 * fills the order-detail and proof-image lists. Cancelling runs getCancelReasons,
 * cancelReasonsPopUp, ShowAlert and cancelMainOrder in that order, with the chosen reason kept in
 * album. Reorder and driver taps read MainOrderObject and Event_Logs, which only a successful
 * fetch sets.
 */
package com.syvatix.octopus.activities.users;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.card.MaterialCardView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.TrackOrderStatusActivity;
import com.syvatix.octopus.activities.trader.AddOrderDetailsActivity;
import com.syvatix.octopus.adapters.MainOrderDriverInfoAdapter;
import com.syvatix.octopus.adapters.traders.ListAllCancellationReasonsAdapter;
import com.syvatix.octopus.adapters.traders.MainOrderPickupDropDetailsAdapter;
import com.syvatix.octopus.adapters.traders.MainOrderStatusLogsAdapter;
import com.syvatix.octopus.adapters.traders.MultipleOrderInvoiceAdapter;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.pojos.AddressPojo;
import com.syvatix.octopus.pojos.CancelReasonsPojo;
import com.syvatix.octopus.pojos.DeliveryProofImagePojo;
import com.syvatix.octopus.pojos.DriverPojo;
import com.syvatix.octopus.pojos.MainOrderLogsPojo;
import com.syvatix.octopus.pojos.MainOrderMultipleSummeryPojo;
import com.syvatix.octopus.pojos.MaterialSubItemPojo;
import com.syvatix.octopus.pojos.MultipleInvoicePojo;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.AllVariables;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;
import com.syvatix.octopus.utils.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed as the callback to both adapters it implements: the driver list adapter calls
 * onDriverRatingSelected when a driver row is tapped, and the cancellation reasons adapter calls
 * onReasonSelected when a reason is picked in the popup.
 */
public class OrdersCompleteDetailsActivity extends AppCompatActivity implements MainOrderDriverInfoAdapter.OnDriverClick, ListAllCancellationReasonsAdapter.onCancelReasonSelectListerner {


    MainOrderStatusLogsAdapter mAdapterOrderLogs;
    MainOrderDriverInfoAdapter mainOrderDriverInfoAdapter;
    RecyclerView recyclerViewLogs, recyclerViewMultipleOrderDetails, recyclerViewInvoice;
    LinearLayoutManager mLayoutManager, mLayoutManager1, mLayoutManager2;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    LinearLayout layoutMultipleOrders, layoutSinglePickupDetails;
    MainOrderPickupDropDetailsAdapter mAdapterOrderDetails;
    private Toolbar mToolbar;
    MaterialCardView proofOfDeliveryCardView, cardViewDriverDetails;
    LinearLayout insideLayout, driverDetails, orderDetails;
    ImageView imgArrow;
    RegularTextView txtOrderDateTime, txtPaymentType, txtOrderTotalFare, txtOrderId;
    RegularTextView txtMultipleOrderType, txtMultipleOrderLocation;
    RegularTextView txtDriverName, txtDriverError, txtMaterialType, txtMainOrderStatus;

    RelativeLayout pickupLayout, dropImageLayout, dropSignatureLayout;
    MultipleOrderInvoiceAdapter mAdapterMultipleOrdersInvoice;
    RegularTextView txtDriverPhoneNumber, txtBaseFarePrice, txtDiscountAmount, txtFinalBasePrice, txtTotalDistance, txtPickupLocation, txtDropLocation, txtInsuranceAmount;
    /**
     * Holds the "Event_Logs" array last read by getDataFromServer. With several orders it is
     * overwritten on each pass of the loop, so it ends up holding the last order's logs, and
     * onDriverRatingSelected passes it on to the tracking screen.
     */
    JSONArray Event_Logs;
    ImageView imageViewDriver;
    /**
     * Read from the "Indicator" extra. A value of 1 hides the reorder button after the fetch; any
     * other value shows reorder and the proof-of-delivery card. It is also handed to the driver
     * list adapter.
     */
    int indicator;
    private TextView txtHelp;
    private View viewHelp;
    private TextView txtInvoice;
    private View viewInvoice;
    private LinearLayout layoutHelp;
    private LinearLayout layoutInvoice;
    private Button buttonRateDriver, buttonReorder;
    Button buttonCancelOrder;
    /**
     * One invoice row per pricing entry. Filled only when there is more than one pricing entry and
     * Order_Type is 1.
     */
    private List<MultipleInvoicePojo> albumListMultipleInvoices = new ArrayList<>();
    List<MainOrderLogsPojo> albumListOrderLogs = new ArrayList<>();
    List<MainOrderMultipleSummeryPojo> albumListOrderDetails = new ArrayList<>();
    List<DriverPojo> albumListDriver = new ArrayList<>();
    /**
     * Cancellation reasons from the server. getCancelReasons clears it before each request, so
     * tapping cancel several times does not pile up duplicate reasons in the popup.
     */
    List<CancelReasonsPojo> albumList = new ArrayList<>();
    /**
     * These three proof lists are only ever appended to, never cleared. All three are sent
     * together to DeliveryProofImageActivity, and the pojo indicator values 1, 2 and 3 match the
     * Indicator extra each tap sends.
     */
    List<DeliveryProofImagePojo> PickUpImages = new ArrayList<>();
    List<DeliveryProofImagePojo> DropImages = new ArrayList<>();
    List<DeliveryProofImagePojo> DropSignatures = new ArrayList<>();
    /**
     * True while the proof-of-delivery section is collapsed. Each tap on the card flips it and
     * swaps the arrow icon.
     */
    boolean isOpen = true;
    private Context mContext;
    private Allsharedpreference prefs;

    private CommonMethods mCommonMethods;
    private ProgressDialog pDialog;
    /**
     * The cancellation reason sent by cancelMainOrder. getCancelReasons presets it to the first
     * reason, so pressing submit without picking one cancels with that reason.
     */
    CancelReasonsPojo album;
    /**
     * The "extras" object of the order-list response. It is null until getDataFromServer succeeds,
     * and reorder sends it on as a string.
     */
    JSONObject MainOrderObject;
    /**
     * Parsed from the "JsonObject" extra. Its Sub_Trip_Type, Order_Type, Collection_Type, pricing,
     * driver and permission fields drive every layout choice on this screen.
     */
    JSONObject totalHJsonObject;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_complete_details);
        init();
    }

    private void init() {
        mCommonMethods = new CommonMethods(this);
        mCommonMethods.hideSoftKeyboard();
        // The application context is used for adapters, toasts and preferences. Dialogs are built
        // with the activity instead, because an AlertDialog needs an activity window.
        mContext = getApplicationContext();
        pDialog = new ProgressDialog(this);
        // A cancelable progress dialog lets the user dismiss the wait indicator during a cancel
        // request. The request itself keeps running.
        pDialog.setCancelable(true);
        orderDetails = findViewById(R.id.orderDetails);
        driverDetails = findViewById(R.id.driverDetails);
        buttonCancelOrder = findViewById(R.id.buttonCancelOrder);
        proofOfDeliveryCardView = findViewById(R.id.proofOfDeliveryCardView);
        prefs = new Allsharedpreference(mContext);
        txtDriverName = findViewById(R.id.txtDriverName);
        insideLayout = findViewById(R.id.insideLayout);
        txtDriverError = findViewById(R.id.txtDriverError);
        imgArrow = findViewById(R.id.imgArrow);
        txtDriverPhoneNumber = findViewById(R.id.txtDriverPhoneNumber);
        imageViewDriver = findViewById(R.id.imageViewDriver);
        pickupLayout = findViewById(R.id.pickupLayout);
        dropImageLayout = findViewById(R.id.dropImageLayout);
        dropSignatureLayout = findViewById(R.id.dropSignatureLayout);
        txtHelp = findViewById(R.id.txtHelp);
        viewHelp = findViewById(R.id.viewHelp);
        txtInvoice = findViewById(R.id.txtInvoice);
        viewInvoice = findViewById(R.id.viewInvoice);
        layoutHelp = findViewById(R.id.layoutHelp);
        layoutInvoice = findViewById(R.id.layoutInvoice);
        buttonRateDriver = findViewById(R.id.buttonRateDriver);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back_white);
        txtPickupLocation = findViewById(R.id.txtPickupLocation);
        txtDropLocation = findViewById(R.id.txtDropLocation);
        txtBaseFarePrice = findViewById(R.id.txtBaseFarePrice);
        txtDiscountAmount = findViewById(R.id.txtDiscountAmount);
        txtInsuranceAmount = findViewById(R.id.txtInsuranceAmount);
        txtFinalBasePrice = findViewById(R.id.txtFinalBasePrice);
        txtTotalDistance = findViewById(R.id.txtTotalDistance);
        txtMultipleOrderType = findViewById(R.id.txtMultipleOrderType);
        recyclerViewInvoice = findViewById(R.id.recyclerViewInvoice);
        txtMultipleOrderLocation = findViewById(R.id.txtMultipleOrderLocation);
        layoutMultipleOrders = findViewById(R.id.layoutMultipleOrders);
        txtMaterialType = findViewById(R.id.txtMaterialType);
        txtMainOrderStatus = findViewById(R.id.txtMainOrderStatus);
        cardViewDriverDetails = findViewById(R.id.cardViewDriverDetails);
        buttonReorder = findViewById(R.id.buttonReorder);
        recyclerViewMultipleOrderDetails = findViewById(R.id.recyclerViewMultipleOrderDetails);
        // Every call to this screen gets the same title, whatever the order's state.
        mToolbar.setTitle("Order History");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtOrderDateTime = findViewById(R.id.txtOrderDateTime);
        txtPaymentType = findViewById(R.id.txtPaymentType);
        txtOrderTotalFare = findViewById(R.id.txtOrderTotalFare);
        txtOrderId = findViewById(R.id.txtOrderId);
        layoutSinglePickupDetails = findViewById(R.id.layoutSinglePickupDetails);
        // Expands or collapses insideLayout on each tap. The isOpen flag records which of the two
        // states to switch to next.
        proofOfDeliveryCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen) {
                    insideLayout.setVisibility(View.VISIBLE);
                    imgArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_up_arrow));
                    isOpen = false;
                } else {
                    insideLayout.setVisibility(View.GONE);
                    imgArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_down_arrow));
                    isOpen = true;
                }
            }
        });
        // The three proof tiles build the same bundle with all three image lists. Only Indicator
        // differs: 3 for signatures here, 2 for drop images and 1 for pickup images, which
        // presumably tells the next screen which list to show first.
        dropSignatureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrdersCompleteDetailsActivity.this.getApplicationContext(), DeliveryProofImageActivity.class);
                Bundle bundle = new Bundle();
                // The cast works because the fields are ArrayLists, which implement Serializable.
                // The lists hold whatever entries getDataFromServer has added by the time of the
                // tap.
                bundle.putSerializable("PickImages", (Serializable) PickUpImages);
                bundle.putSerializable("DropImages", (Serializable) DropImages);
                bundle.putSerializable("Signatures", (Serializable) DropSignatures);
                bundle.putInt("Indicator", 3);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        dropImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrdersCompleteDetailsActivity.this.getApplicationContext(), DeliveryProofImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PickImages", (Serializable) PickUpImages);
                bundle.putSerializable("DropImages", (Serializable) DropImages);
                bundle.putSerializable("Signatures", (Serializable) DropSignatures);
                bundle.putInt("Indicator", 2);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        pickupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrdersCompleteDetailsActivity.this.getApplicationContext(), DeliveryProofImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PickImages", (Serializable) PickUpImages);
                bundle.putSerializable("DropImages", (Serializable) DropImages);
                bundle.putSerializable("Signatures", (Serializable) DropSignatures);
                bundle.putInt("Indicator", 1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        // Help and Invoice act as two tabs. Each tap recolours both labels, shows its own
        // underline view and switches between the orderDetails and driverDetails panels.
        txtHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtHelp.setTextColor(getResources().getColor(R.color.colorAccent));
                txtInvoice.setTextColor(getResources().getColor(R.color.black));
                viewInvoice.setVisibility(View.GONE);
                viewHelp.setVisibility(View.VISIBLE);
                orderDetails.setVisibility(View.VISIBLE);
                driverDetails.setVisibility(View.GONE);
            }
        });

        txtInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtHelp.setTextColor(getResources().getColor(R.color.black));
                txtInvoice.setTextColor(getResources().getColor(R.color.colorAccent));
                viewInvoice.setVisibility(View.VISIBLE);
                viewHelp.setVisibility(View.GONE);
                orderDetails.setVisibility(View.GONE);
                driverDetails.setVisibility(View.VISIBLE);
            }
        });

        // Stores the trip type under "Trader_Order_Type" before opening AddOrderDetailsActivity
        // with the fetched order JSON and Indicator 1. MainOrderObject is set only by a successful
        // fetch, and the button stays hidden until that fetch has decided its visibility.
        buttonReorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    prefs.setShared_Int("Trader_Order_Type", totalHJsonObject.getInt("Sub_Trip_Type"));
                    Intent intent = new Intent(OrdersCompleteDetailsActivity.this, AddOrderDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("MainOrderDetails", MainOrderObject.toString());
                    bundle.putInt("Indicator", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
        buttonCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reasons are fetched on every tap. The popup opens only from the response
                // callback, once at least one reason has arrived.
                getCancelReasons();
            }
        });


        // If the activity starts without extras, nothing is fetched and the screen keeps its
        // layout defaults. Bundle.getInt yields 0 when "Indicator" is absent, which counts as "not
        // 1".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                // A malformed "JsonObject" string throws here, and the catch below then skips the
                // fetch entirely.
                totalHJsonObject = new JSONObject(bundle.getString("JsonObject"));
                indicator = bundle.getInt("Indicator");
                getDataFromServer();
                Log.v("jsonObject", totalHJsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the layout from totalHJsonObject alone, not from the server response. It runs from
     * the success callback of getDataFromServer, and it must run first there because it creates
     * mAdapterOrderDetails, which that callback notifies.
     */
    private void handleOrderResponse() {

        try {
            // Order_Input_Information is indexed in step with Pricing_Information in the invoice
            // loop below. Entry i of one array is paired with entry i of the other.
            JSONArray orderJsonArray = totalHJsonObject.getJSONArray("Order_Input_Information");

            // Sub_Trip_Type 1 uses the fixed single pickup/drop section. Types 2 and 3 switch to a
            // recycler list whose adapter gets the trip type as its mode. Any other value creates
            // no adapter, and getDataFromServer then takes its single-order branch, which never
            // notifies the adapter.
            if (totalHJsonObject.getInt("Sub_Trip_Type") == 1) {
                //single pickup

                layoutSinglePickupDetails.setVisibility(View.VISIBLE);
                layoutMultipleOrders.setVisibility(View.GONE);
            } else if (totalHJsonObject.getInt("Sub_Trip_Type") == 2) {
//                single pickup multiple drop
                layoutSinglePickupDetails.setVisibility(View.GONE);
                layoutMultipleOrders.setVisibility(View.VISIBLE);
                mLayoutManager1 = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                mAdapterOrderDetails = new MainOrderPickupDropDetailsAdapter(this, albumListOrderDetails, 2);
                recyclerViewMultipleOrderDetails.setVisibility(View.VISIBLE);
                recyclerViewMultipleOrderDetails.setLayoutManager(mLayoutManager1);
                recyclerViewMultipleOrderDetails.setItemAnimator(new DefaultItemAnimator());
                recyclerViewMultipleOrderDetails.setAdapter(mAdapterOrderDetails);
                recyclerViewMultipleOrderDetails.setNestedScrollingEnabled(false);


            } else if (totalHJsonObject.getInt("Sub_Trip_Type") == 3) {
//                multiple pickup single drop
                mAdapterOrderDetails = new MainOrderPickupDropDetailsAdapter(this, albumListOrderDetails, 3);
                mLayoutManager1 = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                layoutSinglePickupDetails.setVisibility(View.GONE);
                layoutMultipleOrders.setVisibility(View.VISIBLE);
                recyclerViewMultipleOrderDetails.setLayoutManager(mLayoutManager1);
                recyclerViewMultipleOrderDetails.setItemAnimator(new DefaultItemAnimator());
                recyclerViewMultipleOrderDetails.setAdapter(mAdapterOrderDetails);
                recyclerViewMultipleOrderDetails.setNestedScrollingEnabled(false);
            }

            // Order_Type 1 labels cash by Collection_Type, Order_Type 2 labels online payment by
            // Payment_Type and Order_Type 3 is a monthly invoice. Values not matched leave the
            // label as set in the layout.
            if (totalHJsonObject.getInt("Order_Type") == 1) {
                if (totalHJsonObject.getInt("Collection_Type") == 1) {
                    txtPaymentType.setText("Cash @ Pickup");
                } else if (totalHJsonObject.getInt("Collection_Type") == 2) {
                    txtPaymentType.setText("Cash @ Drop");
                }
            } else if (totalHJsonObject.getInt("Order_Type") == 2) {
                if (totalHJsonObject.getInt("Payment_Type") == 1) {
                    txtPaymentType.setText("Online @ RazorPay");
                } else if (totalHJsonObject.getInt("Payment_Type") == 2) {
                    txtPaymentType.setText("Online @ Paytm");
                }
            } else if (totalHJsonObject.getInt("Order_Type") == 3) {
                txtPaymentType.setText("Monthly Invoice");
            }


            // Only the part of created_at before "T" goes to Utility.getDate. For example,
            // "YYYY-MM-DDThh:mm:ss" becomes "YYYY-MM-DD". A value with no "T" is passed whole.
            txtOrderDateTime.setText(Utility.getDate(totalHJsonObject.getString("created_at").split("T")[0]));
            txtOrderTotalFare.setText("Rs. " + Utility.getDecimalString(totalHJsonObject.getString("Total_Final_Delivery_Price")));
            txtOrderId.setText(totalHJsonObject.getString("Main_Order_Number"));
            JSONArray PricingJsonArray = totalHJsonObject.getJSONArray("Pricing_Information");
            // A single pricing entry fills the summary fields and hides the invoice list. Two or
            // more entries show one invoice row per entry instead. An empty array also takes the
            // list branch and produces no rows.
            if (PricingJsonArray.length() == 1) {
                layoutInvoice.setVisibility(View.GONE);
                txtBaseFarePrice.setText("Rs. " + Utility.getDecimalString(PricingJsonArray.getJSONObject(0).getString("Final_Delivery_Price")));
                // The insurance line is always shown as zero. The final price shown is
                // Final_Delivery_Price, the same value as the base fare, with no discount
                // subtracted.
                txtInsuranceAmount.setText("- Rs. 0");
                txtDiscountAmount.setText("Rs. " + Utility.getDecimalString(PricingJsonArray.getJSONObject(0).getString("Discount_Offer_Amount")));
                double finalPrice = Double.parseDouble(PricingJsonArray.getJSONObject(0).getString("Final_Delivery_Price"));
                double DiscountAmount = Double.parseDouble(PricingJsonArray.getJSONObject(0).getString("Discount_Offer_Amount"));
                txtFinalBasePrice.setText("Rs. " + Utility.getDecimalString(PricingJsonArray.getJSONObject(0).getString("Final_Delivery_Price")));
                txtTotalDistance.setText(Utility.getDecimalString(PricingJsonArray.getJSONObject(0).getString("Distance")) + " Kms");
            } else {
                mAdapterMultipleOrdersInvoice = new MultipleOrderInvoiceAdapter(mContext, albumListMultipleInvoices);
                mLayoutManager2 = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                layoutInvoice.setVisibility(View.VISIBLE);
                recyclerViewInvoice.setVisibility(View.VISIBLE);
                recyclerViewInvoice.setLayoutManager(mLayoutManager2);
                recyclerViewInvoice.setItemAnimator(new DefaultItemAnimator());
                recyclerViewInvoice.setAdapter(mAdapterMultipleOrdersInvoice);
                recyclerViewInvoice.setNestedScrollingEnabled(false);

                // Rows are added only for Order_Type 1. For other order types the invoice list is
                // shown but left empty.
                if (totalHJsonObject.getInt("Order_Type") == 1) {

                    for (int i = 0; i < PricingJsonArray.length(); i++) {
                        MultipleInvoicePojo multipleInvoicePojo = new MultipleInvoicePojo();
                        JSONObject PriceObject = PricingJsonArray.getJSONObject(i);
                        // Reading orderJsonArray.getJSONObject(i) throws if
                        // Order_Input_Information has fewer entries than the pricing array. The
                        // catch at the end of the method would then stop all later steps,
                        // including the driver list.
                        JSONObject AddressObject = orderJsonArray.getJSONObject(i);
                        multipleInvoicePojo.setInvoiceDiscount(PriceObject.getString("Discount_Offer_Amount"));
                        multipleInvoicePojo.setInvoiceSplitCost(PriceObject.getString("Final_Delivery_Price"));
                        multipleInvoicePojo.setInvoiceTotalFare(PriceObject.getString("Final_Delivery_Price"));
                        multipleInvoicePojo.setOrderDistance(PriceObject.getString("Distance"));
                        // The row name and address come from the pickup fields for Sub_Trip_Type 3
                        // with Collection_Type 1, and from the drop fields for type 2 with
                        // collection 2. For example, type 3 with three pricing entries gives three
                        // rows named from pName/pAddress of orders 0, 1 and 2. Other combinations
                        // add rows without a name or address. The payment label set earlier is
                        // rewritten here on each pass.
                        if (totalHJsonObject.getInt("Sub_Trip_Type") == 3 && totalHJsonObject.getInt("Collection_Type") == 1) {
                            txtPaymentType.setText("Cash @ Pickup");
                            multipleInvoicePojo.setInvoiceName(AddressObject.getString("pName"));
                            multipleInvoicePojo.setInvoiceAddress(AddressObject.getString("pAddress"));
                        } else if (totalHJsonObject.getInt("Sub_Trip_Type") == 2 && totalHJsonObject.getInt("Collection_Type") == 2) {
                            txtPaymentType.setText("Cash @ Drop");
                            multipleInvoicePojo.setInvoiceName(AddressObject.getString("dName"));
                            multipleInvoicePojo.setInvoiceAddress(AddressObject.getString("dAddress"));
                        }

                        albumListMultipleInvoices.add(multipleInvoicePojo);
                        // The adapter is notified after each added row, not once after the loop.
                        // The rows end up the same either way.
                        mAdapterMultipleOrdersInvoice.notifyDataSetChanged();
                    }
                }
            }

            // Despite its name, this recycler shows the driver list, not event logs. The adapter
            // is attached before the drivers are parsed, and notifyDataSetChanged refreshes it
            // afterwards.
            recyclerViewLogs = findViewById(R.id.recyclerViewLogs);
            mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            mainOrderDriverInfoAdapter = new MainOrderDriverInfoAdapter(mContext, albumListDriver, OrdersCompleteDetailsActivity.this, indicator);
            recyclerViewLogs.setLayoutManager(mLayoutManager);
            recyclerViewLogs.setItemAnimator(new DefaultItemAnimator());
            recyclerViewLogs.setAdapter(mainOrderDriverInfoAdapter);
            recyclerViewLogs.setNestedScrollingEnabled(false);


            JSONArray DriverArray = totalHJsonObject.getJSONArray("All_Drivers_Data");


            // An empty All_Drivers_Data shows the "no driver" message instead of the list.
            if (DriverArray.length() != 0) {
                txtDriverError.setVisibility(View.GONE);

                for (int i = 0; i < DriverArray.length(); i++) {
                    DriverPojo driverPojo = new DriverPojo();

                    JSONObject driverObject = DriverArray.getJSONObject(i);
                    driverPojo.setDriverID(driverObject.getString("DriverID"));
                    driverPojo.setDriver_Name(driverObject.getString("Driver_Name"));
                    driverPojo.setDriver_Phone_Number(driverObject.getString("Driver_Phone_Number"));
                    driverPojo.setImageAvailable(driverObject.getBoolean("ImageAvailable"));
                    driverPojo.setVehicleNumber(driverObject.getString("VehicleNumber"));
                    // Each driver object must contain an ImageData object. If one does not, the
                    // exception leaves the loop, and the catch below skips the notify, so the
                    // drivers parsed so far never appear.
                    JSONObject ImageData = driverObject.getJSONObject("ImageData");
                    driverPojo.setImageOriginal(ImageData.getString("ImageOriginal"));

                    albumListDriver.add(driverPojo);
                }

                mainOrderDriverInfoAdapter.notifyDataSetChanged();
            } else {
                txtDriverError.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the reasons popup from the shared layout_materials_list_popup layout. Its adapter
     * reports picks through onReasonSelected. The dialog is kept in alertDialog so the submit
     * button can dismiss it before asking for confirmation.
     */
    private void cancelReasonsPopUp() {
        dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_materials_list_popup, null);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ListAllCancellationReasonsAdapter mAdapter = new ListAllCancellationReasonsAdapter(this, albumList, this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        Button buttonSubmit = dialogView.findViewById(R.id.buttonSubmit);
        // Submit never checks whether a reason was picked. album already holds the first reason,
        // set in getCancelReasons.
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                ShowAlert();
            }
        });
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        // Centres the popup window. getWindow is called after create() so that a window exists.
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.show();
    }

    /**
     * The confirmation cannot be dismissed by tapping outside or pressing back. The positive
     * button is labelled "No" and only closes the dialog; the negative button is labelled "Yes"
     * and goes on to cancelMainOrder.
     */
    public void ShowAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to cancel your request? Your driver has committed to you and is en route")
                .setCancelable(false)
                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        cancelMainOrder();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Posts the cancellation and blocks the screen with the progress dialog until a response or
     * error arrives. On success it shows a toast and leaves with onBackPressed. On failure it
     * reacts to the "msg" code in extras.
     */
    private void cancelMainOrder() {
        pDialog.setTitle("Please Wait....");
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.delivery.example/app/Cancel_Main_Order"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Every path out of the callback must hide the progress dialog. That includes the
                // JSON parse failure in the catch below, which hides it as well.
                pDialog.hide();
                Log.v("doctorslist", "Roles Response: " + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONObject extras = jsonObject.getJSONObject("extras");
                        Toast.makeText(mContext, "Order is Cancelled", Toast.LENGTH_SHORT).show();
                        onBackPressed();

                    } else {
                        Log.v("responce", "erro4");
                        JSONObject jsonObject1 = jsonObject.getJSONObject("extras");
                        int msg = jsonObject1.getInt("msg");
                        // Codes 5 and 6 are treated as an expired session. The login screen is
                        // started with flags that clear the task, so back cannot return here, and
                        // this activity finishes. Any other code picks its message text from
                        // AllVariables.ApiMessages by index.
                        if (msg == 6 || msg == 5) {
                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(OrdersCompleteDetailsActivity.this, LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            mCommonMethods.showalert(AllVariables.ApiMessages[msg]);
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
                // Every Volley error, whether a timeout or a server status, shows the same
                // connection message.
                mCommonMethods.showToast("No Internet Connection please try again");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();

                // Credentials and the order id come from shared preferences, not from the intent.
                // MainOrderID must therefore already be stored by an earlier screen for the right
                // order.
                params.put("ApiKey", prefs.getShared_String("API_KEY"));
                params.put("USERID", prefs.getShared_String("USERID"));
                params.put("SessionID", prefs.getShared_String("SessionID"));
                params.put("MainOrderID", prefs.getShared_String("MainOrderID"));
                // getParams runs when Volley sends the request, so the reason used is whatever
                // album holds at that moment. The comment sent with it is fixed text, whichever
                // reason was chosen.
                params.put("ReasonID", album.getReasonID());
                params.put("Comments", "Not interested on the schedule time");


                return params;
            }
        };

// Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // All three requests in this class are queued with the same tag string.
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Loads the customer cancellation reasons and, when at least one arrives, opens the popup. It
     * shows no progress dialog, so the screen stays usable while the request runs.
     */
    private void getCancelReasons() {
        this.albumList.clear();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.delivery.example/app/List_All_Customer_Cancellation_Reasons"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONObject extras = jsonObject.getJSONObject("extras");
                        JSONArray dataArray = extras.getJSONArray("Data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonObject1 = dataArray.getJSONObject(i);
                            CancelReasonsPojo reasonsPojo = new CancelReasonsPojo();
                            reasonsPojo.setReasonID(jsonObject1.getString("ReasonID"));
                            reasonsPojo.setReason_Title(jsonObject1.getString("Reason_Title"));
                            reasonsPojo.setReason_Description(jsonObject1.getString("Reason_Description"));
                            albumList.add(reasonsPojo);
                        }
                        // Presetting album to the first reason gives cancelMainOrder a reason to
                        // send even if the user never taps one.
                        if (albumList.size() > 0) {
                            album = albumList.get(0);
                            cancelReasonsPopUp();
                        } else {
                            Toast.makeText(mContext, "Cancel Reasons are not available", Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        Log.v("responce", "erro4");
                        JSONObject jsonObject1 = jsonObject.getJSONObject("extras");
                        int msg = jsonObject1.getInt("msg");
                        // The same expired-session handling as in cancelMainOrder: codes 5 and 6
                        // return to login, and other codes show their ApiMessages entry.
                        if (msg == 6 || msg == 5) {
                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(OrdersCompleteDetailsActivity.this, LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            mCommonMethods.showalert(AllVariables.ApiMessages[msg]);
                        }

                    }
                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mCommonMethods.showToast("No Internet Connection please try again");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();

                params.put("ApiKey", prefs.getShared_String("API_KEY"));
                params.put("USERID", prefs.getShared_String("USERID"));
                params.put("SessionID", prefs.getShared_String("SessionID"));

                return params;
            }
        };

// Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }


    /**
     * Fetches every order under the main order identified by the stored MainOrderID. The success
     * callback drives the rest of the screen: handleOrderResponse first, then the
     * trip-type–specific filling, then button visibility. A JSONException anywhere stops the
     * remaining steps, including the cancel button decision.
     */
    private void getDataFromServer() {

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.delivery.example/app/List_All_Orders_Of_Main_Order"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        MainOrderObject = jsonObject.getJSONObject("extras");
                        JSONArray Json_Data = MainOrderObject.getJSONArray("Data");
                        // Runs before Data is checked, so the header, pricing and drivers are
                        // filled even when Data turns out to be empty.
                        handleOrderResponse();

                        if (Json_Data.length() != 0) {
                            // For multi-order trips the header shows the location shared by all
                            // orders, taken from entry 0. That is the drop address for type 3
                            // (many pickups, one drop) and the pickup address for type 2 (one
                            // pickup, many drops).
                            if (totalHJsonObject.getInt("Sub_Trip_Type") == 2 || totalHJsonObject.getInt("Sub_Trip_Type") == 3) {
                                if (totalHJsonObject.getInt("Sub_Trip_Type") == 3) {
                                    txtMultipleOrderType.setText("Drop");
                                    txtMultipleOrderLocation.setText(Json_Data.getJSONObject(0).getJSONObject("Drop_Information").getString("Address"));

                                } else if (totalHJsonObject.getInt("Sub_Trip_Type") == 2) {
                                    txtMultipleOrderType.setText("Pick up");
                                    txtMultipleOrderLocation.setText(Json_Data.getJSONObject(0).getJSONObject("Pickup_Information").getString("Address"));
                                }

                                // The shared end of the trip gets one proof image from entry 0.
                                // The loop below then adds one image per order for the other end,
                                // plus one signature per order. For example, type 2 with three
                                // orders ends with 1 pickup image, 3 drop images, 3 signatures and
                                // 3 detail rows.
                                if (totalHJsonObject.getInt("Sub_Trip_Type") == 3) {
                                    DeliveryProofImagePojo dropImagePojo = new DeliveryProofImagePojo();
                                    dropImagePojo.setImageUrl(Json_Data.getJSONObject(0).getJSONObject("Drop_Items_Image_Data").getString("Image550"));
                                    dropImagePojo.setIndicator(2);
                                    DropImages.add(dropImagePojo);

                                } else if (totalHJsonObject.getInt("Sub_Trip_Type") == 2) {
                                    DeliveryProofImagePojo pickupImagePojo = new DeliveryProofImagePojo();
                                    pickupImagePojo.setImageUrl(Json_Data.getJSONObject(0).getJSONObject("Pickup_Items_Image_Data").getString("Image550"));
                                    pickupImagePojo.setIndicator(1);
                                    PickUpImages.add(pickupImagePojo);
                                }

                                for (int i = 0; i < Json_Data.length(); i++) {
                                    JSONObject jsonObject1 = Json_Data.getJSONObject(i);
                                    // This pojo becomes the order's receiver signature further
                                    // down. It is added to DropSignatures alongside the detail
                                    // row, so both lists stay the same length.
                                    DeliveryProofImagePojo deliveryProofImagePojo = new DeliveryProofImagePojo();
                                    MainOrderMultipleSummeryPojo mappedDetailsPojo = new MainOrderMultipleSummeryPojo();

                                    // Each detail row keeps its own event logs. The Event_Logs
                                    // field is overwritten on every pass and ends with the last
                                    // order's logs.
                                    Event_Logs = jsonObject1.getJSONArray("Event_Logs");
                                    mappedDetailsPojo.setEventLogsArray(Event_Logs);

                                    JSONObject pickObject = jsonObject1.getJSONObject("Pickup_Information");
                                    JSONObject dropObject = jsonObject1.getJSONObject("Drop_Information");
                                    JSONObject materialObject = jsonObject1.getJSONObject("Item_Information");
                                    AddressPojo pickupAddressPojo = new AddressPojo();
                                    pickupAddressPojo.setAddress(pickObject.getString("Address"));
                                    pickupAddressPojo.setLandmark(pickObject.getString("Landmark"));
                                    pickupAddressPojo.setLatitude(pickObject.getString("lat"));
                                    pickupAddressPojo.setLongitude(pickObject.getString("lng"));

                                    AddressPojo dropAddressPojo = new AddressPojo();
                                    dropAddressPojo.setAddress(dropObject.getString("Address"));
                                    dropAddressPojo.setLandmark(dropObject.getString("Landmark"));
                                    dropAddressPojo.setLatitude(dropObject.getString("lat"));
                                    dropAddressPojo.setLongitude(dropObject.getString("lng"));

                                    MaterialSubItemPojo materialSubItemPojo = new MaterialSubItemPojo();
                                    materialSubItemPojo.setItem_Name(materialObject.getString("Item_Name"));
                                    materialSubItemPojo.setItem_Weight(materialObject.getString("Item_Gross_Weight"));

                                    mappedDetailsPojo.setMaterialSubItemPojo(materialSubItemPojo);
                                    mappedDetailsPojo.setDropAddressPojo(dropAddressPojo);
                                    mappedDetailsPojo.setPickupAddressPojo(pickupAddressPojo);
                                    mappedDetailsPojo.setOrderNumber(jsonObject1.getString("Order_Number"));

                                    // A missing or non-numeric Order_Status throws. The catch then
                                    // skips the rest of the callback, including the adapter notify
                                    // and the button visibility updates.
                                    mappedDetailsPojo.setOrder_Status(jsonObject1.getInt("Order_Status"));

                                    if (totalHJsonObject.getInt("Sub_Trip_Type") == 3) {
                                        DeliveryProofImagePojo pickupImagePojo = new DeliveryProofImagePojo();
                                        pickupImagePojo.setImageUrl(Json_Data.getJSONObject(i).getJSONObject("Pickup_Items_Image_Data").getString("Image550"));
                                        pickupImagePojo.setIndicator(1);
                                        PickUpImages.add(pickupImagePojo);

                                    } else if (totalHJsonObject.getInt("Sub_Trip_Type") == 2) {
                                        DeliveryProofImagePojo dropImagePojo = new DeliveryProofImagePojo();
                                        dropImagePojo.setImageUrl(Json_Data.getJSONObject(i).getJSONObject("Drop_Items_Image_Data").getString("Image550"));
                                        dropImagePojo.setIndicator(2);
                                        DropImages.add(dropImagePojo);
                                    }

                                    deliveryProofImagePojo.setImageUrl(Json_Data.getJSONObject(i).getJSONObject("Receiver_Signature_Image_Data").getString("Image550"));
                                    deliveryProofImagePojo.setIndicator(3);

                                    albumListOrderDetails.add(mappedDetailsPojo);
                                    DropSignatures.add(deliveryProofImagePojo);
                                }
                                // This notify is safe only because handleOrderResponse created
                                // mAdapterOrderDetails for these same trip types 2 and 3.
                                mAdapterOrderDetails.notifyDataSetChanged();

                            } else {

                                // Every trip type other than 2 and 3 (normally 1) reads entry 0
                                // only and fills the fixed text views. Each of the three proof
                                // lists then gets exactly one image.
                                String materialName = Json_Data.getJSONObject(0).getJSONObject("Item_Information").getString("Item_Name");
                                String materialWeight = Json_Data.getJSONObject(0).getJSONObject("Item_Information").getString("Item_Gross_Weight");

                                txtPickupLocation.setText(Json_Data.getJSONObject(0).getJSONObject("Pickup_Information").getString("Address"));
                                txtDropLocation.setText(Json_Data.getJSONObject(0).getJSONObject("Drop_Information").getString("Address"));
                                Event_Logs = Json_Data.getJSONObject(0).getJSONArray("Event_Logs");
                                txtMaterialType.setText(materialName + " , " + materialWeight + " Kgs");
                                DeliveryProofImagePojo dropImagePojo = new DeliveryProofImagePojo();
                                dropImagePojo.setImageUrl(Json_Data.getJSONObject(0).getJSONObject("Drop_Items_Image_Data").getString("Image550"));
                                dropImagePojo.setIndicator(2);
                                DropImages.add(dropImagePojo);


                                DeliveryProofImagePojo pickupImagePojo = new DeliveryProofImagePojo();
                                pickupImagePojo.setImageUrl(Json_Data.getJSONObject(0).getJSONObject("Pickup_Items_Image_Data").getString("Image550"));
                                pickupImagePojo.setIndicator(1);
                                PickUpImages.add(pickupImagePojo);

                                DeliveryProofImagePojo dropSignatureImagePojo = new DeliveryProofImagePojo();
                                dropSignatureImagePojo.setImageUrl(Json_Data.getJSONObject(0).getJSONObject("Receiver_Signature_Image_Data").getString("Image550"));
                                dropSignatureImagePojo.setIndicator(3);
                                DropSignatures.add(dropSignatureImagePojo);

                                // Status codes map to fixed labels. Codes not listed here, such as
                                // 11 to 14 or 17 to 19, leave the status text as set in the
                                // layout.
                                int order_Status = Json_Data.getJSONObject(0).getInt("Order_Status");
                                if (order_Status == 1) {
                                    txtMainOrderStatus.setText("Order Placed/Initiated");
                                } else if (order_Status == 2) {
                                    txtMainOrderStatus.setText("Queued in Driver Trip");
                                } else if (order_Status == 3) {
                                    txtMainOrderStatus.setText("Trip Initiated");
                                } else if (order_Status == 4) {
                                    txtMainOrderStatus.setText("Pickup Started");
                                } else if (order_Status == 5) {
                                    txtMainOrderStatus.setText("Reached at pickup");
                                } else if (order_Status == 6) {
                                    txtMainOrderStatus.setText("Order Picked (Loaded and Scanned with barcode)");
                                } else if (order_Status == 7) {
                                    txtMainOrderStatus.setText("Drop Start");
                                } else if (order_Status == 8) {
                                    txtMainOrderStatus.setText("Reached at drop");
                                } else if (order_Status == 9) {
                                    txtMainOrderStatus.setText("Order Unloaded / Barcode");
                                } else if (order_Status == 10) {
                                    txtMainOrderStatus.setText("Order Re initiated or Available for queue routing");
                                } else if (order_Status == 15) {
                                    txtMainOrderStatus.setText("Order Cancelled");
                                } else if (order_Status == 16) {
                                    txtMainOrderStatus.setText("Order Cancelled due to pickup not available");
                                } else if (order_Status == 20) {
                                    txtMainOrderStatus.setText("Order Dropped/Completed");
                                }

                            }
                            // Indicator 1 hides reorder and leaves the proof card as the layout
                            // defines it. Any other indicator shows both. This runs for single and
                            // multi-order trips alike.
                            if (indicator == 1) {
                                buttonReorder.setVisibility(View.GONE);
                            } else {
                                buttonReorder.setVisibility(View.VISIBLE);
                                proofOfDeliveryCardView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An empty Data array closes the screen with a toast. The code after
                            // this block still runs and sets the cancel button visibility on the
                            // closing screen.
                            buttonReorder.setVisibility(View.GONE);
                            Toast.makeText(mContext, "Sorry!! Order details are unavailable", Toast.LENGTH_SHORT).show();
                            onBackPressed();

                        }

                        // The server flag in the original order JSON, not the fetched data,
                        // decides whether cancelling is offered.
                        if (totalHJsonObject.getBoolean("Whether_Can_Cancelled")) {
                            buttonCancelOrder.setVisibility(View.VISIBLE);
                        } else {
                            buttonCancelOrder.setVisibility(View.GONE);
                        }

                    } else {
                        Log.v("responce", "erro4");
                        JSONObject jsonObject1 = jsonObject.getJSONObject("extras");
                        int msg = jsonObject1.getInt("msg");
                        // Codes 5 and 6 send the user to login with the task cleared, as in the
                        // other requests. Other codes show their ApiMessages text.
                        if (msg == 6 || msg == 5) {
                            Toast.makeText(mContext, "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(OrdersCompleteDetailsActivity.this, LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            mCommonMethods.showalert(AllVariables.ApiMessages[msg]);
                        }

                    }
                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mCommonMethods.showToast("No Internet Connection please try again");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();

                params.put("ApiKey", prefs.getShared_String("API_KEY"));
                params.put("USERID", prefs.getShared_String("USERID"));
                params.put("SessionID", prefs.getShared_String("SessionID"));
                // The order is identified only by the stored MainOrderID. The order JSON passed in
                // the intent is not sent.
                params.put("MainOrderID", prefs.getShared_String("MainOrderID"));

                return params;
            }
        };

// Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Called by the driver list adapter when a driver row is tapped. It opens the tracking screen
     * with that driver's id and the event logs stored by getDataFromServer, but only when
     * Whether_Can_Tracked is true; otherwise it shows a toast.
     */
    @Override
    public void onDriverRatingSelected(DriverPojo driverPojo) {

        try {
            if (totalHJsonObject.getBoolean("Whether_Can_Tracked")) {
                Intent intent = new Intent(this, TrackOrderStatusActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("EventLogs", Event_Logs.toString());
                bundle.putString("DriverID", driverPojo.getDriverID());
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Toast.makeText(mContext, "Driver Tracking details are not available", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the reason last picked in the popup. Later picks replace earlier ones, and
     * cancelMainOrder reads the value when it builds its request parameters.
     */
    @Override
    public void onReasonSelected(CancelReasonsPojo album) {
        this.album = album;
    }
}
