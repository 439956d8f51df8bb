/*
 * Builds an order summary from the serialized order, then sends two form POSTs on the app-wide
 * Volley queue: one prices an offer code and the other creates the order. Both read the same order
 * object, and the order request also reads the offer state (applied flag, two discount ids) and
 * the payment id when its params are built. An offer code comes back from an offers fragment
 * through onActivityResult and is then priced on the server. A successful order swaps the summary
 * for a confirmation view, and server error codes 5 and 6 send the user to login.
 */
package com.syvatix.octopus.fragment.trader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.trader.AddOrderDetailsActivity;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.activities.users.OrdersHistoryActivity;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.fragment.users.OffersFragment;
import com.syvatix.octopus.pojos.OffersPojo;
import com.syvatix.octopus.pojos.SendPackageOrderPojo;
import com.syvatix.octopus.textstyle.MediumTextView;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.AllVariables;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order summary screen for a trader's package order. It shows the pickup and drop details from the
 * "OrderDetails" argument, applies an offer code, and posts the order. An online order is paid
 * through Razorpay checkout first; the host passes checkout's result on to this fragment, and a
 * payment posts the order with its payment id.
 */
public class OrderSummeryDetailsFragment extends Fragment implements PaymentResultListener {

    /**
     * One dialog shared by both requests. It is shown when a request starts and hidden on success,
     * server failure, JSON error or network error.
     */
    private ProgressDialog pDialog;
    CommonMethods mCommonMethods;
    Context mContext;
    ImageView imgBackButton;
    MediumTextView txtPickLocation, txtDropLocation, txtOrderCost;
    RegularTextView txtDropContact, txtPickupContact, txtFinalPrice, txtOfferPrice, txtOrderType, txtPaymentType, txtScheduledDetails;
    LinearLayout layoutScheduleDetails,layoutApplyCoupon;
    Button buttonPlaceOrder, buttonViewOrders;
    /**
     * Read once from the "OrderDetails" argument. Its payment type (1, 2 or 3) and delivery type
     * (1 or 2) decide the labels, the button action and which params each request sends.
     */
    SendPackageOrderPojo sendPackageOrderPojo;
    Allsharedpreference mAllsharedpreference;
    ScrollView layoutMainTotal;
    LinearLayout layoutViewOrderDetails;
    RelativeLayout toolbar;
    /**
     * Stays "" unless the fragment is created with a "RazorPayID" argument or checkout reports a
     * payment; sent with the order.
     */
    String RazorPayID = "";
    /**
     * Filled only by a successful offer response and sent with the order only while
     * Whether_Offer_Applied is true. Otherwise both are sent as empty strings.
     */
    String DiscountID, UserDiscountID;
    /**
     * The applied offer's final price, which online payment charges instead of the order's.
     */
    String Offer_Final_Price;
    /**
     * False until an offer is priced successfully, and nothing here sets it back. A second offer
     * code overwrites the ids and price, and a later failed attempt leaves the earlier offer
     * applied.
     */
    boolean Whether_Offer_Applied;
    /**
     * Request code given to the offers fragment as its target request code, and matched again in
     * onActivityResult.
     */
    public static final int GET_OFFER_CODE = 500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_summery_details, container, false);

        // Everything is wired before the view is returned, so a "RazorPayID" argument can start
        // the order request inside onCreateView.
        init(rootView);

        return rootView;
    }

    /**
     * Finds every view first, because the argument handling below fills those views and the
     * request callbacks later change their visibility.
     */
    private void init(View v) {

        mCommonMethods = new CommonMethods(getActivity());
        mContext = getContext();
        imgBackButton = (ImageView) v.findViewById(R.id.imgBackButton);
        pDialog = new ProgressDialog(mContext);
        pDialog.setCancelable(true);
        mAllsharedpreference = new Allsharedpreference(mContext);

        txtPickLocation = (MediumTextView) v.findViewById(R.id.txtPickLocation);
        txtDropLocation = (MediumTextView) v.findViewById(R.id.txtDropLocation);
        txtDropContact = (RegularTextView) v.findViewById(R.id.txtDropContact);
        txtPickupContact = (RegularTextView) v.findViewById(R.id.txtPickupContact);
        txtOrderCost = (MediumTextView) v.findViewById(R.id.txtOrderCost);
        txtOfferPrice = (RegularTextView) v.findViewById(R.id.txtOfferPrice);
        txtFinalPrice = (RegularTextView) v.findViewById(R.id.txtFinalPrice);
        txtPaymentType = (RegularTextView) v.findViewById(R.id.txtPaymentType);
        txtOrderType = (RegularTextView) v.findViewById(R.id.txtOrderType);
        layoutScheduleDetails = (LinearLayout) v.findViewById(R.id.layoutScheduleDetails);
        layoutApplyCoupon = (LinearLayout) v.findViewById(R.id.layoutApplyCoupon);
        txtScheduledDetails = (RegularTextView) v.findViewById(R.id.txtScheduledDetails);
        buttonPlaceOrder = (Button) v.findViewById(R.id.buttonPlaceOrder);
        layoutMainTotal = (ScrollView) v.findViewById(R.id.layoutMainTotal);
        layoutViewOrderDetails = (LinearLayout) v.findViewById(R.id.layoutViewOrderDetails);
        buttonViewOrders = (Button) v.findViewById(R.id.buttonViewOrders);
        toolbar = (RelativeLayout) v.findViewById(R.id.toolbar);
        // Popping the back stack returns to whatever transaction added this fragment, such as a
        // hidden earlier screen.
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
        if (getArguments() != null) {
            sendPackageOrderPojo = (SendPackageOrderPojo) getArguments().getSerializable("OrderDetails");
            // A "RazorPayID" argument posts the order at once, with no button press. The request
            // is asynchronous, so its response arrives after setValuesFromBundle has filled the
            // views. The argument is taken once, so a view or screen made again posts no second
            // order.
            if (getArguments().containsKey("RazorPayID")) {
                RazorPayID = getArguments().getString("RazorPayID");
                getArguments().remove("RazorPayID");
                placeSingleOrder();
            }

            // Runs after placeSingleOrder has queued its request, which is fine because getParams
            // reads the order object only when Volley sends the request.
            setValuesFromBundle();
        } else {
            Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
        }

        // Starts the order history in a cleared task and finishes the host, so Back cannot return
        // to this summary.
        buttonViewOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(getActivity(), OrdersHistoryActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mIntent);
                getActivity().finish();
            }
        });
        buttonPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Online payment (type 1) opens checkout, and a payment posts the order; types 2
                // and 3 post it straight away. Any other value makes the button do nothing.
                if (sendPackageOrderPojo.getPaymentType() == 1) {
                    // Charges the offer's final price once an offer is applied. For example, an
                    // offer price of "120" parses to 120.0 and is sent as "12000" paise. A price
                    // string that is not numeric throws NumberFormatException from
                    // Double.parseDouble.
                    startPayment(Double.parseDouble(Whether_Offer_Applied ? Offer_Final_Price : sendPackageOrderPojo.getFinalPrice()));

                } else if (sendPackageOrderPojo.getPaymentType() == 2 || sendPackageOrderPojo.getPaymentType() == 3) {
                    placeSingleOrder();

                }
            }
        });
    }

    /**
     * Fills the summary labels from the order. The offer and final price labels stay as laid out
     * until an offer is applied.
     */
    private void setValuesFromBundle() {
        txtPickLocation.setText(sendPackageOrderPojo.getPickAddressPojo().getAddress());
        txtDropLocation.setText(sendPackageOrderPojo.getDropAddressPojo().getAddress());

        // Instant orders hide the schedule row. Scheduled orders show the chosen date followed by
        // the window's start and end joined by "-". Any other type leaves the row as laid out.
        if (sendPackageOrderPojo.getDeliveryType() == 1) {
            txtOrderType.setText("Instant");

            layoutScheduleDetails.setVisibility(View.GONE);
        } else if (sendPackageOrderPojo.getDeliveryType() == 2) {
            txtOrderType.setText("Scheduled");

            layoutScheduleDetails.setVisibility(View.VISIBLE);
            txtScheduledDetails.setText(sendPackageOrderPojo.getEod_options_pojo().getStrDate() + " " + sendPackageOrderPojo.getWindowsSlotPojo().getStart_at() + "-" + sendPackageOrderPojo.getWindowsSlotPojo().getEnd_at());
        }

        // Only online payment relabels the button "Payment". Cash at pickup (2) and cash at drop
        // (3) keep "Place Order".
        if (sendPackageOrderPojo.getPaymentType() == 1) {
            txtPaymentType.setText("Online");
            buttonPlaceOrder.setText("Payment");

        } else if (sendPackageOrderPojo.getPaymentType() == 2) {
            buttonPlaceOrder.setText("Place Order");
            txtPaymentType.setText("Cash at Pickup");

        } else if (sendPackageOrderPojo.getPaymentType() == 3) {
            buttonPlaceOrder.setText("Place Order");
            txtPaymentType.setText("Cash at Drop");

        }
        txtDropContact.setText(sendPackageOrderPojo.getDropContactPojo().getContactName() + " " + sendPackageOrderPojo.getDropContactPojo().getContactPhoneNumber());
        txtPickupContact.setText(sendPackageOrderPojo.getPickContactPojo().getContactName() + " " + sendPackageOrderPojo.getPickContactPojo().getContactPhoneNumber());
        // Shows the order's own final price. An applied offer's price appears separately in
        // txtFinalPrice.
        txtOrderCost.setText("Rs." + sendPackageOrderPojo.getFinalPrice());
        // The offers list is looked up by the pickup location's latitude and longitude, passed as
        // strings.
        layoutApplyCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOfferCode(sendPackageOrderPojo.getPickAddressPojo().getLatitude(), sendPackageOrderPojo.getPickAddressPojo().getLongitude());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handles an OK result for the offer request. Any exception while reading the
        // "OfferCode" extra or its code, such as a missing extra, is printed and the offer is not
        // applied.
        if (requestCode == GET_OFFER_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    OffersPojo offersPojo = (OffersPojo) data.getSerializableExtra("OfferCode");
                    getDataFromServer(offersPojo.getOfferCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Adds the offers fragment over this one in the fragment_order_details container and hides
     * this fragment instead of removing it, so its fields and views survive. Back pops the
     * transaction and shows this summary again.
     */
    private void getOfferCode(String latitude, String longitude) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        final OffersFragment mDialogFragment = new OffersFragment();
        Bundle bundle = new Bundle();
        bundle.putString("latitude", latitude);
        bundle.putString("longitude", longitude);
        mDialogFragment.setArguments(bundle);
        ft.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
        ft.add(R.id.fragment_order_details, mDialogFragment, "Offer Code Fragment");
        ft.hide(this);
        // Lets the offers fragment deliver its chosen offer to onActivityResult with
        // GET_OFFER_CODE.
        mDialogFragment.setTargetFragment(this, GET_OFFER_CODE);
        ft.addToBackStack(null);
        // Commits even if the activity's state is already saved, at the cost that this transaction
        // may be lost if the activity is later restored.
        ft.commitAllowingStateLoss();


    }

    /**
     * Asks the server to price an offer code against this order's quote. On success it stores the
     * offer ids and price that placeSingleOrder and the payment button read later.
     */
    private void getDataFromServer(final String OfferCode) {

        pDialog.show();
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST,
                "https://api.parcel-service.example/app/Apply_Discount_Offer", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The screen may have been left before the answer came.
                if (!isAdded()) {
                    return;
                }
                Log.v("doctorslist", "Roles Response: " + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");

                    // Every successful response must carry "extras" with all four keys. A missing
                    // key throws JSONException, which is logged, and the offer stays unapplied.
                    if (success) {
                        JSONObject jsonObject = jObj.getJSONObject("extras");
                        // The order is booked with the applied offer's ids.
                        DiscountID = jsonObject.getString("DiscountID");
                        UserDiscountID = jsonObject.getString("UserDiscountID");
                        Offer_Final_Price = jsonObject.getString("Total_Final_Delivery_Price");
                        txtOfferPrice.setText("Rs." + jsonObject.getString("Discount_Offer_Amount"));
                        txtFinalPrice.setText("Rs." + Offer_Final_Price);
                        // Set last, so the applied flag only turns true after both ids and the
                        // price were read.
                        Whether_Offer_Applied = true;
                        pDialog.hide();
                    } else {
                        Log.v("responce", "erro4");
                        pDialog.hide();
                        JSONObject jsonObject = jObj.getJSONObject("extras");
                        // The failure code is read as an int from "extras.msg". If it is missing
                        // or not a number, the JSONException branch below handles it.
                        int ErrorCode = jsonObject.getInt("msg");
                        if (ErrorCode == 130) {
                            Toast.makeText(getContext(), "Please update date of birth to avail offer", Toast.LENGTH_SHORT).show();
                        } else if (ErrorCode == 6 || ErrorCode == 5) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent mIntent = new Intent(getActivity(), LoginScreenActivity.class);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mIntent);
                            getActivity().finish();
                        } else {
                            // Any other code is used directly as an index into the shared
                            // ApiMessages table, so the message shown depends on that table's
                            // order.
                            mCommonMethods.showalert(AllVariables.ApiMessages[ErrorCode]);
                        }
                    }
                } catch (JSONException e) {
                    // JSON error
                    Log.v("responcedf", e.toString());
                    // A malformed response only hides the dialog, and nothing is shown to the
                    // user.
                    pDialog.hide();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The screen may have been left before the answer came.
                if (!isAdded()) {
                    return;
                }
                pDialog.hide();
                // Any Volley error, including a server error status, gets the same no-connection
                // toast.
                mCommonMethods.showToast("No Internet Connection please try again");

            }
        }) {
            @Override
            protected Map<String, String> getParams() {


                // Credentials come from shared preferences on every send. Order_Type and
                // Collection_Type follow the payment type: 1 gives 2 and 1, 2 gives 1 and 1, and 3
                // gives 1 and 2. Any other type omits both.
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
                // The delivery type is sent as its number, for example 2 becomes "2".
                params.put("Service_Type", String.valueOf(sendPackageOrderPojo.getDeliveryType()));
                params.put("Discount_Code", OfferCode);
                params.put("PriceQuoteID", sendPackageOrderPojo.getPriceQuoteID());
                params.put("Date", sendPackageOrderPojo.getEod_options_pojo().getStrDate());

                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(strReq,
                "req_login");
    }

    /**
     * Creates the order on the server. It is called from the button for cash payments, from
     * onPaymentSuccess, and from init when a payment id arrives as an argument.
     */
    private void placeSingleOrder() {

        pDialog.show();
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST,
                "https://api.parcel-service.example/app/Common_Order_Creation", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The screen may have been left before the answer came.
                if (!isAdded()) {
                    return;
                }
                Log.v("doctorslist", "Roles Response: " + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");

                    // Success swaps the summary, toolbar and button for the confirmation layout,
                    // so the order cannot be placed twice from this view.
                    if (success) {
                        JSONObject jsonObject = jObj.getJSONObject("extras");
                        layoutMainTotal.setVisibility(View.GONE);
                        layoutViewOrderDetails.setVisibility(View.VISIBLE);
                        toolbar.setVisibility(View.GONE);
                        buttonPlaceOrder.setVisibility(View.GONE);
                        pDialog.hide();
                    } else {
                        Log.v("responce", "erro4");
                        pDialog.hide();
                        JSONObject jsonObject = jObj.getJSONObject("extras");
                        // Failure codes are handled exactly as in getDataFromServer: 130 toast, 5
                        // or 6 to login, anything else via ApiMessages.
                        int ErrorCode = jsonObject.getInt("msg");
                        if (ErrorCode == 130) {
                            Toast.makeText(getContext(), "Please update date of birth to avail offer", Toast.LENGTH_SHORT).show();
                        } else if (ErrorCode == 6 || ErrorCode == 5) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent mIntent = new Intent(getActivity(), LoginScreenActivity.class);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mIntent);
                            getActivity().finish();
                        } else {
                            mCommonMethods.showalert(AllVariables.ApiMessages[ErrorCode]);
                        }
                    }
                } catch (JSONException e) {
                    // JSON error
                    Log.v("responcedf", e.toString());
                    pDialog.hide();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The screen may have been left before the answer came.
                if (!isAdded()) {
                    return;
                }
                pDialog.hide();
                mCommonMethods.showToast("No Internet Connection please try again");

            }
        }) {
            @Override
            protected Map<String, String> getParams() {


                // Built when Volley sends the request, so fields such as RazorPayID and the offer
                // ids are read at that moment, not when the request was queued.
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

                // Instant orders send the driver and instant request ids with blank slot ids.
                // Scheduled orders send the window and slot request ids with blank driver ids. Any
                // other type sends none of the four.
                if (sendPackageOrderPojo.getDeliveryType() == 1) {
                    params.put("DriverID", sendPackageOrderPojo.getDriverID());
                    params.put("InstantOrderRequestID", sendPackageOrderPojo.getInstantOrderRequestID());
                    params.put("UserSlotRequestID", "");
                    params.put("WindowID", "");
                } else if (sendPackageOrderPojo.getDeliveryType() == 2) {
                    params.put("DriverID", "");
                    params.put("InstantOrderRequestID", "");
                    params.put("WindowID", sendPackageOrderPojo.getWindowsSlotPojo().getWindowID());
                    params.put("UserSlotRequestID", sendPackageOrderPojo.getWindowsSlotPojo().getUserSlotRequestID());

                }
                // Read as an int preference and sent as its decimal string.
                params.put("Sub_Trip_Type", String.valueOf(mAllsharedpreference.getShared_Int("Trader_Order_Type")));
                params.put("Service_Type", String.valueOf(sendPackageOrderPojo.getDeliveryType()));
                // Sent as "true" or "false" by String.valueOf.
                params.put("Whether_Offer_Applied",String.valueOf(Whether_Offer_Applied));
                if (Whether_Offer_Applied) {
                    params.put("DiscountID", DiscountID);
                    params.put("UserDiscountID", UserDiscountID);
                } else {
                    params.put("DiscountID", "");
                    params.put("UserDiscountID", "");
                }
                params.put("PriceQuoteID", sendPackageOrderPojo.getPriceQuoteID());
                params.put("Date", sendPackageOrderPojo.getEod_options_pojo().getStrDate());
                params.put("Payment_Type", String.valueOf(sendPackageOrderPojo.getPaymentType()));
                // Empty for cash orders unless the fragment was created with a "RazorPayID"
                // argument.
                params.put("RazorPayID", RazorPayID);
                return params;
            }

        };
        // Both requests pass the same tag string to the shared queue.
        AppController.getInstance().addToRequestQueue(strReq,
                "req_login");
    }

    /**
     * Shows a toast and posts the order with the payment's id.
     */
    @Override
    public void onPaymentSuccess(String s) {

        Toast.makeText(getContext(), "Payment successfully done! " + s, Toast.LENGTH_SHORT).show();
        // Stored before queuing, because the order's getParams reads RazorPayID only when the
        // request is sent.
        RazorPayID = s;
        placeSingleOrder();
    }

    @Override
    public void onPaymentError(int i, String s) {
        // Only a toast is shown. The order is not posted and the payment button stays visible, so
        // the user can try again.
        Toast.makeText(getContext(), "Payment failed " + s, Toast.LENGTH_SHORT).show();

    }

    public void startPayment(double amount) {
        // Checkout opens against the host activity, so it must be attached when the button is
        // pressed.
        final Activity activity = getActivity();

        final AddOrderDetailsActivity a = (AddOrderDetailsActivity) getActivity();

        Checkout checkout = new Checkout();
        // Tells the library not to open checkout in full-screen mode.
        checkout.setFullScreenDisable(true);
        try {
            JSONObject options = new JSONObject();
            options.put("name", "Buytm");
            // The contact number is prefilled from the stored "PhoneNumber" preference.
            options.put("contact", mAllsharedpreference.getShared_String("PhoneNumber"));
            options.put("description", "Subscription for 1 year");
            options.put("currency", "INR");
            // Rupees times 100, as whole paise, so 150.5 becomes "15050".
            options.put("amount", String.valueOf(Math.round(amount * 100)));

            // Checkout's result is not returned here; it reaches onPaymentSuccess or
            // onPaymentError only once the host forwards it to this fragment.
            checkout.open(activity, options);
        } catch (Exception e) {
            // Any failure building the options or opening checkout is only logged, so the screen
            // stays as it was with no message.
            Log.v("ErrorException", "Error in starting Razorpay Checkout", e);
        }
    }
}
