/*
 * Shows the summary of a trader order with several packages, lets the user apply an offer code,
 * and posts the order to the server. onCreateView runs init, which binds the views, reads the
 * trader order type from shared preferences and reads the serialized order from the fragment
 * arguments. setValuesFromBundle then fills the screen and, when cash is collected at several
 * stops, builds per-stop price rows. Apply Coupon opens OffersFragment with this fragment as
 * target, and the chosen code comes back through onActivityResult to getDataFromServer. A
 * successful discount sets the discount IDs and the applied flag, which placeSingleOrder later
 * posts with the order.
 */
package com.syvatix.octopus.fragment.trader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.activities.users.OrdersHistoryActivity;
import com.syvatix.octopus.adapters.traders.ShowPriceSplitAdapter;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.fragment.users.OffersFragment;
import com.syvatix.octopus.pojos.MultipleOrderSummeryPojo;
import com.syvatix.octopus.pojos.MultiplePackageDetailsPojo;
import com.syvatix.octopus.pojos.OffersPojo;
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
 * Holds the bound views, the order being summarised and the discount state that passes from the
 * discount request to the order request.
 */
public class MultipleOrderSummeryFragment extends Fragment {


    RegularTextView txtLabelTitle, txtSubTitle, txtPickupContact, txtOfferPrice, txtFinalPrice;
    MediumTextView txtOrdersCount, txtPickLocation, txtOrderCost;
    RegularTextView txtPaymentType, txtOrderType, txtScheduledDetails;
    /**
     * Read from the "OrderDetails" argument in init; every later step reads it. It stays null when
     * there are no arguments, and then setValuesFromBundle is never called.
     */
    MultipleOrderSummeryPojo sendPackageOrderPojo;
    LinearLayout layoutScheduleDetails,layoutSplitPriceDetails;
    LinearLayout layoutApplyCoupon,layoutViewOrderDetails;
    CommonMethods mCommonMethods;
    Allsharedpreference mAllsharedpreference;
    Context mContext;
    Button buttonViewOrders,buttonPlaceOrder;
    ImageView imageViewType1,imageViewType2;
    /**
     * Read from the "Trader_Order_Type" preference before the screen is filled. Value 2 gives the
     * drop-locations labels and value 3 the pickup-locations labels, and each also decides which
     * cash payment type gets per-stop rows.
     */
    int indicator=0;
    ShowPriceSplitAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    RecyclerView recycler_view;
    ScrollView layoutMainTotal;
    /**
     * Replaced in setValuesFromBundle by the order's own package list, which
     * setSplitValuesRecyclerViewDetails turns into rows.
     */
    List<MultiplePackageDetailsPojo> multiplePackageDetailsPojos=new ArrayList<>();
    /**
     * The same list object is handed to mAdapter, so rows changed here appear after
     * notifyDataSetChanged. It stays empty when no split rows are built, and the discount response
     * checks for that.
     */
    List<PriceSplitAdapterPojo> albumList=new ArrayList<>();
    List<String> albumListPrices=new ArrayList<>();
    RelativeLayout toolbar;
    ImageView imgBackButton;
    /**
     * Set only from a successful discount response, and sent with the order only when
     * Whether_Offer_Applied is true.
     */
    String DiscountID,UserDiscountID;
    private ProgressDialog pDialog;
    /**
     * Starts false and becomes true only after a discount response reports success and is parsed.
     * placeSingleOrder sends it as the text "true" or "false".
     */
    boolean Whether_Offer_Applied;
    /**
     * Request code given to OffersFragment as its target request code and matched in
     * onActivityResult.
     */
    public static final int GET_OFFER_CODE = 500;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and every field is bound before it is returned, so the click
        // listeners set in init never run against unbound views.
        View mView = inflater.inflate(R.layout.fragment_sync_user_contacts, container, false);
        init(mView);
        return mView;
    }

    /**
     * The order of steps matters here. The views and the adapter must exist before
     * setValuesFromBundle runs, because it writes text into them and may call notifyDataSetChanged
     * on the adapter.
     */
    private void init(View mView) {
        mContext = getContext();
        mCommonMethods = new CommonMethods(getActivity());
        imgBackButton=(ImageView)mView.findViewById(R.id.imgBackButton);
        pDialog = new ProgressDialog(mContext);
        pDialog.setCancelable(true);
        mAllsharedpreference = new Allsharedpreference(mContext);
        // Read before setValuesFromBundle, which branches on it for the labels, the icons and the
        // split rows.
        indicator = mAllsharedpreference.getShared_Int("Trader_Order_Type");
        txtPickLocation = (MediumTextView) mView.findViewById(R.id.txtPickLocation);
        txtOrdersCount = (MediumTextView) mView.findViewById(R.id.txtOrdersCount);
        txtLabelTitle = (RegularTextView) mView.findViewById(R.id.txtLabelTitle);
        txtPickupContact=(RegularTextView) mView.findViewById(R.id.txtPickupContact);
        txtOrderCost=(MediumTextView)mView.findViewById(R.id.txtOrderCost);
        txtOfferPrice=(RegularTextView)mView.findViewById(R.id.txtOfferPrice);
        txtFinalPrice=(RegularTextView)mView.findViewById(R.id.txtFinalPrice);
        txtPaymentType=(RegularTextView)mView.findViewById(R.id.txtPaymentType);
        txtOrderType=(RegularTextView)mView.findViewById(R.id.txtOrderType);
        txtSubTitle=(RegularTextView)mView.findViewById(R.id.txtSubTitle);
        layoutScheduleDetails=(LinearLayout)mView.findViewById(R.id.layoutScheduleDetails);
        layoutApplyCoupon=(LinearLayout)mView.findViewById(R.id.layoutApplyCoupon);
        txtScheduledDetails=(RegularTextView)mView.findViewById(R.id.txtScheduledDetails);
        buttonPlaceOrder=(Button) mView.findViewById(R.id.buttonPlaceOrder);
        layoutMainTotal=(ScrollView)mView.findViewById(R.id.layoutMainTotal);
        layoutViewOrderDetails=(LinearLayout)mView.findViewById(R.id.layoutViewOrderDetails);
        buttonViewOrders=(Button) mView.findViewById(R.id.buttonViewOrders);
        toolbar=(RelativeLayout)mView.findViewById(R.id.toolbar);
        recycler_view=(RecyclerView)mView.findViewById(R.id.recycler_view);
        layoutSplitPriceDetails=(LinearLayout)mView.findViewById(R.id.layoutSplitPriceDetails);
        imageViewType1=(ImageView) mView.findViewById(R.id.imageViewType1);
        imageViewType2=(ImageView)mView.findViewById(R.id.imageViewType2);

        // The adapter keeps references to albumList and albumListPrices, so later changes to these
        // lists show up only after a notify call.
        mAdapter = new ShowPriceSplitAdapter(getContext(), albumList, albumListPrices);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // Rows are laid out from the bottom of the list, so a short list sits at its lower edge.
        mLayoutManager.setStackFromEnd(true);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // With nested scrolling off, the list does not take scroll gestures for itself and moves
        // along with the surrounding layout.
        recycler_view.setNestedScrollingEnabled(false);
        recycler_view.setAdapter(mAdapter);

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the back stack of the fragment manager that holds this fragment, returning
                // to the previous screen.
                getFragmentManager().popBackStack();
            }
        });


        // Without arguments only a toast is shown. The labels keep their layout values and the
        // coupon listener is never set.
        if(getArguments()!=null) {
            sendPackageOrderPojo=(MultipleOrderSummeryPojo)getArguments().getSerializable("OrderDetails");
            setValuesFromBundle();
           }else
        {
            Toast.makeText(mContext,"Something went wrong",Toast.LENGTH_SHORT).show();
        }

        buttonViewOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent clear = new Intent(getActivity(), OrdersHistoryActivity.class);
                // These flags clear the existing task, so the order history becomes the only
                // screen. finish() also closes the current activity.
                clear.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(clear);
                getActivity().finish();
            }
        });


        buttonPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text is "Payment" or "Place Order" depending on the payment type, but
                // both post the same order request.
                placeSingleOrder();
            }
        });
    }

    /**
     * Fills the screen from sendPackageOrderPojo in fixed stages: labels and icons by indicator,
     * then delivery type, payment type and split rows, then the price, contact and count. It ends
     * by setting the coupon listener.
     */
    private void setValuesFromBundle() {

        // An indicator other than 2 or 3 leaves the title, subtitle and icons as the layout
        // defines them.
        if(indicator==2){
            txtLabelTitle.setText("Your Drop Locations");
            txtSubTitle.setText("Drop Locations");
            imageViewType1.setImageDrawable(getResources().getDrawable(R.drawable.ic_pickup_point));
            imageViewType2.setImageDrawable(getResources().getDrawable(R.drawable.ic_drop_point));

        }else if(indicator==3)
        {
            txtLabelTitle.setText("Your Pickup Locations");
            txtSubTitle.setText("Pickup Locations");
            imageViewType1.setImageDrawable(getResources().getDrawable(R.drawable.ic_drop_point));
            imageViewType2.setImageDrawable(getResources().getDrawable(R.drawable.ic_pickup_point));
        }
        txtPickLocation.setText(sendPackageOrderPojo.getCommonAddresPojo().getAddress());
        multiplePackageDetailsPojos=sendPackageOrderPojo.getMultiplePackageDetailsPojos();

        // Delivery type 1 is shown as Instant with the schedule row hidden. Type 2 shows the row,
        // and any other value leaves both untouched.
        if(sendPackageOrderPojo.getDeliveryType()==1){
            txtOrderType.setText("Instant");
            layoutScheduleDetails.setVisibility(View.GONE);
        }else
        if(sendPackageOrderPojo.getDeliveryType()==2){
            txtOrderType.setText("Scheduled");
            layoutScheduleDetails.setVisibility(View.VISIBLE);
            // The schedule text is the option date, a space, then the window start and end joined
            // by "-", giving "date start-end".
            txtScheduledDetails.setText(sendPackageOrderPojo.getEod_options_pojo().getStrDate()+" "+ sendPackageOrderPojo.getWindowsSlotPojo().getStart_at()+"-"+
                    sendPackageOrderPojo.getWindowsSlotPojo().getEnd_at());

        }

        // Payment type 1 is online, 2 is cash at pickup and 3 is cash at drop. Split rows appear
        // only for cash collected at several stops: type 2 with indicator 3, or type 3 with
        // indicator 2.
        if(sendPackageOrderPojo.getPaymentType()==1){
            txtPaymentType.setText("Online");
            buttonPlaceOrder.setText("Payment");
        }else
        if(sendPackageOrderPojo.getPaymentType()==2){
            buttonPlaceOrder.setText("Place Order");

            txtPaymentType.setText("Cash at Pickup");
            if(indicator==3)
            {
                layoutSplitPriceDetails.setVisibility(View.VISIBLE);
                setSplitValuesRecyclerViewDetails();
            }else
            {
                layoutSplitPriceDetails.setVisibility(View.GONE);

            }
        }else
        if(sendPackageOrderPojo.getPaymentType()==3)
        {
            if(indicator==2)
            {
                layoutSplitPriceDetails.setVisibility(View.VISIBLE);
                setSplitValuesRecyclerViewDetails();
            }else
            {
                layoutSplitPriceDetails.setVisibility(View.GONE);

            }
            buttonPlaceOrder.setText("Place Order");

            txtPaymentType.setText("Cash at Drop");
        }


        // The price source is chosen by payment type, indicator and delivery type. Online uses the
        // instant online price, or the first scheduled online price. Cash with split rows uses the
        // whole cash price object, and cash without split rows uses its NonSplitPricePojo. Both
        // fields get the same value, and a later discount updates only txtFinalPrice.
        if(sendPackageOrderPojo.getPaymentType()==1)
        {
            if(sendPackageOrderPojo.getDeliveryType()==1)
            {
                txtFinalPrice.setText("Rs. "+sendPackageOrderPojo.getInstantOnlinePojo().getFinal_Delivery_Price());
                txtOrderCost.setText("Rs. "+sendPackageOrderPojo.getInstantOnlinePojo().getFinal_Delivery_Price());
            }else
            if(sendPackageOrderPojo.getDeliveryType()==2)
            {
                // Only element 0 of the scheduled online price list is read.
                txtFinalPrice.setText("Rs. "+sendPackageOrderPojo.getScheduledOnlinePricePojos().get(0).getFinal_Delivery_Price());
                txtOrderCost.setText("Rs. "+sendPackageOrderPojo.getScheduledOnlinePricePojos().get(0).getFinal_Delivery_Price());

            }

        }else
        if(sendPackageOrderPojo.getPaymentType()==3)
        {
            // Cash at drop with several drops (indicator 2) is the split case, so the cash price
            // object's own final price is shown.
            if(indicator==2) {
                if (sendPackageOrderPojo.getDeliveryType() == 1) {
                    txtFinalPrice.setText("Rs. " + sendPackageOrderPojo.getInstantCashPricePojo().getFinal_Delivery_Price());
                    txtOrderCost.setText("Rs. " + sendPackageOrderPojo.getInstantCashPricePojo().getFinal_Delivery_Price());
                } else if (sendPackageOrderPojo.getDeliveryType() == 2) {
                    txtFinalPrice.setText("Rs. " + sendPackageOrderPojo.getScheduledCashPricePojo().getFinal_Delivery_Price());
                    txtOrderCost.setText("Rs. " + sendPackageOrderPojo.getScheduledCashPricePojo().getFinal_Delivery_Price());
                }
            }else
            if(indicator==3)
            {
                // Cash at drop with several pickups (indicator 3) has no split rows, so the
                // non-split total is shown.
                if (sendPackageOrderPojo.getDeliveryType() == 1) {
                    txtFinalPrice.setText("Rs. " + sendPackageOrderPojo.getInstantCashPricePojo().getNonSplitPricePojo().getFinal_Delivery_Price());
                    txtOrderCost.setText("Rs. " + sendPackageOrderPojo.getInstantCashPricePojo().getNonSplitPricePojo().getFinal_Delivery_Price());
                } else if (sendPackageOrderPojo.getDeliveryType() == 2) {
                    txtFinalPrice.setText("Rs. " + sendPackageOrderPojo.getScheduledCashPricePojo().getNonSplitPricePojo().getFinal_Delivery_Price());
                    txtOrderCost.setText("Rs. " + sendPackageOrderPojo.getScheduledCashPricePojo().getNonSplitPricePojo().getFinal_Delivery_Price());
                }
            }

        }else
        if(sendPackageOrderPojo.getPaymentType()==2)
        {
            // For cash at pickup the roles are reversed: indicator 3 is the split case and
            // indicator 2 reads the non-split total.
            if(indicator==3) {
                if (sendPackageOrderPojo.getDeliveryType() == 1) {
                    txtFinalPrice.setText("Rs. " + sendPackageOrderPojo.getInstantCashPricePojo().getFinal_Delivery_Price());
                    txtOrderCost.setText("Rs. " + sendPackageOrderPojo.getInstantCashPricePojo().getFinal_Delivery_Price());
                } else if (sendPackageOrderPojo.getDeliveryType() == 2) {
                    txtFinalPrice.setText("Rs. " + sendPackageOrderPojo.getScheduledCashPricePojo().getFinal_Delivery_Price());
                    txtOrderCost.setText("Rs. " + sendPackageOrderPojo.getScheduledCashPricePojo().getFinal_Delivery_Price());
                }
            }else
            if(indicator==2)
            {
                if (sendPackageOrderPojo.getDeliveryType() == 1) {
                    txtFinalPrice.setText("Rs. " + sendPackageOrderPojo.getInstantCashPricePojo().getNonSplitPricePojo().getFinal_Delivery_Price());
                    txtOrderCost.setText("Rs. " + sendPackageOrderPojo.getInstantCashPricePojo().getNonSplitPricePojo().getFinal_Delivery_Price());
                } else if (sendPackageOrderPojo.getDeliveryType() == 2) {
                    txtFinalPrice.setText("Rs. " + sendPackageOrderPojo.getScheduledCashPricePojo().getNonSplitPricePojo().getFinal_Delivery_Price());
                    txtOrderCost.setText("Rs. " + sendPackageOrderPojo.getScheduledCashPricePojo().getNonSplitPricePojo().getFinal_Delivery_Price());
                }
            }
        }


        // The pickup contact's name and phone number are joined by one space.
        txtPickupContact.setText(sendPackageOrderPojo.getCommonContactPojo().getContactName()+" "+sendPackageOrderPojo.getCommonContactPojo().getContactPhoneNumber());
        // The count is the number of packages in the order, which is also the number of split rows
        // when they are built.
        txtOrdersCount.setText(String.valueOf(sendPackageOrderPojo.getMultiplePackageDetailsPojos().size()));


        layoutApplyCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The common address coordinates are passed on, and OffersFragment receives them
                // as its "latitude" and "longitude" arguments.
                getOfferCode(sendPackageOrderPojo.getCommonAddresPojo().getLatitude(), sendPackageOrderPojo.getCommonAddresPojo().getLongitude());
            }
        });
    }



    /**
     * Adds OffersFragment into the fragment_order_details container and hides this fragment rather
     * than replacing it. The back stack entry means that going back shows this fragment again.
     * setTargetFragment with GET_OFFER_CODE lets OffersFragment return its choice through
     * onActivityResult.
     */
    private void getOfferCode(String latitude, String longitude) {
        FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
        OffersFragment fr = new OffersFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("latitude", latitude);
        mBundle.putString("longitude", longitude);
        fr.setArguments(mBundle);
        mFragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
        mFragmentTransaction.add(R.id.fragment_order_details, fr, "Offer Code Fragment").hide(this);
        fr.setTargetFragment(this, GET_OFFER_CODE);
        mFragmentTransaction.addToBackStack(null);
        // commitAllowingStateLoss commits even after the activity state has been saved, and in
        // that case the transaction can be lost if the state is restored.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the offer request with RESULT_OK is handled. Any other code or result is ignored,
        // and no discount is requested.
        if (requestCode == GET_OFFER_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Any exception, such as a missing intent or extra, is caught and printed, so no
                // discount request is sent.
                try {
                    OffersPojo offer = (OffersPojo) data.getSerializableExtra("OfferCode");
                    getDataFromServer(offer.getOfferCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setSplitValuesRecyclerViewDetails() {

        // Rows are appended in package order, one per package, each carrying that package's drop
        // address and contact. Split prices are filled in by the second loop. A view made again
        // starts from an empty list.
        albumList.clear();
        // The row count equals the package count, and the second loop reads that many split price
        // entries.
        for(int i=0;i<multiplePackageDetailsPojos.size();i++)
        {
            PriceSplitAdapterPojo priceSplitAdapterPojo=new PriceSplitAdapterPojo();
            MultiplePackageDetailsPojo packageDetailsPojo=multiplePackageDetailsPojos.get(i);
            priceSplitAdapterPojo.setAddressPojo(packageDetailsPojo.getDropAddressPojo());
            priceSplitAdapterPojo.setContactPojo(packageDetailsPojo.getDropContactPojo());
            albumList.add(priceSplitAdapterPojo);
        }

        // Split price entries may arrive in any order. Each entry's 1-based Order_Number picks the
        // row it fills, so an entry with Order_Number 3 at position 0 sets the price of row index
        // 2.
        for(int i=0;i<albumList.size();i++)
        {

            // The split list comes from the instant cash price for delivery type 1 and from the
            // scheduled cash price for type 2. Any other type fills no prices.
            if(sendPackageOrderPojo.getDeliveryType()==1)
            {
                int Index=sendPackageOrderPojo.getInstantCashPricePojo().getSplitPricingPojoList().get(i).getOrder_Number()-1;
                albumList.get(Index).setSplitPrice(sendPackageOrderPojo.getInstantCashPricePojo().getSplitPricingPojoList().get(i).getFinal_Delivery_Price());
            }else
            if(sendPackageOrderPojo.getDeliveryType()==2)
            {
                int Index=sendPackageOrderPojo.getScheduledCashPricePojo().getSplitPricingPojoList().get(i).getOrder_Number()-1;
                albumList.get(Index).setSplitPrice(sendPackageOrderPojo.getScheduledCashPricePojo().getSplitPricingPojoList().get(i).getFinal_Delivery_Price());
            }
        }

        // One full refresh after both loops, so the adapter never draws rows without their prices.
        mAdapter.notifyDataSetChanged();

    }


    /**
     * Shows the progress dialog and posts the offer code with the order's pricing keys. On success
     * it stores the discount IDs, shows the discount and the new final price, re-prices any split
     * rows and sets the applied flag. Failures are handled by the server's message code.
     */
    private void getDataFromServer(final String OfferCode) {
        pDialog.show();
        final String url = "https://api.delivery-service.example/app/Apply_Discount_Offer";
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The screen may have been left before the answer came.
                        if (!isAdded()) {
                            return;
                        }
                        Log.v("doctorslist", "Roles Response: " + response);
                        try {
                            JSONObject jobj_main = new JSONObject(response);
                            // A missing "success" key or a body that is not JSON throws
                            // JSONException, which is caught below and only hides the dialog.
                            boolean success = jobj_main.getBoolean("success");
                            if (success) {
                                JSONObject extras = jobj_main.getJSONObject("extras");
                                DiscountID = extras.getString("DiscountID");
                                UserDiscountID = extras.getString("UserDiscountID");
                                txtOfferPrice.setText("Rs. " + extras.getString("Discount_Offer_Amount"));
                                txtFinalPrice.setText("Rs. " + extras.getString("Total_Final_Delivery_Price"));
                                // The rows of a split order take each stop's price after the offer,
                                // in package order.
                                JSONArray priceData = extras.getJSONArray("Price_Data_Array");
                                // Unlike the Order_Number mapping used when building rows,
                                // discounted prices are written by position, so entry i goes to
                                // row i.
                                if (albumList.size() != 0) {
                                    for (int i = 0; i < priceData.length(); i++) {
                                        albumList.get(i).setSplitPrice(priceData.getJSONObject(i).getString("Final_Delivery_Price"));
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                                // If parsing throws before this point, the flag keeps its old
                                // value even if DiscountID was already assigned.
                                Whether_Offer_Applied = true;
                                pDialog.hide();
                            } else {
                                Log.v("responce", "erro4");
                                pDialog.hide();
                                JSONObject jobj_extras = jobj_main.getJSONObject("extras");
                                // The message code chooses the reaction. 130 shows the
                                // date-of-birth toast, 6 or 5 end the session, and any other code
                                // is used as an index into AllVariables.ApiMessages for an alert.
                                int msg = jobj_extras.getInt("msg");
                                if (msg == 130) {
                                    Toast.makeText(getContext(), "Please update date of birth to avail offer", Toast.LENGTH_SHORT).show();
                                } else if (msg == 6 || msg == 5) {
                                    Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                                    // On an expired session the login screen replaces the whole
                                    // task, and the current activity is finished.
                                    Intent clear = new Intent(getActivity(), LoginScreenActivity.class);
                                    clear.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(clear);
                                    getActivity().finish();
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

            // Every Volley error gives the same connection toast once the dialog is hidden.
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

            // Volley calls this when it builds the POST body, so preference values and order
            // fields are read at send time. Payment type 1 maps to Order_Type 2 with
            // Collection_Type 1, type 2 to Order_Type 1 with Collection_Type 1, and type 3 to
            // Order_Type 1 with Collection_Type 2. Other payment types send neither key.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the discount url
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
                // Service_Type is the delivery type number as text, for example "2" for scheduled.
                params.put("Service_Type", String.valueOf(sendPackageOrderPojo.getDeliveryType()));
                params.put("Discount_Code", OfferCode);
                params.put("PriceQuoteID",  sendPackageOrderPojo.getPriceQuoteID());
                // The date from the option object is sent for instant orders as well as scheduled
                // ones.
                params.put("Date", sendPackageOrderPojo.getEod_options_pojo().getStrDate());
                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq,
                "req_login");
    }


    /**
     * Posts the order with the same session keys and the same type mapping as the discount
     * request. On success the summary, toolbar and place button are hidden and the order-placed
     * layout is shown, whose button opens the order history. Failures go through the same message
     * codes, with 97 added.
     */
    private void placeSingleOrder() {
        pDialog.show();
        final String url = "https://api.delivery-service.example/app/Common_Order_Creation";
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The screen may have been left before the answer came.
                        if (!isAdded()) {
                            return;
                        }
                        Log.v("doctorslist", "Roles Response: " + response);
                        try {
                            JSONObject jobj_main = new JSONObject(response);
                            boolean success = jobj_main.getBoolean("success");
                            if (success) {
                                JSONObject extras = jobj_main.getJSONObject("extras");

                                // The ScrollView and the place button are hidden, so the same
                                // order cannot be posted again from this view.
                                layoutMainTotal.setVisibility(View.GONE);
                                layoutViewOrderDetails.setVisibility(View.VISIBLE);
                                toolbar.setVisibility(View.GONE);
                                buttonPlaceOrder.setVisibility(View.GONE);

                                pDialog.hide();
                            } else {
                                Log.v("responce", "erro4");
                                pDialog.hide();
                                JSONObject jobj_extras = jobj_main.getJSONObject("extras");
                                int msg = jobj_extras.getInt("msg");
                                if (msg == 130) {
                                    Toast.makeText(getContext(), "Please update date of birth to avail offer", Toast.LENGTH_SHORT).show();
                                } else if(msg==97) {
                                    // Code 97 opens a non-cancelable dialog whose only button
                                    // dismisses it, leaving the summary as it was.
                                    showPopup();
                                }
                                else if (msg == 6 || msg == 5) {
                                    Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                                    Intent clear = new Intent(getActivity(), LoginScreenActivity.class);
                                    clear.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(clear);
                                    getActivity().finish();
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
                // Posting parameters to the order creation url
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

                // Instant orders send the driver and instant request IDs with the slot IDs empty.
                // Scheduled orders send the window and slot request IDs with the instant IDs
                // empty, and other types send none of these keys.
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

                // Sub_Trip_Type is read again from the preference at send time rather than taken
                // from the indicator field.
                params.put("Sub_Trip_Type", String.valueOf(mAllsharedpreference.getShared_Int("Trader_Order_Type")));
                params.put("Service_Type", String.valueOf(sendPackageOrderPojo.getDeliveryType()));
                params.put("Whether_Offer_Applied", String.valueOf(Whether_Offer_Applied));
                // The discount IDs are sent only when a discount succeeded. Otherwise both keys
                // are sent empty, so the server always receives them.
                if(Whether_Offer_Applied)
                {
                    params.put("DiscountID",  DiscountID);
                    params.put("UserDiscountID",  UserDiscountID);
                }else
                {
                    params.put("DiscountID", "");
                    params.put("UserDiscountID", "");

                }
                params.put("PriceQuoteID", sendPackageOrderPojo.getPriceQuoteID());
                params.put("Date", sendPackageOrderPojo.getEod_options_pojo().getStrDate());
                // Payment_Type is always "1", whatever the payment type chosen on the order.
                params.put("Payment_Type","1");
                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq,
                "req_login");

    }

    /**
     * Builds and shows a price-change alert that cannot be cancelled with back or an outside tap.
     * Its Ok button only dismisses it.
     */
    private void showPopup() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                mContext);
        // set title
        alertDialogBuilder.setTitle("Alert");
        alertDialogBuilder.setMessage("Prices has been changed,Please press Ok to reload prices")
                .setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }
}
