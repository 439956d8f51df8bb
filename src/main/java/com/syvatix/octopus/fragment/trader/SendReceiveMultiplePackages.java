/*
 * Runs a multi-stop parcel order screen: one shared contact and address is paired with a list of
 * package rows, each with its own address, contact, material, weight, optional volume and photo.
 * The indicator read in init sets the direction: 2 keeps the shared address as the pickup and 3 as
 * the drop, and every request swaps the p and d fields to match. Adapter callbacks store
 * currentAdapterPosition before opening a picker, and onActivityResult or a popup then writes the
 * result into that row. getDeliveryPricing must succeed before any mode choice, because the view
 * updaters and order calls read the price objects it fills.
 */
package com.syvatix.octopus.fragment.trader;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.card.MaterialCardView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.trader.AddOrderDetailsActivity;
import com.syvatix.octopus.activities.trader.MultipleOrderSummeryActivity;
import com.syvatix.octopus.activities.trader.SearchPlacesActivity;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.activities.users.UserBasicSignupActivity;
import com.syvatix.octopus.adapters.AddPackageWeightAdapter;
import com.syvatix.octopus.adapters.traders.AddMultipleDropDetailsAdapter;
import com.syvatix.octopus.adapters.traders.SceduledCalanderDaysAdapter;
import com.syvatix.octopus.adapters.traders.WindowsSlotAdapter;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.application.VolleyMultipartRequest;
import com.syvatix.octopus.pojos.AddPackagePojo;
import com.syvatix.octopus.pojos.AddressPojo;
import com.syvatix.octopus.pojos.ContactPojo;
import com.syvatix.octopus.pojos.DriverPojo;
import com.syvatix.octopus.pojos.EOD_Options_Pojo;
import com.syvatix.octopus.pojos.InstantCashPricePojo;
import com.syvatix.octopus.pojos.InstantOnlinePricePojo;
import com.syvatix.octopus.pojos.MaterialSubItemPojo;
import com.syvatix.octopus.pojos.MultipleOrderSummeryPojo;
import com.syvatix.octopus.pojos.MultiplePackageDetailsPojo;
import com.syvatix.octopus.pojos.NonSplitPricePojo;
import com.syvatix.octopus.pojos.ScheduledCashPricePojo;
import com.syvatix.octopus.pojos.ScheduledOnlinePricePojo;
import com.syvatix.octopus.pojos.SplitPricingPojo;
import com.syvatix.octopus.pojos.WindowsSlotPojo;
import com.syvatix.octopus.services.MyPubnub;
import com.syvatix.octopus.textstyle.MediumTextView;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.AllVariables;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.AppHelper;
import com.syvatix.octopus.utils.CommonMethods;
import com.syvatix.octopus.utils.GPSTracker;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One fragment acts as the listener for the package-row adapter, the schedule-date adapter and the
 * slot adapter, and as the click handler for every button registered in init, so all user input
 * meets in this class and shares its fields.
 */
public class SendReceiveMultiplePackages extends Fragment implements AddMultipleDropDetailsAdapter.addDataListener,
        SceduledCalanderDaysAdapter.onClick, WindowsSlotAdapter.onSelectListener, View.OnClickListener {

    //region Initialization
    Context mContext;
    /**
     * Helper used here to hide the keyboard and to show alerts, toasts and error text.
     */
    CommonMethods mCommonMethods;
    /**
     * Preference store that supplies the session values sent with every request (API_KEY, USERID,
     * SessionID), plus the order type, the signup flag and the driver acceptance time.
     */
    Allsharedpreference mAllsharedPreference;
    /**
     * Vertical layout manager first given to the package list; showScheduledDaysList later assigns
     * a new manager to this same field for the date list.
     */
    LinearLayoutManager mLayoutManager;
    RecyclerView recyclerView, recyclerViewSlots;
    /**
     * Package rows owned by this fragment, and the same list object is handed to
     * AddMultipleDropDetailsAdapter in init. Every change must be followed by a notify call on
     * mAdapter, or the list on screen stops matching the data. A new row can only be added when
     * the previous one reports isDetailsAdded, so only the last row has to be checked for
     * completeness.
     */
    List<MultiplePackageDetailsPojo> multiplePackageDetailsPojos = new ArrayList<>();
    /**
     * One entry per date in the online schedule pricing array, rebuilt by each getDeliveryPricing
     * call. Index 0 is used as the default date by the view updaters, so those methods need at
     * least one entry.
     */
    List<EOD_Options_Pojo> eodOptionsPojos = new ArrayList<>();
    RecyclerView recyclerViewScheduleDates;
    SceduledCalanderDaysAdapter sceduledCalanderDaysAdapter;
    /**
     * paymentType is 1 after txtOnline, 2 after radioButtonPickup, and 3 after radioButtonDrop or
     * txtCash. deliveryType is 1 for pickup now and 2 for schedule. The pair decides which price
     * object prepareOrderSummeryData attaches, which Order_Type is sent, and which price pair
     * feeds Customer_Selected_Price.
     */
    int paymentType = 1, deliveryType = 1;
    LinearLayout layoutSchedulePickup, layoutPricingDetails;
    MediumTextView txtChangeDate, txtSelectedDate;
    /**
     * Online schedule prices kept in step with eodOptionsPojos: the same index refers to the same
     * date, because both lists are appended in one loop.
     */
    List<ScheduledOnlinePricePojo> scheduledOnlinePricePojos = new ArrayList<>();
    AddMultipleDropDetailsAdapter mAdapter;
    /**
     * Screen size in pixels, measured once in init and used by the volume seek bar to place the
     * logo horizontally.
     */
    Point point;
    ImageView imageViewLogo;
    /**
     * One set of layout params is shared and changed on every seek-bar step, then applied to the
     * logo again.
     */
    LinearLayout.LayoutParams params;
    NestedScrollView scrollView;
    /**
     * The three price holders below stay null until the first successful pricing response. Any
     * method that reads them (setNewViewsAccording, setDefaultCashView, prepareOrderSummeryData)
     * needs pricing to have finished first.
     */
    InstantOnlinePricePojo instantOnlinePojo;
    ScheduledCashPricePojo scheduledCashPricePojo;
    InstantCashPricePojo instantCashPricePojo;
    MediumTextView txtInstantPrice, txtScheduledPrice;
    ProgressBar progressBar;
    android.support.v7.app.AlertDialog.Builder dialogBuilder;
    RecyclerView recyclerViewWeight;
    LinearLayoutManager mLayoutManagerPackageWeight;
    AddPackageWeightAdapter mAdapterPackageWeight;
    /**
     * Contacts passed to PickContactFragment as its "Contacts" argument; getContactsFromServer is
     * the only code that appends to it.
     */
    List<ContactPojo> albumList = new ArrayList<>();
    TextView txtPackageWeightAdapter, txtPackageWeightStart, txtPackageWeightEnd;
    Button buttonRequest, buttonAddPickContact, buttonConfirmWeight, buttonConfirmVolume;
    EditText edtPickContactName, edtPickContactNumber;
    LinearLayout layoutTotal;
    ProgressBar progressBarToday;
    /**
     * Shared by the driver-waiting popup and the assigned-driver popup; each one replaces it, so
     * any dismiss or isShowing check acts on whichever popup was created last.
     */
    android.support.v7.app.AlertDialog alertDialog;
    MediumTextView txtDriverResponseStatus, txtSecondsProgress;
    /**
     * Two-decimal text of the chosen price, written by several view updaters.
     */
    String finalPrice = "";
    /**
     * Countdown for the current driver request. A new one is created for every request, and it is
     * stopped early by the broadcast receiver or by a successful cancel.
     */
    MyCountDownTimer myCountDownTimer;

    RegularTextView txtAddPickupContact, txtPickUpLocation, txtSubTitle, txtAddItemTitle;
    MediumTextView txtViewPickupContact;
    RelativeLayout layoutAddPickContactDetails, layoutPickupContact, layoutAddPickupLocation, layoutAddDropLocations;
    ImageView imageViewAddPickContact, imageViewGetPickContact, imageViewPickupNow, imageViewSchedule, imgBackButton;
    RadioGroup radioGroupPaymentCash;
    RadioButton radioButtonPickup, radioButtonDrop;
    TextView txtPickUpNow, txtSchedule, txtOnline, txtCash;
    /**
     * Created in init and registered only between onStart and onStop, so broadcasts that arrive
     * while the fragment is stopped are not delivered to it.
     */
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    TextView txtLength, txtWidth, txtHeight;
    SeekBar seekBar;
    Button btnUnknown, buttonScheduleProceed, buttonGetPricingDetails;
    /**
     * Both must be true before the first package row can be added. New orders set the contact flag
     * from the logged-in customer in init; the location flag becomes true once GPS, the place
     * search, a contact with an address, or reorder data supplies an address.
     */
    private boolean isPickContactAdded, isPickLocationAdded;
    /**
     * Shared address for all rows: the pickup point when indicator is 2 and the drop point when it
     * is 3. Pricing and slot requests read its latitude and longitude for every row.
     */
    AddressPojo staticAddressPojo;
    /**
     * Shared contact that matches staticAddressPojo. The request builders send it as the p fields
     * or the d fields, depending on indicator.
     */
    ContactPojo staticContactPojo;
    MediumTextView txtToolbarTitle;
    /**
     * Flags from Order_Setting_Data in the pricing response. Both are false until pricing
     * succeeds, so tapping pickup-now or schedule before then only shows a toast.
     */
    boolean Whether_Gig, Whether_Schedule;
    private MyPubnub myPubnub;
    /**
     * Collects order data across the whole flow (price quote, date option, slot, instant request
     * id, driver) and is sent whole to the summary screen. Because it is a field, values set in
     * earlier steps stay on it.
     */
    MultipleOrderSummeryPojo multipleOrderSummeryPojo = new MultipleOrderSummeryPojo();
    LinearLayout layoutViewFinalPrice;
    /**
     * Slot list bound to windowsSlotAdapter; getAvailableWindows clears it before each request and
     * refills it from the response.
     */
    List<WindowsSlotPojo> windowsSlotPojos = new ArrayList<>();
    WindowsSlotAdapter windowsSlotAdapter;

    //endregion


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be inflated and bound before clickActions attaches radio listeners to them,
        // so the order of these three calls matters.
        View view = inflater.inflate(R.layout.fragment_send_receive_multiple_packages, container, false);
        init(view);
        clickActions();
        pubnubSubscripe();
        return view;
    }

    /**
     * Binds every view, reads the session values, builds the broadcast receiver, and then either
     * loads reorder data from the arguments or sets up a new order with the logged-in customer as
     * the shared contact.
     */
    private void init(View view) {
        // mContext is the host activity and is used for dialogs, toasts and starting the summary
        // screen.
        mContext = getActivity();
        // The progress dialog is created once and reused with a new title by every network call;
        // onPause and onDestroy dismiss it.
        pDialog = new ProgressDialog(mContext);
        pDialog.setCancelable(true);
        mCommonMethods = new CommonMethods(getActivity());
        mAllsharedPreference = new Allsharedpreference(getContext());
        // Chooses the direction: 2 labels the screen as sending multiple items from one pickup,
        // and 3 as receiving multiple items to one drop, as changeLableTitles shows.
        indicator = mAllsharedPreference.getShared_Int("Trader_Order_Type");
        isBasicSignUpCompleted=mAllsharedPreference.getShared_Booleen("IS_BASIC_SIGNUP_COMPLETE");
        // Acceptance time in seconds; the countdown multiplies it by 1000. The field is static, so
        // every instance shares the value read here most recently.
        INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST=mAllsharedPreference.getShared_Int("INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST");
        imgBackButton = view.findViewById(R.id.imgBackButton);
        txtAddPickupContact = view.findViewById(R.id.txtAddPickupContact);
        txtPickUpLocation = view.findViewById(R.id.txtPickUpLocation);
        layoutPickupContact = view.findViewById(R.id.layoutPickupContact);
        layoutAddPickContactDetails = view.findViewById(R.id.layoutAddPickContactDetails);
        layoutAddDropLocations = view.findViewById(R.id.layoutAddDropLocations);
        layoutAddPickupLocation = view.findViewById(R.id.layoutAddPickupLocation);
        imageViewAddPickContact = view.findViewById(R.id.imageViewAddPickContact);
        imageViewGetPickContact = view.findViewById(R.id.imageViewGetPickContact);
        txtViewPickupContact = view.findViewById(R.id.txtViewPickupContact);
        radioGroupPaymentCash = view.findViewById(R.id.radioGroupPaymentCash);
        radioButtonPickup = view.findViewById(R.id.radioButtonPickup);
        radioButtonDrop = view.findViewById(R.id.radioButtonDrop);
        txtPickUpNow = view.findViewById(R.id.txtPickUpNow);
        imageViewPickupNow = view.findViewById(R.id.imageViewPickupNow);
        imageViewSchedule = view.findViewById(R.id.imageViewSchedule);
        txtSchedule = view.findViewById(R.id.txtSchedule);
        txtOnline = view.findViewById(R.id.txtOnline);
        txtCash = view.findViewById(R.id.txtCash);
        txtToolbarTitle = view.findViewById(R.id.txtToolbarTitle);
        txtSubTitle = view.findViewById(R.id.txtSubTitle);
        txtAddItemTitle = view.findViewById(R.id.txtAddItemTitle);
        txtChangeDate = view.findViewById(R.id.txtChangeDate);

        //region Push/Broadcast
        myPubnub = MyPubnub.getInstance(getContext());
        // Only this one action is listened for; any broadcast with it ends the current countdown
        // at once.
        filter = new IntentFilter();
        filter.addAction("com.evontex.octopus.multipleorderrequeststatus");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The "type" extra is only logged and does not change what happens next.
                Log.v("Mypubnub", String.valueOf(intent.getIntExtra("type", 0)));
                try {
                    // cancel stops the scheduled ticks, and calling onFinish directly runs the
                    // status check at once instead of waiting for the countdown to end. If no
                    // request has been sent yet there is no timer, and the exception is caught and
                    // printed.
                    myCountDownTimer.cancel();
                    myCountDownTimer.onFinish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        //endregion

        recyclerViewScheduleDates = view.findViewById(R.id.recyclerViewScheduleDates);
        // These lists live inside the NestedScrollView, so turning off their own nested scrolling
        // lets the whole page scroll as one.
        recyclerViewScheduleDates.setNestedScrollingEnabled(false);
        recyclerViewSlots = view.findViewById(R.id.recyclerViewSlots);
        recyclerViewSlots.setNestedScrollingEnabled(false);
        layoutSchedulePickup = view.findViewById(R.id.layoutSchedulePickup);
        layoutSelectedDate = view.findViewById(R.id.layoutSelectedDate);
        txtSelectedDate = view.findViewById(R.id.txtSelectedDate);
        scrollView = view.findViewById(R.id.scrollView);
        txtInstantPrice = view.findViewById(R.id.txtInstantPrice);
        txtScheduledPrice = view.findViewById(R.id.txtScheduledPrice);
        buttonGetPricingDetails = view.findViewById(R.id.buttonGetPricingDetails);
        buttonScheduleProceed = view.findViewById(R.id.buttonScheduleProceed);
        buttonRequest = view.findViewById(R.id.buttonRequest);
        layoutViewFinalPrice = view.findViewById(R.id.layoutViewFinalPrice);
        layoutPricingDetails = view.findViewById(R.id.layoutPricingDetails);
        layoutTotal = view.findViewById(R.id.layoutTotal);
        progressBar = view.findViewById(R.id.progressBar);
        // Shows layoutTotal; getContactsFromServer hides it while a load is in progress and shows
        // it again afterwards.
        layoutTotal.setVisibility(View.VISIBLE);
        buttonAddPickContact = view.findViewById(R.id.buttonAddPickContact);
        edtPickContactName = view.findViewById(R.id.edtPickContactName);
        edtPickContactNumber = view.findViewById(R.id.edtPickContactNumber);


        // The package list is vertical and scrolls with the page; the adapter also gets
        // layoutAddDropLocations and this fragment as its listener for row callbacks.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new AddMultipleDropDetailsAdapter(getActivity(), multiplePackageDetailsPojos, layoutAddDropLocations, this);
        recyclerView.setAdapter(mAdapter);
        // The logo params start at wrap-content with zero margins; the seek bar later changes only
        // leftMargin and resets topMargin to 0.
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 0;
        params.topMargin = 0;
        point = new Point();
        // Stores the display width and height in pixels into point for the volume popup.
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);


        // Both mode icons start grey; a mode icon turns purple only when that mode is chosen.
        imageViewSchedule.setColorFilter(ContextCompat.getColor(getContext(), R.color.warm_grey_two), PorterDuff.Mode.SRC_IN);
        imageViewPickupNow.setColorFilter(ContextCompat.getColor(getContext(), R.color.warm_grey_two), PorterDuff.Mode.SRC_IN);

        // Every one of these views sends its click to onClick, which switches on the view id.
        layoutPickupContact.setOnClickListener(this);
        imageViewAddPickContact.setOnClickListener(this);
        imageViewGetPickContact.setOnClickListener(this);


        txtPickUpLocation.setOnClickListener(this);
        imgBackButton.setOnClickListener(this);
        txtOnline.setOnClickListener(this);
        txtCash.setOnClickListener(this);
        imageViewPickupNow.setOnClickListener(this);
        imageViewSchedule.setOnClickListener(this);
        buttonGetPricingDetails.setOnClickListener(this);
        layoutSelectedDate.setOnClickListener(this);
        buttonRequest.setOnClickListener(this);
        buttonAddPickContact.setOnClickListener(this);
        buttonScheduleProceed.setOnClickListener(this);
        layoutAddDropLocations.setOnClickListener(this);


        // Expects an arguments Bundle. A "MainOrderDetails" entry means reorder data, and
        // "Indicator" 1 or 2 selects which JSON layout to parse.
        Bundle mBundle = getArguments();
        if (mBundle.containsKey("MainOrderDetails")) {
            int indicatorNew = mBundle.getInt("Indicator");
            if (indicatorNew == 1) {
                // Layout with a "Data" array of nested pickup, drop and item objects.
                setReOrderData(mBundle.getString("MainOrderDetails"));
            } else if (indicatorNew == 2) {
                // Layout with a flat "Order_Input_Information" array of prefixed keys.
                setReOrderDateForPayment(mBundle.getString("MainOrderDetails"));
            }
        } else {
        // New-order path: titles, the pickup/drop prompt and the default contact are set here, and
        // location comes from GPS. The reorder paths above set their address from the JSON
        // instead.
        changeLableTitles();
        if (indicator == 2) {
            txtPickUpLocation.setText(" Add Pickup Location");
        } else if (indicator == 3) {
            txtPickUpLocation.setText(" Add Drop Location");
        }
        // The logged-in customer becomes the default shared contact, so the contact step already
        // counts as done.
        isPickContactAdded = true;
        txtViewPickupContact.setText(mAllsharedPreference.getShared_String("CUSTOMER_NAME") + "  ," +
                mAllsharedPreference.getShared_String("PhoneNumber"));
        txtViewPickupContact.setVisibility(View.VISIBLE);
        txtAddPickupContact.setVisibility(View.GONE);
        layoutPickupContact.setVisibility(View.VISIBLE);
        layoutAddPickContactDetails.setVisibility(View.GONE);
        staticContactPojo = new ContactPojo();
        staticContactPojo.setContactName(mAllsharedPreference.getShared_String("CUSTOMER_NAME"));
        staticContactPojo.setContactPhoneNumber(mAllsharedPreference.getShared_String("PhoneNumber"));
        // Fills staticAddressPojo from GPS, either now or after the permission result arrives.
        checkLocationPermission();
        }
    }

    /**
     * Time of the last accepted tap, on the elapsedRealtime clock.
     */
    private long mLastClickTime = 0;

    @Override
    public void onClick(View view) {
        // Drops taps that come less than 1000 ms after the last accepted one. Example: a tap at
        // 5000 ms is accepted, one at 5800 is ignored, and one at 6100 is accepted. The time is
        // updated only for accepted taps.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (view.getId()) {
            case R.id.buttonAddPickContact:
                mCommonMethods.hideSoftKeyboard();
                validatePickerContactValues();
                break;
            case R.id.buttonGetPricingDetails:
                // Only the last row is checked, since rows can only be appended after the row
                // before them is complete. This needs at least one row in the list.
                boolean isDetailsAdded = multiplePackageDetailsPojos.get(multiplePackageDetailsPojos.size() - 1).isDetailsAdded();
                if (isDetailsAdded) {
                    mCommonMethods.hideSoftKeyboard();
                    getDeliveryPricing();
                } else {
                    Toast.makeText(getContext(), "Please add all details", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.buttonRequest:
                // Reads the preference again instead of the field set in init, so a signup
                // finished after the screen opened is seen here.
                if (mAllsharedPreference.getShared_Booleen("IS_BASIC_SIGNUP_COMPLETE")) {
                    buttonRequest.setVisibility(View.GONE);
                    // true means the waiting popup is shown once the server accepts the request.
                    getDriverRequestAvailable(true);
                }else{
                    buttonRequest.setVisibility(View.VISIBLE);
                    // Request code 202: when signup returns RESULT_CODE, onActivityResult sends
                    // the driver request.
                    Intent intent = new Intent(getContext(), UserBasicSignupActivity.class);
                    intent.putExtra("isMultiplePackage", true);
                    startActivityForResult(intent, 202);
                }
                break;
            case R.id.buttonScheduleProceed:
                // The scheduled path skips the driver request and goes straight to the summary;
                // this button appears only after a slot is picked.
                prepareOrderSummeryData();
                break;
            case R.id.imageViewAddPickContact:
                // After complete pricing, editing is locked. Confirming in the popup unlocks it
                // and hides the price section, so pricing must be fetched again.
                if (disableAddingViews) {
                    if (indicator == 3) {
                        showEnableAddingViewPopuUp("Do you want change drop contact details ?");
                    } else if (indicator == 2) {
                        showEnableAddingViewPopuUp("Do you want change pick up contact details ?");
                    }
                } else {
                    mCommonMethods.hideSoftKeyboard();
                    if (indicator == 3) {
                        // Stores which contact kind is being picked; the header contact uses 2 for
                        // indicator 3 and 1 for indicator 2, the reverse of what addDropContact
                        // stores for rows.
                        mAllsharedPreference.setShared_Int("Choose_Contact_Type", 2);
                    } else if (indicator == 2) {
                        mAllsharedPreference.setShared_Int("Choose_Contact_Type", 1);
                    }
                    // GET_PICK_CONTACT comes back through onActivityResult because the picker is
                    // given this fragment as its target.
                    pickContactFragment(GET_PICK_CONTACT);
                }
                break;
            case R.id.imageViewGetPickContact:
                if (disableAddingViews) {
                    if (indicator == 3) {
                        showEnableAddingViewPopuUp("Do you want change drop contact details ?");
                    } else if (indicator == 2) {
                        showEnableAddingViewPopuUp("Do you want change pick up contact details ?");
                    }
                } else {
                    mCommonMethods.hideSoftKeyboard();
                    if (indicator == 3) {
                        mAllsharedPreference.setShared_Int("Choose_Contact_Type", 2);
                    } else if (indicator == 2) {
                        mAllsharedPreference.setShared_Int("Choose_Contact_Type", 1);
                    }
                    pickContactFragment(GET_PICK_CONTACT);
                }
                break;
            case R.id.imgBackButton:
                ((AddOrderDetailsActivity) getActivity()).onBackPressed();
                break;
            case R.id.imageViewPickupNow:
                // Allowed only when the last pricing response enabled instant (gig) orders.
                if (Whether_Gig) {
                    recyclerViewScheduleDates.setVisibility(View.GONE);
                    imageViewPickupNow.setColorFilter(ContextCompat.getColor(getContext(), R.color.purpleish), PorterDuff.Mode.SRC_IN);
                    imageViewSchedule.setColorFilter(ContextCompat.getColor(getContext(), R.color.warm_grey_two), PorterDuff.Mode.SRC_IN);
                    deliveryType = 1;
                    // Instant orders go through the driver request button, so the schedule proceed
                    // button is hidden.
                    buttonRequest.setVisibility(View.VISIBLE);
                    buttonScheduleProceed.setVisibility(View.GONE);
                    // Recomputes the prices shown for the new mode; this needs the price objects
                    // from pricing.
                    setNewViewsAccording();
                }else {
                    Toast.makeText(mContext, "Pickup now order is currently unavailable", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imageViewSchedule:
                // Allowed only when the last pricing response enabled scheduled orders.
                if (Whether_Schedule) {
                    layoutSchedulePickup.setVisibility(View.VISIBLE);
                    imageViewSchedule.setColorFilter(ContextCompat.getColor(getContext(), R.color.purpleish), PorterDuff.Mode.SRC_IN);
                    imageViewPickupNow.setColorFilter(ContextCompat.getColor(getContext(), R.color.warm_grey_two), PorterDuff.Mode.SRC_IN);
                    deliveryType = 2;
                    // Scheduled orders do not use a driver request; buttonScheduleProceed appears
                    // once a slot is picked.
                    buttonRequest.setVisibility(View.GONE);
                    setNewViewsAccording();
                }else {
                    Toast.makeText(mContext, "This Service will be live very soon", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layoutSelectedDate:
                // Only online plus scheduled reopens the date and slot lists. Every other
                // combination just collapses the date card and both lists.
                if (paymentType == 1 && deliveryType == 2) {
                    recyclerViewScheduleDates.setVisibility(View.VISIBLE);
                    recyclerViewSlots.setVisibility(View.VISIBLE);
                    layoutSelectedDate.setVisibility(View.GONE);
                } else {
                    layoutSelectedDate.setVisibility(View.GONE);
                    recyclerViewScheduleDates.setVisibility(View.GONE);
                    recyclerViewSlots.setVisibility(View.GONE);
                }

                break;
            case R.id.txtOnline:
                txtOnline.setBackground(getResources().getDrawable(R.drawable.rectangle_background_purple_corners));
                txtOnline.setTextColor(getResources().getColor(R.color.purpleish));
                txtCash.setTextColor(getResources().getColor(R.color.warm_grey_three));
                txtCash.setBackground(getResources().getDrawable(R.drawable.background_cod_pickpoint));
                // Online payment is paymentType 1, and the cash radio group is hidden.
                paymentType = 1;
                radioGroupPaymentCash.setVisibility(View.GONE);
                setNewViewsAccording();
                break;
            case R.id.txtCash:
                txtCash.setBackground(getResources().getDrawable(R.drawable.rectangle_background_purple_corners));
                txtCash.setTextColor(getResources().getColor(R.color.purpleish));
                txtOnline.setTextColor(getResources().getColor(R.color.warm_grey_three));
                txtOnline.setBackground(getResources().getDrawable(R.drawable.background_cod_pickpoint));
                radioGroupPaymentCash.setVisibility(View.GONE);
                // Cash uses paymentType 3, the same value the drop radio button sets.
                paymentType = 3;
                setNewViewsAccording();
                break;
            case R.id.txtPickUpLocation:
                if (disableAddingViews) {
                    if (indicator == 3) {
                        showEnableAddingViewPopuUp("Do you want change drop location details ?");
                    } else if (indicator == 2) {
                        showEnableAddingViewPopuUp("Do you want change pick up location details ?");
                    }
                } else {
                    mCommonMethods.hideSoftKeyboard();
                    // Both branches open the same place search with the pickup request code; the
                    // result replaces the shared address.
                    if (isPickLocationAdded) {
                        startActivityForResult(new Intent(getActivity(), SearchPlacesActivity.class), PLACE_PICKER_REQUEST_PICKUP);
                    } else {
                        startActivityForResult(new Intent(getActivity(), SearchPlacesActivity.class), PLACE_PICKER_REQUEST_PICKUP);
                    }
                }
                break;
            case R.id.layoutPickupContact:
                // Tapping the contact summary swaps it for the manual name and number form.
                layoutPickupContact.setVisibility(View.GONE);
                layoutAddPickContactDetails.setVisibility(View.VISIBLE);
                break;
            case R.id.layoutAddDropLocations:
                if (disableAddingViews) {
                    if (indicator == 3) {
                        showEnableAddingViewPopuUp("Do you want to add some more pick up details");
                    } else if (indicator == 2) {
                        showEnableAddingViewPopuUp("Do you want to add some more drop up details");
                    }
                } else {
                    // A row can be added only once the shared contact and address are set, and
                    // only when the list is empty or the last row is complete.
                    if (isPickContactAdded && isPickLocationAdded) {
                        if (multiplePackageDetailsPojos.size() == 0) {
                            // A new row starts with all six constructor flags false; only the
                            // first insert uses notifyItemInserted.
                            multiplePackageDetailsPojos.add(new MultiplePackageDetailsPojo(false, false, false, false, false, false));
                            mAdapter.notifyItemInserted(multiplePackageDetailsPojos.size() - 1);
                        } else {
                            if (multiplePackageDetailsPojos.get(multiplePackageDetailsPojos.size() - 1).isDetailsAdded()) {
                                multiplePackageDetailsPojos.add(new MultiplePackageDetailsPojo(false, false, false, false, false, false));
                                // The scroll is posted with a delay, so it runs after the adapter
                                // refresh below has been handled.
                                scrollToEnd();
                                mAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getContext(), "Please complete the previous details", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (indicator == 2) {
                            Toast.makeText(getContext(), "Please add pickup details", Toast.LENGTH_SHORT).show();
                        } else if (indicator == 3) {
                            Toast.makeText(getContext(), "Please add drop details", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    MaterialCardView layoutSelectedDate;

    //region Locations 1
    public void getCurrentLocation() {
        // GPSTracker supplies the last known coordinates. A latitude or longitude of exactly 0 is
        // treated as no fix, so lat 12.9 with lng 0.0 is rejected and shows the toast.
        GPSTracker gpsTracker = new GPSTracker(getContext());
        LatLng latLngCurrent = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
        if (latLngCurrent.latitude != 0 && latLngCurrent.longitude != 0) {
            staticAddressPojo = new AddressPojo();
            staticAddressPojo.setLatitude(String.valueOf(latLngCurrent.latitude));
            staticAddressPojo.setLongitude(String.valueOf(latLngCurrent.longitude));
            // The address text comes from mCommonMethods.getCurrentLocation for these coordinates
            // and becomes the shared address.
            staticAddressPojo.setAddress(mCommonMethods.getCurrentLocation(latLngCurrent.latitude, latLngCurrent.longitude));
            txtPickUpLocation.setText(staticAddressPojo.getAddress());
            isPickLocationAdded = true;
        } else {
            Toast.makeText(getContext(), "Please enable location services to update your location", Toast.LENGTH_SHORT).show();
        }
    }

    private void checkLocationPermission() {
        // Runtime permission checks apply from API 23; on older versions the permission is granted
        // at install and GPS is read directly.
        if (Build.VERSION.SDK_INT >= 23) {

            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getCurrentLocation();
            } else {
                // The answer comes back in onRequestPermissionsResult under PERMISSION_REQUEST.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST);
            }

        } else {
            getCurrentLocation();
        }

    }
    //endregion

    //region payment type/method

    private void clickActions() {
        // Each radio button unchecks the other and acts only when it becomes checked, so the
        // uncheck it causes does not run the other branch. Pickup sets paymentType 2 and drop sets
        // 3.
        radioButtonPickup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    radioButtonDrop.setChecked(false);
                    paymentType = 2;
                    setNewViewsAccording();
                }
            }
        });

        radioButtonDrop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    radioButtonPickup.setChecked(false);
                    paymentType = 3;
                    setNewViewsAccording();
                }
            }
        });
    }
    //endregion

    //region Add Contact

    private void validatePickerContactValues() {
        // Rules: if both fields are empty, a confirm alert is shown. Otherwise the trimmed number
        // must be exactly 10 characters, and the name may be empty. Example: "98765 43210" is 11
        // characters after trim and is rejected.
        String pickerName = edtPickContactName.getText().toString().trim();
        String pickerNumber = edtPickContactNumber.getText().toString().trim();
        if (pickerName.length() == 0 && pickerNumber.length() == 0) {
            ShowValidationAlert();
        } else {
            if (pickerNumber.length() != 10) {
                Toast.makeText(getContext(), "Please enter a valid phone number", Toast.LENGTH_LONG).show();
            } else {
                // Accepted input replaces the shared contact and switches the card back to its
                // summary view.
                isPickContactAdded = true;
                txtViewPickupContact.setText(pickerName + "  ," + pickerNumber
                );
                txtViewPickupContact.setVisibility(View.VISIBLE);
                txtAddPickupContact.setVisibility(View.GONE);
                layoutPickupContact.setVisibility(View.VISIBLE);
                layoutAddPickContactDetails.setVisibility(View.GONE);
                staticContactPojo = new ContactPojo();
                staticContactPojo.setContactName(pickerName);
                staticContactPojo.setContactPhoneNumber(pickerNumber);
            }
        }

    }

    /**
     * The button labels are placed against their sides: "No" is the positive button and only
     * dismisses, while "Yes" is the negative one and closes the form, keeping the previous shared
     * contact.
     */
    public void ShowValidationAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Do you want to proceed without entering details ?")
                .setCancelable(false)
                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        layoutPickupContact.setVisibility(View.VISIBLE);
                        layoutAddPickContactDetails.setVisibility(View.GONE);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * True after a complete pricing response. While true, edits to the contact, location or rows
     * ask for confirmation first.
     */
    boolean disableAddingViews;

    /**
     * Confirming unlocks editing and resets the buttons and hides the price section, so the next
     * step has to be Get Pricing again.
     */
    private void showEnableAddingViewPopuUp(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        disableAddingViews = false;
                        buttonGetPricingDetails.setVisibility(View.VISIBLE);
                        buttonRequest.setVisibility(View.GONE);
                        buttonScheduleProceed.setVisibility(View.GONE);
                        layoutPricingDetails.setVisibility(View.GONE);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void pickContactFragment(int resultCode) {
        // Adds the picker over this fragment in the same container and hides this fragment instead
        // of replacing it, so its fields and views stay alive. The back stack entry makes back
        // return here.
        FragmentManager mFragmentManager = getFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        PickContactFragment mPickContactFragment = new PickContactFragment();
        Bundle bundle = new Bundle();
        // The ArrayList is put into the Bundle as a Serializable for the picker to read.
        bundle.putSerializable("Contacts", (Serializable) albumList);
        mPickContactFragment.setArguments(bundle);
        mFragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
        mFragmentTransaction.add(R.id.fragment_order_details, mPickContactFragment,
                "Send Package Fragment");
        mFragmentTransaction.hide(SendReceiveMultiplePackages.this);
        // Setting the target with resultCode is how the picker sends its result to
        // onActivityResult under that code.
        mPickContactFragment.setTargetFragment(SendReceiveMultiplePackages.this, resultCode);
        mFragmentTransaction.addToBackStack(null);
        // Allows the commit even after the activity state has been saved, at the cost that the
        // transaction may not be restored.
        mFragmentTransaction.commitAllowingStateLoss();
    }
    //endregion

    private void changeLableTitles() {
        if (indicator == 2) {
            txtToolbarTitle.setText(getResources().getString(R.string.send_multiple_items));
            txtAddPickupContact.setText(" Add Pickup Contact");
            txtSubTitle.setText("Drop Locations");
            txtAddItemTitle.setText("Add Drop Location");
        } else if (indicator == 3) {
            txtToolbarTitle.setText(getResources().getString(R.string.receive_multiple_items));
            txtAddPickupContact.setText(" Add Drop Contact");
            txtSubTitle.setText("Pickup Locations");
            txtAddItemTitle.setText("Add Pickup Location");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PICK_IMAGE_REQUEST:
                // Gallery result: the content Uri is decoded into a full-size Bitmap before
                // upload, and a decode failure is only printed.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri filePath = data.getData();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), filePath);
                        uploadImage(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                    Status status = Autocomplete.getStatusFromIntent(data);
                    Log.v("PlacesRequest", status.getStatusMessage());
                }
                break;
            case PICK_IMAGE_REQUEST_CAMARA:
                // Looks for temp.jpg in the external storage root before uploading.
                File f = new File(Environment.getExternalStorageDirectory().toString());
                // listFiles gives null when the directory cannot be listed.
                File[] listed = f.listFiles();
                for (File temp : listed != null ? listed : new File[0]) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }
                if (!f.exists()) {
                    Toast.makeText(getContext(), "Error while capturing image", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // The uploaded image is the Bitmap that the camera result carries in its
                        // extras under "data".
                        Bitmap btmp = (Bitmap) data.getExtras().get("data");
                        uploadImage(btmp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case PLACE_PICKER_REQUEST_PICKUP:
                // The selected AddressPojo replaces the shared address; a missing or wrong extra
                // is caught and printed.
                if (resultCode == RESULT_CODE) {
                    try {
                        staticAddressPojo = (AddressPojo) data.getSerializableExtra("AddressPojo");
                        txtPickUpLocation.setText(staticAddressPojo.getAddress());
                        isPickLocationAdded = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                    Status status = Autocomplete.getStatusFromIntent(data);
                    Log.v("PlacesRequest", status.getStatusMessage());
                }
                break;

            case PLACE_PICKER_REQUEST_DROP:
                // Writes the picked address into the row whose callback last set
                // currentAdapterPosition, then redraws only that row.
                if (resultCode == RESULT_CODE) {
                    try {
                        AddressPojo addressPojo = (AddressPojo) data.getSerializableExtra("AddressPojo");
                        multiplePackageDetailsPojos.get(currentAdapterPosition).setDropLocationAdded(true);
                        multiplePackageDetailsPojos.get(currentAdapterPosition).setDropAddress(addressPojo.getAddress());
                        multiplePackageDetailsPojos.get(currentAdapterPosition).setDropLatitude(addressPojo.getLatitude());
                        multiplePackageDetailsPojos.get(currentAdapterPosition).setDropLongitude(addressPojo.getLongitude());
                        multiplePackageDetailsPojos.get(currentAdapterPosition).setDropAddressPojo(addressPojo);
                        mAdapter.notifyItemChanged(currentAdapterPosition);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                    Status status = Autocomplete.getStatusFromIntent(data);
                    Log.v("PlacesRequest", status.getStatusMessage());
                }
                break;

            case 202:
                if (resultCode  == RESULT_CODE) {
                    getDriverRequestAvailable(true);
                }
                // no break: continues into the pick contact handling
            case GET_PICK_CONTACT:
                // The picked contact replaces the shared one and is also copied into the manual
                // form fields. If the contact carries an address, it replaces the shared location
                // as well.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        isPickContactAdded = true;
                        layoutPickupContact.setVisibility(View.VISIBLE);
                        layoutAddPickContactDetails.setVisibility(View.GONE);
                        staticContactPojo = (ContactPojo) data.getSerializableExtra("contact");
                        txtViewPickupContact.setVisibility(View.VISIBLE);
                        txtAddPickupContact.setVisibility(View.GONE);
                        edtPickContactName.setText(staticContactPojo.getContactName());
                        edtPickContactNumber.setText(staticContactPojo.getContactPhoneNumber());
                        txtViewPickupContact.setText(staticContactPojo.getContactName() + "  ," + staticContactPojo.getContactPhoneNumber());
                        if (staticContactPojo.isAddressAvailable()) {
                            staticAddressPojo = staticContactPojo.getAddressPojo();
                            txtPickUpLocation.setText(staticContactPojo.getAddressPojo().getAddress());
                            isPickLocationAdded = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                    Status status = Autocomplete.getStatusFromIntent(data);
                    Log.v("PlacesRequest", status.getStatusMessage());
                }
                break;
            case GET_DROP_CONTACT:
                // Sets the contact on the current row; if the contact carries an address it also
                // fills that row's drop location, so one pick can complete two steps.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        ContactPojo contactPojo = (ContactPojo) data.getSerializableExtra("contact");
                        multiplePackageDetailsPojos.get(currentAdapterPosition).setDropContactAdded(true);
                        multiplePackageDetailsPojos.get(currentAdapterPosition).setDropContactName(contactPojo.getContactName());
                        multiplePackageDetailsPojos.get(currentAdapterPosition).setDropContactMobileNumber(contactPojo.getContactPhoneNumber());
                        multiplePackageDetailsPojos.get(currentAdapterPosition).setDropContactPojo(contactPojo);
                        if (contactPojo.isAddressAvailable()) {
                            multiplePackageDetailsPojos.get(currentAdapterPosition).setDropLocationAdded(true);
                            multiplePackageDetailsPojos.get(currentAdapterPosition).setDropAddress(contactPojo.getAddressPojo().getAddress());
                            multiplePackageDetailsPojos.get(currentAdapterPosition).setDropLatitude(contactPojo.getAddressPojo().getLatitude());
                            multiplePackageDetailsPojos.get(currentAdapterPosition).setDropLongitude(contactPojo.getAddressPojo().getLongitude());
                            multiplePackageDetailsPojos.get(currentAdapterPosition).setDropAddress(contactPojo.getAddressPojo().getAddress());
                            multiplePackageDetailsPojos.get(currentAdapterPosition).setDropAddressPojo(contactPojo.getAddressPojo());
                        }
                        mAdapter.notifyItemChanged(currentAdapterPosition);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                    Status status = Autocomplete.getStatusFromIntent(data);
                    Log.v("PlacesRequest", status.getStatusMessage());
                }
                break;
            case GET_Material_Type:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        MaterialSubItemPojo materialSubItemPojo = (MaterialSubItemPojo) data.getSerializableExtra("materialType");
                        // Stores the material on the current row, including the category and item
                        // ids that pricing sends for each row.
                        multiplePackageDetailsPojos.get(currentAdapterPosition).setMaterialTypeAdded(true);
                        multiplePackageDetailsPojos.get(currentAdapterPosition).setMaterialSubItemPojo(materialSubItemPojo);
                        multiplePackageDetailsPojos.get(currentAdapterPosition).setPackageType(materialSubItemPojo.getSubItemName());
                        multiplePackageDetailsPojos.get(currentAdapterPosition).setCategoryID(materialSubItemPojo.getCategoryID());
                        multiplePackageDetailsPojos.get(currentAdapterPosition).setItemID(materialSubItemPojo.getItemID());
                        multiplePackageDetailsPojos.get(currentAdapterPosition).setMaterialSubItemPojo(materialSubItemPojo);
                        if (materialSubItemPojo.getItem_Weight() != null) {
                            // Weight rule: an item weight of 50 or more is kept, and a smaller one
                            // gets 50 added. Example: "30" becomes "80" and "70" stays "70". Text
                            // that is not a number throws, and the catch below skips the rest.
                            if (Integer.parseInt(materialSubItemPojo.getItem_Weight()) >= 50) {
                                multiplePackageDetailsPojos.get(currentAdapterPosition).setPackageWeightAdded(true);
                                multiplePackageDetailsPojos.get(currentAdapterPosition).setPckageWeight(materialSubItemPojo.getItem_Weight());
                            } else {
                                multiplePackageDetailsPojos.get(currentAdapterPosition).setPackageWeightAdded(true);
                                multiplePackageDetailsPojos.get(currentAdapterPosition).setPckageWeight(String.valueOf(Integer.parseInt(materialSubItemPojo.getItem_Weight()) + 50));
                            }
                            // Opens the weight picker, scrolled to the weight just stored.
                            addPackageWeightPopup();
                        }

                        mAdapter.notifyItemChanged(currentAdapterPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                    Status status = Autocomplete.getStatusFromIntent(data);
                    Log.v("PlacesRequest", status.getStatusMessage());
                }
                break;
        }

    }

    //region Add Package Weight

    private void addPackageWeightPopup() {
        // Builds a horizontal list where each entry's size equals its index, so the list position
        // is the weight. Example: a maximum of 1000 gives 1050 entries, 0 to 1049.
        List<AddPackagePojo> packagePojos = new ArrayList<>();
        packagePojos.clear();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_add_package_weight, null);
        dialogBuilder.setView(dialogView);
        android.support.v7.app.AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.show();
        buttonConfirmWeight = dialogView.findViewById(R.id.btnNextAddPackageWeight);
        txtPackageWeightAdapter = dialogView.findViewById(R.id.txtPackageWeight);
        txtPackageWeightStart = dialogView.findViewById(R.id.txtPackageWeightStart);
        txtPackageWeightEnd = dialogView.findViewById(R.id.txtPackageWeightEnd);


        for (int i = 0; i < mAllsharedPreference.getMaximumWeight() + 50; i++) {
            AddPackagePojo addPackagePojo = new AddPackagePojo();
            addPackagePojo.setSize(i);
            packagePojos.add(addPackagePojo);
            mAdapter.notifyDataSetChanged();
        }


        mLayoutManagerPackageWeight = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewWeight = dialogView.findViewById(R.id.recyclerView);
        recyclerViewWeight.setLayoutManager(mLayoutManagerPackageWeight);
        recyclerViewWeight.setItemAnimator(new DefaultItemAnimator());
        mAdapterPackageWeight = new AddPackageWeightAdapter(getActivity(), packagePojos);
        recyclerViewWeight.setAdapter(mAdapterPackageWeight);

        // Starts the list at the row's current weight, used directly as a position.
        if (multiplePackageDetailsPojos.get(currentAdapterPosition).getPckageWeight() != null) {
            recyclerViewWeight.scrollToPosition(Integer.parseInt(multiplePackageDetailsPojos.get(currentAdapterPosition).getPckageWeight()));
        }
        dialogBuilder.setView(dialogView);

        recyclerViewWeight.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first fully visible position is taken as the chosen weight and shown in
                // txtPackageWeightAdapter.
                int pos = mLayoutManagerPackageWeight.findFirstCompletelyVisibleItemPosition();
                // Jump labels: for positions 50 to 500 they show pos+500 and pos+1000 (120 gives
                // 620 and 1120); from 501 to 999 they show pos+500 and 1500; from 1000 up they
                // show 500 and 1500. Below 50 they keep their previous text.
                if (pos >= 50) {
                    if (pos <= 500) {
                        txtPackageWeightStart.setText(String.valueOf(pos + 500));
                        txtPackageWeightEnd.setText(String.valueOf(pos + 1000));
                    } else if (pos < 1000) {
                        txtPackageWeightStart.setText(String.valueOf(pos + 500));
                        txtPackageWeightEnd.setText("1500");
                    } else {
                        txtPackageWeightStart.setText("500");
                        txtPackageWeightEnd.setText("1500");
                    }
                }
                txtPackageWeightAdapter.setText(String.valueOf(pos));
            }
        });

        txtPackageWeightStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A jump label's number is used as a list position, which equals a weight.
                recyclerViewWeight.scrollToPosition(Integer.parseInt(txtPackageWeightStart.getText().toString()));
            }
        });

        txtPackageWeightEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerViewWeight.scrollToPosition(Integer.parseInt(txtPackageWeightEnd.getText().toString()));
            }
        });

        buttonConfirmWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the shown weight text on the current row and redraws only that row.
                alertDialog.dismiss();
                multiplePackageDetailsPojos.get(currentAdapterPosition).setPackageWeightAdded(true);
                multiplePackageDetailsPojos.get(currentAdapterPosition).setPckageWeight(txtPackageWeightAdapter.getText().toString());
                mAdapter.notifyItemChanged(currentAdapterPosition);
            }
        });


    }

    //endregion

    //region Add Package Volume

    private void addPackageVolumePopup() {
        // The popup has a seek bar and moves a logo along the screen width as it changes. Confirm
        // saves the progress as the volume, while Unknown closes without marking any volume.
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_add_volume, null);
        dialogBuilder.setView(dialogView);
        android.support.v7.app.AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.show();
        seekBar = dialogView.findViewById(R.id.seekBar);
        btnUnknown = dialogView.findViewById(R.id.btnUnknown);
        imageViewLogo = dialogView.findViewById(R.id.imageViewLogo);
        buttonConfirmVolume = dialogView.findViewById(R.id.btnVolumeConfirm);


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // moves the logo along the screen width with the seek bar progress
                double position = (float) (6 * i) * point.x / 100.0F;
                // Example with point.x 1080 and progress 10: position is 6*10*1080/100 = 648, and
                // xAxis is 648 - 5 = 643. At progress 17 xAxis is 1093, which is wider than the
                // screen, so the margin is clamped to keep the logo fully visible.
                int xAxis = (int) (position - i * 0.5);

                if ((point.x - xAxis) < imageViewLogo.getWidth()) {
                    params.leftMargin = (point.x - imageViewLogo.getWidth());
                } else {
                    params.leftMargin = (xAxis);
                }
                params.topMargin = 0;
                imageViewLogo.setLayoutParams(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        btnUnknown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        buttonConfirmVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // One progress value is stored as the volume; pricing sends it as length, breadth
                // and height alike.
                multiplePackageDetailsPojos.get(currentAdapterPosition).setPackageVolumeAdded(true);
                multiplePackageDetailsPojos.get(currentAdapterPosition).setPackageVolume(String.valueOf(seekBar.getProgress()));
                mAdapter.notifyDataSetChanged();

            }
        });

    }

    //endregion

    //region Driver Request

    private void requestDeliverTimePopUp() {

        // Builds the waiting popup, which cannot be dismissed by the user. Its progress bar counts
        // down from the acceptance time, and its cancel button withdraws the request.
        dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_asigning_driver_popup, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);

        txtDriverResponseStatus = dialogView.findViewById(R.id.txtDriverResponseStatus);
        txtDriverResponseStatus.setVisibility(View.GONE);
        txtSecondsProgress = dialogView
                .findViewById(R.id.txtSecondsProgress);
        progressBarToday = (ProgressBar) dialogView
                .findViewById(R.id.progressBarToday);
        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        buttonCancel = dialogView.findViewById(R.id.buttonCancel);
        // The bar's maximum equals the time in seconds, so each tick sets progress to the seconds
        // left.
        progressBarToday.setProgress(INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST);
        progressBarToday.setMax(INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST);
        // Example: 60 seconds gives a 60000 ms countdown with a tick every 1000 ms.
        myCountDownTimer = new MyCountDownTimer(INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST * 1000, 1000);
        myCountDownTimer.start();
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelInstantOrderDriverRequest();
            }
        });
        alertDialog.show();
    }


    /**
     * Inner, non-static timer, so its callbacks can reach the popup views and buttons through the
     * fragment.
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated: 59850 ms shows 59.
            int progress = (int) (millisUntilFinished / 1000);
            txtSecondsProgress.setText(String.valueOf(progress));
            progressBarToday.setProgress(progress);
        }

        @Override
        public void onFinish() {
            // Called when the time runs out and also directly by the broadcast receiver. Either
            // way the request button comes back and the server is asked for the request status.
            txtSecondsProgress.setText(" ");
            progressBarToday.setProgress(0);
            buttonRequest.setVisibility(View.VISIBLE);
            getDriverRequestStatus();
        }
    }

    /**
     * Cancel button inside the waiting popup; it sends the cancel request.
     */
    Button buttonCancel;

    //endregion

    //region Get Assigned Driver
    private void assignedDriverPopuip(JSONObject DriverData) {

        // Shows the driver's name, vehicle name and number, and phone, plus a photo when
        // ImageAvailable is true. A missing key stops filling the rest, but the popup still shows.
        dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_driver_assigned_popup, null);
        RegularTextView txtDriverName = dialogView.findViewById(R.id.txtDriverName);
        RegularTextView txtDriverVehileType = dialogView.findViewById(R.id.txtDriverVehileType);
        MediumTextView txtDriverPhoneNumber = dialogView.findViewById(R.id.txtDriverPhoneNumber);
        ImageView imageViewDriver = dialogView.findViewById(R.id.imageViewDriver);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        // The caller dismisses the waiting popup before this, because the shared alertDialog field
        // is replaced here.
        alertDialog = dialogBuilder.create();

        try {
            txtDriverName.setText(DriverData.getString("Driver_Name"));
            txtDriverVehileType.setText(DriverData.getString("Vehicle_Name") + "  - " + DriverData.getString("VehicleNumber"));
            txtDriverPhoneNumber.setText(DriverData.getString("Driver_Phone_Number"));
            boolean isImageAvailable = DriverData.getBoolean("ImageAvailable");
            if (isImageAvailable) {
                JSONObject jsonImageObject = DriverData.getJSONObject("ImageData");
                Glide.with(getContext()).load(jsonImageObject.getString("Image50")).into(imageViewDriver);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.show();
        // Five seconds after showing the driver, the popup closes and the summary screen opens on
        // its own.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen may have been left before the five seconds passed.
                if (!isAdded()) {
                    return;
                }
                alertDialog.dismiss();
                prepareOrderSummeryData();
            }
        }, 5000);

    }
    //endregion

    //region Prepare Order Summary Data
    private void prepareOrderSummeryData() {
        // Fills the summary object with both modes, the rows, and the shared contact and address,
        // then attaches the one price object that fits the mode pair.
        Intent intent = new Intent((AddOrderDetailsActivity) getActivity(), MultipleOrderSummeryActivity.class);
        Bundle bundle = new Bundle();

        multipleOrderSummeryPojo.setDeliveryType(deliveryType);
        multipleOrderSummeryPojo.setPaymentType(paymentType);
        multipleOrderSummeryPojo.setMultiplePackageDetailsPojos(multiplePackageDetailsPojos);
        multipleOrderSummeryPojo.setCommonAddresPojo(staticAddressPojo);
        multipleOrderSummeryPojo.setCommonContactPojo(staticContactPojo);

        // Checks are written as (deliveryType, paymentType). (1,1) attaches instant online; (1,2)
        // or (1,3) attaches instant cash; (2,2) or (2,3) attaches scheduled cash; (2,1) attaches
        // the list of scheduled online prices.
        if (deliveryType == 1 && paymentType == 1) {
            multipleOrderSummeryPojo.setInstantOnlinePojo(instantOnlinePojo);
        } else if ((deliveryType == 1 && paymentType == 2) || (deliveryType == 1 && paymentType == 3)) {
            multipleOrderSummeryPojo.setInstantCashPricePojo(instantCashPricePojo);
        } else if ((deliveryType == 2 && paymentType == 2) || (deliveryType == 2 && paymentType == 3)) {
            multipleOrderSummeryPojo.setScheduledCashPricePojo(scheduledCashPricePojo);
        } else if (deliveryType == 2 && paymentType == 1) {
            multipleOrderSummeryPojo.setScheduledOnlinePricePojos(scheduledOnlinePricePojos);
        }
        bundle.putSerializable("OrderDetails", multipleOrderSummeryPojo);
        intent.putExtras(bundle);
        // The whole summary object goes to the next screen under "OrderDetails".
        mContext.startActivity(intent);
    }
    //endregion

    //region Set ReOrder Data
    private void setReOrderData(String MainOrderDetails) {
        // Expects "Data" to be an array with at least one element. The shared side comes from
        // element 0, and each element becomes one complete row; a JSONException stops the load at
        // that point.
        try {
            JSONObject mJsonObject = new JSONObject(MainOrderDetails);
            Log.v("ReOrderData", mJsonObject.toString());
            JSONArray mJsonDataArray = mJsonObject.getJSONArray("Data");
            if (indicator == 2) {
                // Indicator 2 takes the shared pickup from Pickup_Information, and indicator 3
                // takes the shared drop from Drop_Information.
                setStaticContactAddressInfo(mJsonDataArray.getJSONObject(0).getJSONObject("Pickup_Information"));
            } else if (indicator == 3) {
                setStaticContactAddressInfo(mJsonDataArray.getJSONObject(0).getJSONObject("Drop_Information"));
            }
            for (int i = 0; i < mJsonDataArray.length(); i++) {
                // The row is marked complete both through the constructor and through the setters
                // below, so it counts as finished for the add-row and pricing checks. No image or
                // volume is set.
                MultiplePackageDetailsPojo multiplePackageDetailsPojo = new MultiplePackageDetailsPojo(true, true, true, true, false, true);
                JSONObject itemObject = mJsonDataArray.getJSONObject(i).getJSONObject("Item_Information");
                MaterialSubItemPojo materialSubItemPojo = new MaterialSubItemPojo();
                materialSubItemPojo.setCategoryID(itemObject.getString("CategoryID"));
                materialSubItemPojo.setItemID(itemObject.getString("ItemID"));
                materialSubItemPojo.setItem_Weight(itemObject.getString("Item_Gross_Weight"));
                materialSubItemPojo.setItem_Name(itemObject.getString("Item_Name"));

                multiplePackageDetailsPojo.setPackageType(itemObject.getString("Item_Name"));
                multiplePackageDetailsPojo.setPckageWeight(itemObject.getString("Item_Gross_Weight"));
                multiplePackageDetailsPojo.setMaterialSubItemPojo(materialSubItemPojo);
                multiplePackageDetailsPojo.setDropContactAdded(true);
                multiplePackageDetailsPojo.setDetailsAdded(true);
                multiplePackageDetailsPojo.setDropLocationAdded(true);
                multiplePackageDetailsPojo.setMaterialTypeAdded(true);
                multiplePackageDetailsPojo.setPackageWeightAdded(true);


                AddressPojo addressPojo = new AddressPojo();
                ContactPojo contactPojo = new ContactPojo();

                // A row's drop fields always hold the per-row side, so for indicator 3 they hold
                // this element's pickup. getDeliveryPricing maps them back to p fields for that
                // indicator.
                if (indicator == 3) {
                    JSONObject dropObject = mJsonDataArray.getJSONObject(i).getJSONObject("Pickup_Information");
                    contactPojo.setContactName(dropObject.getString("Name"));
                    contactPojo.setContactPhoneNumber(dropObject.getString("PhoneNumber"));
                    addressPojo.setAddress(dropObject.getString("Address"));
                    addressPojo.setLandmark(dropObject.getString("Landmark"));
                    addressPojo.setLatitude(dropObject.getString("lat"));
                    addressPojo.setLongitude(dropObject.getString("lng"));
                    contactPojo.setAddressPojo(addressPojo);

                    multiplePackageDetailsPojo.setDropAddress(dropObject.getString("Address"));
                    multiplePackageDetailsPojo.setDropContactPojo(contactPojo);
                    multiplePackageDetailsPojo.setDropAddressPojo(addressPojo);

                } else if (indicator == 2) {
                    JSONObject dropObject = mJsonDataArray.getJSONObject(i).getJSONObject("Drop_Information");
                    contactPojo.setContactName(dropObject.getString("Name"));
                    contactPojo.setContactPhoneNumber(dropObject.getString("PhoneNumber"));
                    addressPojo.setAddress(dropObject.getString("Address"));
                    multiplePackageDetailsPojo.setDropAddress(dropObject.getString("Address"));

                    addressPojo.setLandmark(dropObject.getString("Landmark"));
                    addressPojo.setLatitude(dropObject.getString("lat"));
                    addressPojo.setLongitude(dropObject.getString("lng"));
                    contactPojo.setAddressPojo(addressPojo);

                    multiplePackageDetailsPojo.setDropContactPojo(contactPojo);
                    multiplePackageDetailsPojo.setDropAddressPojo(addressPojo);
                }
                // Rows are appended to whatever the list already holds.
                multiplePackageDetailsPojos.add(multiplePackageDetailsPojo);
            }
            mAdapter.notifyDataSetChanged();
            // The pricing button appears only when at least one row was loaded.
            if (multiplePackageDetailsPojos.size() > 0) {
                buttonGetPricingDetails.setVisibility(View.VISIBLE);
            } else {
                buttonGetPricingDetails.setVisibility(View.GONE);
            }

            changeLableTitles();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //endregion

    //region Set ReOrder Data For Payment
    private void setReOrderDateForPayment(String MainOrderDetails) {
        // Same result as setReOrderData, but with a flat layout: each element of
        // "Order_Input_Information" carries prefixed keys, p for pickup and d for drop.
        try {
            JSONObject mJsonObject = new JSONObject(MainOrderDetails);
            Log.v("ReOrderData", mJsonObject.toString());
            JSONArray mJsonDataArray = mJsonObject.getJSONArray("Order_Input_Information");
            if (indicator == 2) {
                // The shared side comes from element 0, using p keys for indicator 2 and d keys
                // for indicator 3. A missing key there is logged, and the rows still load.
                JSONObject dropObject = mJsonDataArray.getJSONObject(0);
                staticContactPojo = new ContactPojo();
                staticAddressPojo = new AddressPojo();
                try {
                    staticContactPojo.setContactName(dropObject.getString("pName"));
                    staticContactPojo.setContactPhoneNumber(dropObject.getString("pPhoneNumber"));
                    staticAddressPojo.setAddress(dropObject.getString("pAddress"));
                    staticAddressPojo.setLandmark(dropObject.getString("pLandmark"));
                    staticAddressPojo.setLatitude(dropObject.getString("plat"));
                    staticAddressPojo.setLongitude(dropObject.getString("plng"));
                    staticContactPojo.setAddressPojo(staticAddressPojo);

                    isPickContactAdded = true;
                    layoutPickupContact.setVisibility(View.VISIBLE);
                    layoutAddPickContactDetails.setVisibility(View.GONE);
                    txtViewPickupContact.setVisibility(View.VISIBLE);
                    txtAddPickupContact.setVisibility(View.GONE);
                    edtPickContactName.setText(staticContactPojo.getContactName());
                    edtPickContactNumber.setText(staticContactPojo.getContactPhoneNumber());
                    txtViewPickupContact.setText(staticContactPojo.getContactName() + "  ," + staticContactPojo.getContactPhoneNumber());
                    // After the swap, staticAddressPojo is the same object the contact holds.
                    staticAddressPojo = staticContactPojo.getAddressPojo();
                    txtPickUpLocation.setText(staticAddressPojo.getAddress());
                    isPickLocationAdded = true;


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (indicator == 3) {

                JSONObject dropObject = mJsonDataArray.getJSONObject(0);
                staticContactPojo = new ContactPojo();
                staticAddressPojo = new AddressPojo();
                try {
                    staticContactPojo.setContactName(dropObject.getString("dName"));
                    staticContactPojo.setContactPhoneNumber(dropObject.getString("dPhoneNumber"));
                    staticAddressPojo.setAddress(dropObject.getString("dAddress"));
                    staticAddressPojo.setLandmark(dropObject.getString("dLandmark"));
                    staticAddressPojo.setLatitude(dropObject.getString("dlat"));
                    staticAddressPojo.setLongitude(dropObject.getString("dlng"));
                    staticContactPojo.setAddressPojo(staticAddressPojo);

                    isPickContactAdded = true;
                    layoutPickupContact.setVisibility(View.VISIBLE);
                    layoutAddPickContactDetails.setVisibility(View.GONE);
                    txtViewPickupContact.setVisibility(View.VISIBLE);
                    txtAddPickupContact.setVisibility(View.GONE);
                    edtPickContactName.setText(staticContactPojo.getContactName());
                    edtPickContactNumber.setText(staticContactPojo.getContactPhoneNumber());
                    txtViewPickupContact.setText(staticContactPojo.getContactName() + "  ," + staticContactPojo.getContactPhoneNumber());
                    staticAddressPojo = staticContactPojo.getAddressPojo();
                    txtPickUpLocation.setText(staticAddressPojo.getAddress());
                    isPickLocationAdded = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            for (int i = 0; i < mJsonDataArray.length(); i++) {
                MultiplePackageDetailsPojo multiplePackageDetailsPojo = new MultiplePackageDetailsPojo(true, true, true, true, false, true);
                JSONObject itemObject = mJsonDataArray.getJSONObject(i);
                MaterialSubItemPojo materialSubItemPojo = new MaterialSubItemPojo();
                materialSubItemPojo.setCategoryID(itemObject.getString("CategoryID"));
                materialSubItemPojo.setItemID(itemObject.getString("ItemID"));
                materialSubItemPojo.setItem_Weight(itemObject.getString("Item_Gross_Weight"));
                materialSubItemPojo.setItem_Name(itemObject.getString("Item_Name"));

                multiplePackageDetailsPojo.setPackageType(itemObject.getString("Item_Name"));
                multiplePackageDetailsPojo.setPckageWeight(itemObject.getString("Item_Gross_Weight"));
                multiplePackageDetailsPojo.setMaterialSubItemPojo(materialSubItemPojo);
                multiplePackageDetailsPojo.setDropContactAdded(true);
                multiplePackageDetailsPojo.setDetailsAdded(true);
                multiplePackageDetailsPojo.setDropLocationAdded(true);
                multiplePackageDetailsPojo.setMaterialTypeAdded(true);
                multiplePackageDetailsPojo.setPackageWeightAdded(true);

                AddressPojo addressPojo = new AddressPojo();
                ContactPojo contactPojo = new ContactPojo();

                // Each row takes the opposite prefix from the shared side: p keys for indicator 3
                // and d keys for indicator 2.
                if (indicator == 3) {
                    contactPojo.setContactName(itemObject.getString("pName"));
                    contactPojo.setContactPhoneNumber(itemObject.getString("pPhoneNumber"));
                    addressPojo.setAddress(itemObject.getString("pAddress"));
                    addressPojo.setLandmark(itemObject.getString("pLandmark"));
                    addressPojo.setLatitude(itemObject.getString("plat"));
                    addressPojo.setLongitude(itemObject.getString("plng"));
                    contactPojo.setAddressPojo(addressPojo);

                    multiplePackageDetailsPojo.setDropAddress(itemObject.getString("pAddress"));
                    multiplePackageDetailsPojo.setDropContactPojo(contactPojo);
                    multiplePackageDetailsPojo.setDropAddressPojo(addressPojo);

                } else if (indicator == 2) {
                    contactPojo.setContactName(itemObject.getString("dName"));
                    contactPojo.setContactPhoneNumber(itemObject.getString("dPhoneNumber"));
                    addressPojo.setAddress(itemObject.getString("dAddress"));
                    multiplePackageDetailsPojo.setDropAddress(itemObject.getString("dAddress"));

                    addressPojo.setLandmark(itemObject.getString("dLandmark"));
                    addressPojo.setLatitude(itemObject.getString("dlat"));
                    addressPojo.setLongitude(itemObject.getString("dlng"));
                    contactPojo.setAddressPojo(addressPojo);

                    multiplePackageDetailsPojo.setDropContactPojo(contactPojo);
                    multiplePackageDetailsPojo.setDropAddressPojo(addressPojo);
                }
                multiplePackageDetailsPojos.add(multiplePackageDetailsPojo);
            }
            mAdapter.notifyDataSetChanged();
            if (multiplePackageDetailsPojos.size() > 0) {
                buttonGetPricingDetails.setVisibility(View.VISIBLE);
            } else {
                buttonGetPricingDetails.setVisibility(View.GONE);
            }

            changeLableTitles();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads Name, PhoneNumber, Address, Landmark, lat and lng into a new shared contact and
     * address, and puts the card in its filled state. A missing key leaves the state partly set.
     */
    private void setStaticContactAddressInfo(JSONObject jsonObject) {
        staticContactPojo = new ContactPojo();
        staticAddressPojo = new AddressPojo();
        try {
            staticContactPojo.setContactName(jsonObject.getString("Name"));
            staticContactPojo.setContactPhoneNumber(jsonObject.getString("PhoneNumber"));
            staticAddressPojo.setAddress(jsonObject.getString("Address"));
            staticAddressPojo.setLandmark(jsonObject.getString("Landmark"));
            staticAddressPojo.setLatitude(jsonObject.getString("lat"));
            staticAddressPojo.setLongitude(jsonObject.getString("lng"));
            staticContactPojo.setAddressPojo(staticAddressPojo);

            isPickContactAdded = true;
            layoutPickupContact.setVisibility(View.VISIBLE);
            layoutAddPickContactDetails.setVisibility(View.GONE);
            txtViewPickupContact.setVisibility(View.VISIBLE);
            txtAddPickupContact.setVisibility(View.GONE);
            edtPickContactName.setText(staticContactPojo.getContactName());
            edtPickContactNumber.setText(staticContactPojo.getContactPhoneNumber());
            txtViewPickupContact.setText(staticContactPojo.getContactName() + "  ," + staticContactPojo.getContactPhoneNumber());
            staticAddressPojo = staticContactPojo.getAddressPojo();
            txtPickUpLocation.setText(staticAddressPojo.getAddress());
            isPickLocationAdded = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //endregion

    //region Adapter Interfaces unplemented methods

    @Override
    public void addPackageWeight(int position) {
        // Each adapter callback stores the row index first, because the popups and results that
        // follow write into currentAdapterPosition.
        this.currentAdapterPosition = position;
        addPackageWeightPopup();
    }

    @Override
    public void addPackageVolume(int position) {
        this.currentAdapterPosition = position;
        addPackageVolumePopup();
    }

    @Override
    public void addDropLocation(int position) {
        // Both branches open the same place search; the result arrives under
        // PLACE_PICKER_REQUEST_DROP.
        this.currentAdapterPosition = position;
        if (multiplePackageDetailsPojos.get(position).isDropLocationAdded()) {
            startActivityForResult(new Intent(getActivity(), SearchPlacesActivity.class), PLACE_PICKER_REQUEST_DROP);
        } else {
            startActivityForResult(new Intent(getActivity(), SearchPlacesActivity.class), PLACE_PICKER_REQUEST_DROP);
        }
    }

    @Override
    public void addDropContact(int position) {
        this.currentAdapterPosition = position;
        // Row contacts store the reverse of the header values: 1 for indicator 3 and 2 for
        // indicator 2.
        if (indicator == 3) {
            mAllsharedPreference.setShared_Int("Choose_Contact_Type", 1);
        } else if (indicator == 2) {
            mAllsharedPreference.setShared_Int("Choose_Contact_Type", 2);
        }
        pickContactFragment(GET_DROP_CONTACT);
    }

    @Override
    public void addMaterialType(int position) {
        this.currentAdapterPosition = position;
        pickMaterialType();
    }

    @Override
    public void addPackageImage(int position) {
        this.currentAdapterPosition = position;
        // A row that already has a photo offers only deletion; otherwise permissions are checked
        // before the chooser opens.
        if (multiplePackageDetailsPojos.get(position).isPackageImageAdded()) {
            showDeleteImageAlert();
        } else {
            requestStoragePermission();
        }
    }

    @Override
    public void addItemComplete() {
        // Called by the adapter when a row is done; the pricing button follows whether the list is
        // empty.
        if (multiplePackageDetailsPojos.size() > 0) {
            buttonGetPricingDetails.setVisibility(View.VISIBLE);
        } else {
            buttonGetPricingDetails.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemDeleted(int position) {
        // While pricing is locked, deleting a row asks to unlock instead of deleting.
        if (disableAddingViews) {
            if (indicator == 3) {
                showEnableAddingViewPopuUp("Do you want change pick up details ?");
            } else if (indicator == 2) {
                showEnableAddingViewPopuUp("Do you want change drop details ?");
            }
        } else {
            if (indicator == 3) {
                showDeleteContactAlert("Do you want to delete Pickup details ?", position);
            } else if (indicator == 2) {
                showDeleteContactAlert("Do you want to delete Drop details ?", position);
            }
        }

    }

    @Override
    public void onItemViewClicked(int position) {
        // Outside the lock, the row's own views are switched to edit mode. This works only for a
        // row that is currently laid out, because the holder lookup depends on it.
        if (disableAddingViews) {
            if (indicator == 3) {
                showEnableAddingViewPopuUp("Do you want change pick up details ?");
            } else if (indicator == 2) {
                showEnableAddingViewPopuUp("Do you want change drop details ?");
            }
        } else {
            View view = recyclerView.findViewHolderForAdapterPosition(position).itemView;
            view.findViewById(R.id.viewDropDetails).setVisibility(View.GONE);
            view.findViewById(R.id.addDropDetailsLayout).setVisibility(View.VISIBLE);
        }
    }
    //endregion

    private void showDeleteContactAlert(String message, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The row is removed by value at that position. The range change makes the
                        // rows after it rebind, so their callbacks report their new indexes.
                        multiplePackageDetailsPojos.remove(multiplePackageDetailsPojos.get(position));
                        mAdapter.notifyItemRemoved(position);
                        mAdapter.notifyItemRangeChanged(position, multiplePackageDetailsPojos.size());
                        mAdapter.notifyItemChanged(position);
                        // When the last row is deleted, the pricing button is hidden, since
                        // pricing needs at least one row.
                        if (multiplePackageDetailsPojos.size() == 0) {
                            buttonGetPricingDetails.setVisibility(View.GONE);
                        } else {
                            buttonGetPricingDetails.setVisibility(View.VISIBLE);
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //region Add Package Image
    private void showDeleteImageAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Do you want to delete image ?")
                .setCancelable(false)
                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // With the flag cleared, pricing sends an empty ImageID, so the id stored
                        // earlier on the row is not sent.
                        multiplePackageDetailsPojos.get(currentAdapterPosition).setPackageImageAdded(false);
                        multiplePackageDetailsPojos.get(currentAdapterPosition).setImageDrawable(null);
                        mAdapter.notifyItemChanged(currentAdapterPosition);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Index of the row whose callback ran last. It is read later by async results, popups and the
     * upload callback.
     */
    int currentAdapterPosition;
    /**
     * Request codes for the permission results, kept apart so onRequestPermissionsResult can tell
     * storage from location.
     */
    private static final int STORAGE_PERMISSION_CODE = 123;
    private static final int PERMISSION_REQUEST = 143;

    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both storage read and camera are required before the chooser opens, since it offers
            // both gallery and camera.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                showFileChooser();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        STORAGE_PERMISSION_CODE);
            }
        } else {
            showFileChooser();
        }
    }

    //endregion

    //region Pick image / material type
    private void showFileChooser() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Options are matched by their label text, so changing a label means changing
                // these checks as well.
                if (options[item].equals("Take Photo")) {
                    Intent takePicture = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera result comes back under PICK_IMAGE_REQUEST_CAMARA, and the
                    // gallery result under PICK_IMAGE_REQUEST.
                    startActivityForResult(takePicture, PICK_IMAGE_REQUEST_CAMARA);
                } else if (options[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, PICK_IMAGE_REQUEST);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void pickMaterialType() {
        // Same overlay pattern as pickContactFragment, but with no arguments; the result comes
        // back under GET_Material_Type.
        FragmentManager mFragmentManager = getFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        GetMaterialTypeFragment getMaterialTypeFragment = new GetMaterialTypeFragment();
        mFragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
        mFragmentTransaction.add(R.id.fragment_order_details, getMaterialTypeFragment, "Send Package Fragment");
        mFragmentTransaction.hide(SendReceiveMultiplePackages.this);
        getMaterialTypeFragment.setTargetFragment(SendReceiveMultiplePackages.this, GET_Material_Type);
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.commitAllowingStateLoss();
    }

    //endregion

    //region onDateClick calendar list
    @Override
    public void onDateClick(int position) {
        // Shows the chosen date, collapses the list, records the date option on the summary, and
        // then loads that date's slots.
        txtSelectedDate.setText(eodOptionsPojos.get(position).getStrDate());
        layoutSelectedDate.setVisibility(View.VISIBLE);
        recyclerViewScheduleDates.setVisibility(View.GONE);
        multipleOrderSummeryPojo.setEod_options_pojo(eodOptionsPojos.get(position));
        // The estimated cost is shown with two decimals; "250" becomes "Rs.250.00".
        txtScheduledPrice.setText("Rs." + getDecimalString(eodOptionsPojos.get(position).getStrEstimatedCost()));
        getAvailableWindows(eodOptionsPojos.get(position).getStrDate());
    }
    //endregion

    @Override
    public void onSlotSelected(WindowsSlotPojo WindowsSlotPojo) {
        // Proceed becomes possible only after a slot is picked, and the slot is recorded on the
        // summary.
        buttonScheduleProceed.setVisibility(View.VISIBLE);
        multipleOrderSummeryPojo.setWindowsSlotPojo(WindowsSlotPojo);
    }

    //region Schedule Calendar List Method
    private void showScheduledDaysList() {
        // A new adapter is built on every call, over the current eodOptionsPojos from the last
        // pricing response.
        recyclerViewScheduleDates.setVisibility(View.VISIBLE);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerViewScheduleDates.setLayoutManager(mLayoutManager);
        recyclerViewScheduleDates.setItemAnimator(new DefaultItemAnimator());
        sceduledCalanderDaysAdapter = new SceduledCalanderDaysAdapter(getActivity(), eodOptionsPojos, this);
        recyclerViewScheduleDates.setAdapter(sceduledCalanderDaysAdapter);
        sceduledCalanderDaysAdapter.notifyDataSetChanged();
        txtChangeDate.setVisibility(View.VISIBLE);
        scrollToEnd();
    }
    //endregion

    //region Pick Pricing
    private ProgressDialog pDialog;
    int indicator;
    /**
     * Read once in init; the request button reads the preference again instead of this field.
     */
    boolean isBasicSignUpCompleted;

    /**
     * Asks the server for all prices for the current rows and fills the online, cash, schedule and
     * date data used by every later step. The date lists are cleared first, so fetching again does
     * not add duplicates.
     */
    private void getDeliveryPricing() {
        pDialog.setTitle("Loading....");
        pDialog.show();
        eodOptionsPojos.clear();
        scheduledOnlinePricePojos.clear();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.parcel.example/app/Common_Single_Pickup_Multiple_Delivery_and_Multiple_Pickup_Single_Delivery_Pricing",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The screen may have been left before the answer came.
                        if (!isAdded()) {
                            return;
                        }
                        Log.v("deliveryPricing", "Roles Response: " + response);
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            boolean success = mJsonObject.getBoolean("success");
                            if (success) {
                                JSONObject mExtras = mJsonObject.getJSONObject("extras");
                                boolean whetherCompletePricingAvailable = mExtras.getBoolean("Whether_Complete_Pricing_Available");
                                // The quote id is kept for the slot and driver requests, which
                                // send it back.
                                PriceQuoteID = mExtras.getString("PriceQuoteID");

                                JSONObject orderDefaultSettingObject = mExtras.getJSONObject("Order_Setting_Data");
                                multipleOrderSummeryPojo.setPriceQuoteID(PriceQuoteID);
                                Whether_Gig = orderDefaultSettingObject.getBoolean("Whether_Gig");
                                Whether_Schedule = orderDefaultSettingObject.getBoolean("Whether_Schedule");

                                // Modes the server disallows are greyed here; the click handlers
                                // also refuse them.
                                if (!Whether_Schedule) {
                                    imageViewSchedule.setColorFilter(ContextCompat.getColor(getContext(), R.color.greyish_two), PorterDuff.Mode.SRC_IN);
                                }
                                if (!Whether_Gig) {
                                    imageViewPickupNow.setColorFilter(ContextCompat.getColor(getContext(), R.color.greyish_two), PorterDuff.Mode.SRC_IN);
                                }
                                // The offer and insurance flags are only passed on to the summary
                                // screen.
                                boolean offerPrice=orderDefaultSettingObject.getBoolean("Whether_Offer");
                                boolean whetherInsuranceNeedToConsider=orderDefaultSettingObject.getBoolean("Whether_Insurance");
                                multipleOrderSummeryPojo.setWhether_Insurance(whetherInsuranceNeedToConsider);
                                multipleOrderSummeryPojo.setWhether_Offer(offerPrice);
                                //region online Pricing Object
                                JSONObject onlinePricingInformationObject = mExtras.getJSONObject("Online_Pricing_Information");
                                JSONObject instantPricingInformationObject = onlinePricingInformationObject.getJSONObject("Instant_Pricing_Information");
                                instantOnlinePojo = new InstantOnlinePricePojo();
                                instantOnlinePojo.setPriceAvailable(instantPricingInformationObject.getBoolean("PriceAvailable"));
                                instantOnlinePojo.setBase_Price(instantPricingInformationObject.getString("Base_Price"));
                                instantOnlinePojo.setFinal_Delivery_Price(instantPricingInformationObject.getString("Final_Delivery_Price"));
                                instantOnlinePojo.setOperation_Amount(instantPricingInformationObject.getString("Operation_Amount"));
                                instantOnlinePojo.setDiscount_Percentage(instantPricingInformationObject.getString("Discount_Percentage"));

                                // Each array element yields one date option and one online
                                // schedule price, added in the same iteration so their indexes
                                // stay aligned.
                                JSONArray schedulePricingInformationArray = onlinePricingInformationObject.getJSONArray("Schedule_Pricing_Information");

                                for (int i = 0; i < schedulePricingInformationArray.length(); i++) {
                                    JSONObject schedulePriceObject = schedulePricingInformationArray.getJSONObject(i);
                                    EOD_Options_Pojo eod_options_pojo = new EOD_Options_Pojo();
                                    eod_options_pojo.setPosition(i);
                                    eod_options_pojo.setStrDate(schedulePriceObject.getString("Date"));
                                    ScheduledOnlinePricePojo scheduledOnlinePricePojo = new ScheduledOnlinePricePojo();
                                    scheduledOnlinePricePojo.setBase_Price(schedulePriceObject.getString("Base_Price"));
                                    eod_options_pojo.setStrEstimatedCost(schedulePriceObject.getString("Final_Delivery_Price"));
                                    eod_options_pojo.setStrOperationCost(schedulePriceObject.getString("Operation_Amount"));

                                    scheduledOnlinePricePojo.setFinal_Delivery_Price(schedulePriceObject.getString("Final_Delivery_Price"));
                                    scheduledOnlinePricePojo.setOperation_Amount(schedulePriceObject.getString("Operation_Amount"));
                                    scheduledOnlinePricePojo.setDiscount_Percentage(schedulePriceObject.getString("Discount_Percentage"));
                                    scheduledOnlinePricePojo.setPriceAvailable(schedulePriceObject.getBoolean("PriceAvailable"));
                                    scheduledOnlinePricePojos.add(scheduledOnlinePricePojo);
                                    eodOptionsPojos.add(eod_options_pojo);
                                }
                                //endregion

                                //region Cash Pricing Object
                                JSONObject cashPricingInformationObject = mExtras.getJSONObject("Cash_Pricing_Information");

                                //region Schedule Cash Pricing
                                JSONObject cashSchedulePricingInforObject = cashPricingInformationObject.getJSONObject("Schedule_Pricing_Information");
                                // Each cash price holds a non-split total and a split list with
                                // one entry per route, plus the split total taken from
                                // Total_Final_Delivery_Price.
                                scheduledCashPricePojo = new ScheduledCashPricePojo();

                                JSONObject nonSplitPricingInforObject = cashSchedulePricingInforObject.getJSONObject("Non_Split_Pricing_Information");
                                NonSplitPricePojo nonSplitPricePojo = new NonSplitPricePojo();
                                nonSplitPricePojo.setPriceAvailable(nonSplitPricingInforObject.getBoolean("PriceAvailable"));
                                nonSplitPricePojo.setBase_Price(nonSplitPricingInforObject.getString("Base_Price"));
                                nonSplitPricePojo.setFinal_Delivery_Price(nonSplitPricingInforObject.getString("Final_Delivery_Price"));
                                nonSplitPricePojo.setOperation_Amount(nonSplitPricingInforObject.getString("Operation_Amount"));
                                nonSplitPricePojo.setDiscount_Percentage(nonSplitPricingInforObject.getString("Discount_Percentage"));

                                JSONObject splitPricingInforObject = cashSchedulePricingInforObject.getJSONObject("Split_Pricing_Information");
                                List<SplitPricingPojo> splitPricingPojoList = new ArrayList<>();
                                JSONArray jsonSplitPricingArray = splitPricingInforObject.getJSONArray("Price_Data_Array");
                                for (int i = 0; i < jsonSplitPricingArray.length(); i++) {
                                    SplitPricingPojo splitPricingPojo = new SplitPricingPojo();
                                    JSONObject jsonSplitObject = jsonSplitPricingArray.getJSONObject(i);
                                    splitPricingPojo.setRoute_Number(jsonSplitObject.getInt("Route_Number"));
                                    splitPricingPojo.setBase_Price(jsonSplitObject.getString("Base_Price"));
                                    splitPricingPojo.setDiscount_Percentage(jsonSplitObject.getString("Discount_Percentage"));
                                    splitPricingPojo.setOrder_Number(jsonSplitObject.getInt("Order_Number"));
                                    splitPricingPojo.setPriceAvailable(jsonSplitObject.getBoolean("PriceAvailable"));
                                    splitPricingPojo.setFinal_Delivery_Price(jsonSplitObject.getString("Final_Delivery_Price"));
                                    splitPricingPojo.setOperation_Amount(jsonSplitObject.getString("Operation_Amount"));
                                    splitPricingPojoList.add(splitPricingPojo);
                                }
                                scheduledCashPricePojo.setNonSplitPricePojo(nonSplitPricePojo);
                                scheduledCashPricePojo.setSplitPricingPojoList(splitPricingPojoList);
                                scheduledCashPricePojo.setFinal_Delivery_Price(splitPricingInforObject.getString("Total_Final_Delivery_Price"));

                                //endregion

                                //region Instant Cash Pricing
                                JSONObject cashInstantPricingInforObject = cashPricingInformationObject.getJSONObject("Instant_Pricing_Information");
                                instantCashPricePojo = new InstantCashPricePojo();

                                JSONObject nonSplitInstantPricingInforObject = cashInstantPricingInforObject.getJSONObject("Non_Split_Pricing_Information");
                                NonSplitPricePojo nonSplitPricePojoInstant = new NonSplitPricePojo();
                                nonSplitPricePojoInstant.setPriceAvailable(nonSplitInstantPricingInforObject.getBoolean("PriceAvailable"));
                                nonSplitPricePojoInstant.setBase_Price(nonSplitInstantPricingInforObject.getString("Base_Price"));
                                nonSplitPricePojoInstant.setFinal_Delivery_Price(nonSplitInstantPricingInforObject.getString("Final_Delivery_Price"));
                                nonSplitPricePojoInstant.setOperation_Amount(nonSplitInstantPricingInforObject.getString("Operation_Amount"));
                                nonSplitPricePojoInstant.setDiscount_Percentage(nonSplitInstantPricingInforObject.getString("Discount_Percentage"));

                                JSONObject splitInstantPricingInforObject = cashInstantPricingInforObject.getJSONObject("Split_Pricing_Information");
                                List<SplitPricingPojo> splitInstantPricingPojoList = new ArrayList<>();
                                JSONArray jsonInstantSplitPricingArray = splitInstantPricingInforObject.getJSONArray("Price_Data_Array");
                                for (int i = 0; i < jsonInstantSplitPricingArray.length(); i++) {
                                    SplitPricingPojo splitInstantPricingPojo = new SplitPricingPojo();
                                    JSONObject jsonSplitObjectInstant = jsonInstantSplitPricingArray.getJSONObject(i);
                                    splitInstantPricingPojo.setRoute_Number(jsonSplitObjectInstant.getInt("Route_Number"));
                                    splitInstantPricingPojo.setBase_Price(jsonSplitObjectInstant.getString("Base_Price"));
                                    splitInstantPricingPojo.setDiscount_Percentage(jsonSplitObjectInstant.getString("Discount_Percentage"));
                                    splitInstantPricingPojo.setOrder_Number(jsonSplitObjectInstant.getInt("Order_Number"));
                                    splitInstantPricingPojo.setPriceAvailable(jsonSplitObjectInstant.getBoolean("PriceAvailable"));
                                    splitInstantPricingPojo.setFinal_Delivery_Price(jsonSplitObjectInstant.getString("Final_Delivery_Price"));
                                    splitInstantPricingPojo.setOperation_Amount(jsonSplitObjectInstant.getString("Operation_Amount"));
                                    splitInstantPricingPojoList.add(splitInstantPricingPojo);
                                }
                                instantCashPricePojo.setNonSplitPricePojo(nonSplitPricePojoInstant);
                                instantCashPricePojo.setSplitPricingPojoList(splitInstantPricingPojoList);
                                instantCashPricePojo.setFinal_Delivery_Price(splitInstantPricingInforObject.getString("Total_Final_Delivery_Price"));

                                //endregion

                                //endregion
                                layoutViewFinalPrice.setVisibility(View.VISIBLE);
                                buttonGetPricingDetails.setVisibility(View.GONE);
                                layoutPricingDetails.setVisibility(View.VISIBLE);
                                // A complete response locks editing and picks a default mode:
                                // instant cash if instant orders are allowed, otherwise scheduled
                                // online if scheduling is allowed. If neither is allowed, no mode
                                // is selected.
                                if (whetherCompletePricingAvailable) {
                                    disableAddingViews = true;
                                    if (Whether_Gig) {
                                       setDefaultCashView();
                                    } else if (Whether_Schedule) {
                                        paymentType = 1;
                                        deliveryType = 2;
                                        setNewViewsAccording();
                                    }
                                }
                                pDialog.dismiss();
                            } else {
                                pDialog.dismiss();
                                Log.v("responce", "erro4");
                                JSONObject jsonObject = mJsonObject.getJSONObject("extras");
                                int msgId = jsonObject.getInt("msg");
                                // msg 5 or 6 means the session has ended: the user is sent to
                                // login and the task is cleared. Any other msg is used as an index
                                // into ApiMessages for the alert text.
                                if (msgId == 6 || msgId == 5) {
                                    Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    getActivity().finish();
                                } else {
                                    mCommonMethods.showalert(AllVariables.ApiMessages[msgId]);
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
                mCommonMethods.showToast("No Internet Connection please try again");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Parameters are form fields with bracketed keys, one group per row. Example: the
                // second row's weight goes under "Pricing_Module_Array[1][Package_Volume_Weight]".
                // Every row needs its material, address and contact set, or building the
                // parameters fails.
                Map<String, String> params = new HashMap<String, String>();

                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                params.put("Sub_Trip_Type", String.valueOf(indicator));
                params.put("Whether_2_Wheeler_Pickup", String.valueOf(false));

                for (int i = 0; i < multiplePackageDetailsPojos.size(); i++) {
                    MultiplePackageDetailsPojo multiplePackageDetailsPojo = multiplePackageDetailsPojos.get(i);
                    params.put("Pricing_Module_Array[" + i + "][Package_Volume_Weight]", multiplePackageDetailsPojo.getPckageWeight());
                    params.put("Pricing_Module_Array[" + i + "][CategoryID]", multiplePackageDetailsPojo.getMaterialSubItemPojo().getCategoryID());
                    params.put("Pricing_Module_Array[" + i + "][ItemID]", multiplePackageDetailsPojo.getMaterialSubItemPojo().getItemID());
                    params.put("Pricing_Module_Array[" + i + "][Item_Price]", "0");
                    params.put("Pricing_Module_Array[" + i + "][Item_Description_User]", "");
                    // Image and dimension flags are sent as "true" or "false"; ImageID and the
                    // sizes are sent empty when their flag is false.
                    params.put("Pricing_Module_Array[" + i + "][Image_Available]", String.valueOf(multiplePackageDetailsPojo.isPackageImageAdded()));
                    params.put("Pricing_Module_Array[" + i + "][Whether_Dimensions_Available]", String.valueOf(multiplePackageDetailsPojo.isPackageVolumeAdded()));

                    if (multiplePackageDetailsPojo.isPackageImageAdded()) {
                        params.put("Pricing_Module_Array[" + i + "][ImageID]", multiplePackageDetailsPojo.getImageId());
                    } else {
                        params.put("Pricing_Module_Array[" + i + "][ImageID]", "");
                    }
                    params.put("Pricing_Module_Array[" + i + "][Dimensions_Type]", "1");

                    if (multiplePackageDetailsPojo.isPackageVolumeAdded()) {
                        params.put("Pricing_Module_Array[" + i + "][Length]", multiplePackageDetailsPojo.getPackageVolume());
                        params.put("Pricing_Module_Array[" + i + "][Breadth]", multiplePackageDetailsPojo.getPackageVolume());
                        params.put("Pricing_Module_Array[" + i + "][Height]", multiplePackageDetailsPojo.getPackageVolume());
                    } else {
                        params.put("Pricing_Module_Array[" + i + "][Length]", "");
                        params.put("Pricing_Module_Array[" + i + "][Breadth]", "");
                        params.put("Pricing_Module_Array[" + i + "][Height]", "");
                    }

                    // For indicator 2 the row gives the d fields and the shared data gives the p
                    // fields; indicator 3 below swaps them. The place id is sent empty and the
                    // country code is a fixed string.
                    if (indicator == 2) {
                        params.put("Pricing_Module_Array[" + i + "][dlat]", multiplePackageDetailsPojo.getDropAddressPojo().getLatitude());
                        params.put("Pricing_Module_Array[" + i + "][dlng]", multiplePackageDetailsPojo.getDropAddressPojo().getLongitude());
                        params.put("Pricing_Module_Array[" + i + "][dFlat_Details]", multiplePackageDetailsPojo.getDropAddressPojo().getAddress());
                        params.put("Pricing_Module_Array[" + i + "][dAddress]", multiplePackageDetailsPojo.getDropAddressPojo().getAddress());
                        params.put("Pricing_Module_Array[" + i + "][dLandmark]", multiplePackageDetailsPojo.getDropAddressPojo().getLandmark());
                        params.put("Pricing_Module_Array[" + i + "][dPlaceID]", "");
                        params.put("Pricing_Module_Array[" + i + "][dCountryCode]", "+91");
                        params.put("Pricing_Module_Array[" + i + "][dName]", multiplePackageDetailsPojo.getDropContactPojo().getContactName());
                        params.put("Pricing_Module_Array[" + i + "][dPhoneNumber]", multiplePackageDetailsPojo.getDropContactPojo().getContactPhoneNumber());
                        params.put("Pricing_Module_Array[" + i + "][plat]", staticAddressPojo.getLatitude());
                        params.put("Pricing_Module_Array[" + i + "][plng]", staticAddressPojo.getLongitude());
                        params.put("Pricing_Module_Array[" + i + "][pFlat_Details]", staticAddressPojo.getAddress());
                        params.put("Pricing_Module_Array[" + i + "][pAddress]", staticAddressPojo.getAddress());
                        params.put("Pricing_Module_Array[" + i + "][pLandmark]", staticAddressPojo.getLandmark());
                        params.put("Pricing_Module_Array[" + i + "][pPlaceID]", "");
                        params.put("Pricing_Module_Array[" + i + "][pCountryCode]", "+91");
                        params.put("Pricing_Module_Array[" + i + "][pName]", staticContactPojo.getContactName());
                        params.put("Pricing_Module_Array[" + i + "][pPhoneNumber]", staticContactPojo.getContactPhoneNumber());

                    } else if (indicator == 3) {
                        params.put("Pricing_Module_Array[" + i + "][plat]", multiplePackageDetailsPojo.getDropAddressPojo().getLatitude());
                        params.put("Pricing_Module_Array[" + i + "][plng]", multiplePackageDetailsPojo.getDropAddressPojo().getLongitude());
                        params.put("Pricing_Module_Array[" + i + "][pFlat_Details]", multiplePackageDetailsPojo.getDropAddressPojo().getAddress());
                        params.put("Pricing_Module_Array[" + i + "][pAddress]", multiplePackageDetailsPojo.getDropAddressPojo().getAddress());
                        params.put("Pricing_Module_Array[" + i + "][pLandmark]", multiplePackageDetailsPojo.getDropAddressPojo().getLandmark());
                        params.put("Pricing_Module_Array[" + i + "][pPlaceID]", "");
                        params.put("Pricing_Module_Array[" + i + "][pCountryCode]", "+91");
                        params.put("Pricing_Module_Array[" + i + "][pName]", multiplePackageDetailsPojo.getDropContactPojo().getContactName());
                        params.put("Pricing_Module_Array[" + i + "][pPhoneNumber]", multiplePackageDetailsPojo.getDropContactPojo().getContactPhoneNumber());
                        params.put("Pricing_Module_Array[" + i + "][dlat]", staticAddressPojo.getLatitude());
                        params.put("Pricing_Module_Array[" + i + "][dlng]", staticAddressPojo.getLongitude());
                        params.put("Pricing_Module_Array[" + i + "][dFlat_Details]", staticAddressPojo.getAddress());
                        params.put("Pricing_Module_Array[" + i + "][dAddress]", staticAddressPojo.getAddress());
                        params.put("Pricing_Module_Array[" + i + "][dLandmark]", staticAddressPojo.getLandmark());
                        params.put("Pricing_Module_Array[" + i + "][dPlaceID]", "");
                        params.put("Pricing_Module_Array[" + i + "][dCountryCode]", "+91");
                        params.put("Pricing_Module_Array[" + i + "][dName]", staticContactPojo.getContactName());
                        params.put("Pricing_Module_Array[" + i + "][dPhoneNumber]", staticContactPojo.getContactPhoneNumber());

                    }
                }
                return params;
            }
        };

        // Timeout of 100000 ms, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Every request in this class is queued under the same "req_login" tag.
        AppController.getInstance().addToRequestQueue(stringRequest,
                "req_login");
    }

    /**
     * Selects instant online, formats its price into finalPrice and the instance pair, and shows
     * prices. This needs pricing done and at least one date option.
     */
    private void setDefaultInstantOnlineView() {
        imageViewPickupNow.setColorFilter(ContextCompat.getColor(getContext(), R.color.purpleish), PorterDuff.Mode.SRC_IN);
        imageViewSchedule.setColorFilter(ContextCompat.getColor(getContext(), R.color.warm_grey_two), PorterDuff.Mode.SRC_IN);
        recyclerViewSlots.setVisibility(View.GONE);
        recyclerViewScheduleDates.setVisibility(View.GONE);
        txtOnline.setBackground(getResources().getDrawable(R.drawable.rectangle_background_purple_corners));
        txtOnline.setTextColor(getResources().getColor(R.color.purpleish));
        txtCash.setTextColor(getResources().getColor(R.color.warm_grey_three));
        txtCash.setBackground(getResources().getDrawable(R.drawable.background_cod_pickpoint));
        radioGroupPaymentCash.setVisibility(View.GONE);
        txtSelectedDate.setText(eodOptionsPojos.get(0).getStrDate());
        layoutSelectedDate.setVisibility(View.GONE);
        finalPrice = getDecimalString(instantOnlinePojo.getFinal_Delivery_Price());
        finalPriceInstance = getDecimalString(instantOnlinePojo.getFinal_Delivery_Price());
        finalOperationInstance = getDecimalString(instantOnlinePojo.getOperation_Amount());
        buttonRequest.setVisibility(View.VISIBLE);
        multipleOrderSummeryPojo.setEod_options_pojo(eodOptionsPojos.get(0));
        txtInstantPrice.setText("Rs. " + getDecimalString(instantOnlinePojo.getFinal_Delivery_Price()));
        txtScheduledPrice.setText("Rs. " + getDecimalString(scheduledOnlinePricePojos.get(0).getFinal_Delivery_Price()));
        scrollToEnd();
    }

    //endregion

    String finalPriceInstance = "";
    String finalScheduledPrice = "";
    String finalOperationInstance = "";
    String finalOperationSchedule = "";

    /**
     * Default after a complete pricing response when instant orders are allowed: cash payment (3)
     * with pickup now (1).
     */
    private void setDefaultCashView() {
        paymentType = 3;
        deliveryType = 1;
        imageViewPickupNow.setColorFilter(ContextCompat.getColor(getContext(), R.color.purpleish), PorterDuff.Mode.SRC_IN);
        imageViewSchedule.setColorFilter(ContextCompat.getColor(getContext(), R.color.warm_grey_two), PorterDuff.Mode.SRC_IN);
        recyclerViewSlots.setVisibility(View.GONE);
        recyclerViewScheduleDates.setVisibility(View.GONE);
        txtCash.setBackground(getResources().getDrawable(R.drawable.rectangle_background_purple_corners));
        txtCash.setTextColor(getResources().getColor(R.color.purpleish));
        txtOnline.setTextColor(getResources().getColor(R.color.warm_grey_three));
        txtOnline.setBackground(getResources().getDrawable(R.drawable.background_cod_pickpoint));
        radioGroupPaymentCash.setVisibility(View.GONE);
        txtSelectedDate.setText(eodOptionsPojos.get(0).getStrDate());
        layoutSelectedDate.setVisibility(View.GONE);
        // Indicator 2 uses the split totals, with operation amounts summed over the routes; for
        // example 20.5 and 15 give "35.5". Indicator 3 uses the non-split values.
        if (indicator == 2) {
            finalPriceInstance = instantCashPricePojo.getFinal_Delivery_Price();
            finalScheduledPrice = scheduledCashPricePojo.getFinal_Delivery_Price();
            double operationSchedule = 0;
            for (int i = 0; i < scheduledCashPricePojo.getSplitPricingPojoList().size(); i++) {
                operationSchedule = operationSchedule + Double.parseDouble(scheduledCashPricePojo.getSplitPricingPojoList().get(i).getOperation_Amount());
            }
            finalOperationSchedule = String.valueOf(operationSchedule);

            double operationInstance = 0;
            for (int i = 0; i < instantCashPricePojo.getSplitPricingPojoList().size(); i++) {
                operationInstance = operationInstance + Double.parseDouble(instantCashPricePojo.getSplitPricingPojoList().get(i).getOperation_Amount());
            }
            finalOperationInstance = String.valueOf(operationInstance);

        } else if (indicator == 3) {
            finalPriceInstance = instantCashPricePojo.getNonSplitPricePojo().getFinal_Delivery_Price();
            finalScheduledPrice = scheduledCashPricePojo.getNonSplitPricePojo().getFinal_Delivery_Price();
            finalOperationInstance = instantCashPricePojo.getNonSplitPricePojo().getOperation_Amount();
            finalOperationSchedule = scheduledCashPricePojo.getNonSplitPricePojo().getOperation_Amount();
        }
        multipleOrderSummeryPojo.setEod_options_pojo(eodOptionsPojos.get(0));
        txtInstantPrice.setText("Rs. " + getDecimalString(finalPriceInstance));
        // The scheduled price is shown exactly as received, without two-decimal formatting.
        txtScheduledPrice.setText("Rs. " + finalScheduledPrice);
        buttonRequest.setVisibility(View.VISIBLE);
        scrollToEnd();
    }

    /**
     * Amount sent as the customer's price: the delivery price minus the operation amount. Example:
     * "250.00" and "35.5" give 214.5. Both strings must be numbers.
     */
    private double finalDeliveryPrice(String instance, String operation) {
        return Double.parseDouble(instance) - Double.parseDouble(operation);
    }

    //region Set Top After Selecting payment type/method New
    private void setAccordingPriceViewsNew() {
        // Cash payment 2: the split or non-split totals are chosen by indicator and by which radio
        // is checked, then shown with two decimals.
        if ((paymentType == 2 && deliveryType == 1) || (paymentType == 2 && deliveryType == 2)) {
            String scheduledDeliverPrice = "";
            String instanDeliverPrice = "";
            layoutViewFinalPrice.setVisibility(View.VISIBLE);
            if (indicator == 2) {
                if (radioButtonDrop.isChecked()) {
                    instanDeliverPrice = instantCashPricePojo.getFinal_Delivery_Price();
                    scheduledDeliverPrice = scheduledCashPricePojo.getFinal_Delivery_Price();
                } else if (radioButtonPickup.isChecked()) {
                    instanDeliverPrice = instantCashPricePojo.getNonSplitPricePojo().getFinal_Delivery_Price();
                    scheduledDeliverPrice = scheduledCashPricePojo.getNonSplitPricePojo().getFinal_Delivery_Price();
                }
            } else if (indicator == 3) {
                if (radioButtonDrop.isChecked()) {
                    instanDeliverPrice = instantCashPricePojo.getNonSplitPricePojo().getFinal_Delivery_Price();
                    scheduledDeliverPrice = scheduledCashPricePojo.getNonSplitPricePojo().getFinal_Delivery_Price();
                } else if (radioButtonPickup.isChecked()) {
                    instanDeliverPrice = instantCashPricePojo.getFinal_Delivery_Price();
                    scheduledDeliverPrice = scheduledCashPricePojo.getFinal_Delivery_Price();
                }
            }

            layoutSelectedDate.setVisibility(View.VISIBLE);
            txtSelectedDate.setText(eodOptionsPojos.get(0).getStrDate());
            recyclerViewScheduleDates.setVisibility(View.GONE);

            txtInstantPrice.setText("Rs. " + getDecimalString(instanDeliverPrice));
            txtScheduledPrice.setText("Rs. " + getDecimalString(scheduledDeliverPrice));
            scrollToEnd();

        } else if ((paymentType == 1 && deliveryType == 1) || (paymentType == 1 && deliveryType == 2)) {
            finalPriceInstance = instantOnlinePojo.getFinal_Delivery_Price();
            String schedulePrice = getDecimalString(scheduledOnlinePricePojos.get(0).getFinal_Delivery_Price()) + " - " + getDecimalString(scheduledOnlinePricePojos.get(scheduledOnlinePricePojos.size() - 1).getFinal_Delivery_Price());
            finalScheduledPrice = schedulePrice;
            txtInstantPrice.setText("Rs. " + getDecimalString(finalPriceInstance));
            txtScheduledPrice.setText("Rs. " + finalScheduledPrice);
            if (deliveryType == 2) {
                layoutSelectedDate.setVisibility(View.GONE);
                recyclerViewScheduleDates.setVisibility(View.VISIBLE);
                txtSelectedDate.setText(eodOptionsPojos.get(0).getStrDate());
                showScheduledDaysList();
            } else {
                layoutSelectedDate.setVisibility(View.VISIBLE);
                txtSelectedDate.setText(eodOptionsPojos.get(0).getStrDate());
                recyclerViewScheduleDates.setVisibility(View.GONE);
            }
            scrollToEnd();
        }
    }
    //endregion

    //region Set Top After Selecting payment type/method
    private void setNewViewsAccording() {
        // Main updater after any mode change. It sets the price and operation pairs for the driver
        // request and refreshes the price labels, date lists and slots.
        if (paymentType == 1) {
            if (deliveryType == 1) {
                finalPriceInstance = instantOnlinePojo.getFinal_Delivery_Price();
                finalOperationInstance = instantOnlinePojo.getOperation_Amount();
                // Online with pickup now: the schedule label shows only the first date's price,
                // and the date and slot lists are closed.
                finalScheduledPrice = getDecimalString(scheduledOnlinePricePojos.get(0).getFinal_Delivery_Price());
                finalPrice = String.valueOf(getDecimalString(instantOnlinePojo.getFinal_Delivery_Price()));
                txtSelectedDate.setText(eodOptionsPojos.get(0).getStrDate());
                txtChangeDate.setVisibility(View.GONE);
                layoutSelectedDate.setVisibility(View.GONE);
                recyclerViewSlots.setVisibility(View.GONE);
                recyclerViewScheduleDates.setVisibility(View.GONE);

                txtInstantPrice.setText("Rs. " + getDecimalString(instantOnlinePojo.getFinal_Delivery_Price()));
                txtScheduledPrice.setText("Rs. " + getDecimalString(scheduledOnlinePricePojos.get(0).getFinal_Delivery_Price()));
            } else if (deliveryType == 2) {
                layoutSelectedDate.setVisibility(View.GONE);
                recyclerViewSlots.setVisibility(View.GONE);
                // Online scheduled shows the date list; slots load once a date is clicked.
                showScheduledDaysList();
            }
        } else if (paymentType == 2 || paymentType == 3) {
            layoutViewFinalPrice.setVisibility(View.VISIBLE);
            // Cash source: (payment 2, indicator 2) and (payment 3, indicator 3) use the non-split
            // totals, while (2, 3) and (3, 2) use the split totals with the route operation
            // amounts summed.
            if (paymentType == 2) {
                if (indicator == 2) {
                    finalPriceInstance = instantCashPricePojo.getNonSplitPricePojo().getFinal_Delivery_Price();
                    finalScheduledPrice = scheduledCashPricePojo.getNonSplitPricePojo().getFinal_Delivery_Price();
                    finalOperationInstance = instantCashPricePojo.getNonSplitPricePojo().getOperation_Amount();
                    finalOperationSchedule = scheduledCashPricePojo.getNonSplitPricePojo().getOperation_Amount();
                } else if (indicator == 3) {
                    finalPriceInstance = instantCashPricePojo.getFinal_Delivery_Price();
                    finalScheduledPrice = scheduledCashPricePojo.getFinal_Delivery_Price();

                    double operationSchedule = 0;
                    for (int i = 0; i < scheduledCashPricePojo.getSplitPricingPojoList().size(); i++) {
                        operationSchedule = operationSchedule + Double.parseDouble(scheduledCashPricePojo.getSplitPricingPojoList().get(i).getOperation_Amount());
                    }
                    finalOperationSchedule = String.valueOf(operationSchedule);

                    double operationInstance = 0;
                    for (int i = 0; i < instantCashPricePojo.getSplitPricingPojoList().size(); i++) {
                        operationInstance = operationInstance + Double.parseDouble(instantCashPricePojo.getSplitPricingPojoList().get(i).getOperation_Amount());
                    }
                    finalOperationInstance = String.valueOf(operationInstance);

                }
            }
            if (paymentType == 3) {
                if (indicator == 2) {
                    finalPriceInstance = instantCashPricePojo.getFinal_Delivery_Price();
                    finalScheduledPrice = scheduledCashPricePojo.getFinal_Delivery_Price();

                    double operationSchedule = 0;
                    for (int i = 0; i < scheduledCashPricePojo.getSplitPricingPojoList().size(); i++) {
                        operationSchedule = operationSchedule + Double.parseDouble(scheduledCashPricePojo.getSplitPricingPojoList().get(i).getOperation_Amount());
                    }
                    finalOperationSchedule = String.valueOf(operationSchedule);

                    double operationInstance = 0;
                    for (int i = 0; i < instantCashPricePojo.getSplitPricingPojoList().size(); i++) {
                        operationInstance = operationInstance + Double.parseDouble(instantCashPricePojo.getSplitPricingPojoList().get(i).getOperation_Amount());
                    }
                    finalOperationInstance = String.valueOf(operationInstance);

                } else if (indicator == 3) {
                    finalPriceInstance = instantCashPricePojo.getNonSplitPricePojo().getFinal_Delivery_Price();
                    finalScheduledPrice = scheduledCashPricePojo.getNonSplitPricePojo().getFinal_Delivery_Price();
                    finalOperationInstance = instantCashPricePojo.getNonSplitPricePojo().getOperation_Amount();
                    finalOperationSchedule = scheduledCashPricePojo.getNonSplitPricePojo().getOperation_Amount();

                }
            }
            if (deliveryType == 1) {
                recyclerViewScheduleDates.setVisibility(View.GONE);
                recyclerViewSlots.setVisibility(View.GONE);
            } else if (deliveryType == 2) {
                recyclerViewScheduleDates.setVisibility(View.GONE);
                recyclerViewSlots.setVisibility(View.VISIBLE);
                txtChangeDate.setVisibility(View.GONE);
                txtSelectedDate.setText(eodOptionsPojos.get(0).getStrDate());
                multipleOrderSummeryPojo.setEod_options_pojo(eodOptionsPojos.get(0));
                getAvailableWindows(eodOptionsPojos.get(0).getStrDate());
            }

            txtInstantPrice.setText("Rs. " + getDecimalString(finalPriceInstance));
            txtScheduledPrice.setText("Rs. " + finalScheduledPrice);
        }
    }
    //endregion

    //region Set Top after Selecting payment type Old
    private void setAccordingPriceViews() {
        // Cash modes show the instant and scheduled totals for the checked radio and store the
        // matching one in finalPrice. Scheduled cash then loads the first date's slots.
        if ((paymentType == 2 && deliveryType == 1) || (paymentType == 2 && deliveryType == 2)
                || paymentType == 3 && deliveryType == 2) {
            String scheduledDeliverPrice = "";
            String instanDeliverPrice = "";
            layoutViewFinalPrice.setVisibility(View.VISIBLE);
            layoutSelectedDate.setVisibility(View.VISIBLE);
            txtSelectedDate.setText(eodOptionsPojos.get(0).getStrDate());
            txtChangeDate.setVisibility(View.GONE);

            if (radioButtonDrop.isChecked()) {
                if (indicator == 3) {
                    instanDeliverPrice = instantCashPricePojo.getNonSplitPricePojo().getFinal_Delivery_Price();
                    scheduledDeliverPrice = scheduledCashPricePojo.getNonSplitPricePojo().getFinal_Delivery_Price();
                } else if (indicator == 2) {
                    instanDeliverPrice = instantCashPricePojo.getFinal_Delivery_Price();
                    scheduledDeliverPrice = scheduledCashPricePojo.getFinal_Delivery_Price();
                }
            } else if (radioButtonPickup.isChecked()) {
                if (indicator == 3) {
                    instanDeliverPrice = instantCashPricePojo.getFinal_Delivery_Price();
                    scheduledDeliverPrice = scheduledCashPricePojo.getFinal_Delivery_Price();
                } else if (indicator == 2) {
                    instanDeliverPrice = instantCashPricePojo.getNonSplitPricePojo().getFinal_Delivery_Price();
                    scheduledDeliverPrice = scheduledCashPricePojo.getNonSplitPricePojo().getFinal_Delivery_Price();
                }
            }


            layoutSelectedDate.setVisibility(View.VISIBLE);
            txtSelectedDate.setText(eodOptionsPojos.get(0).getStrDate());
            txtChangeDate.setVisibility(View.GONE);

            txtInstantPrice.setText("Rs. " + getDecimalString(instanDeliverPrice));
            txtScheduledPrice.setText("Rs. " + getDecimalString(scheduledDeliverPrice));
            if (deliveryType == 1) {
                finalPrice = String.valueOf(getDecimalString(instanDeliverPrice));
            } else if (deliveryType == 2) {
                finalPrice = String.valueOf(getDecimalString(scheduledDeliverPrice));
            }

            if ((paymentType == 2 && deliveryType == 2) || (paymentType == 3 && deliveryType == 2)) {
                recyclerViewScheduleDates.setVisibility(View.GONE);
                recyclerViewSlots.setVisibility(View.VISIBLE);
                getAvailableWindows(eodOptionsPojos.get(0).getStrDate());
            } else {
                recyclerViewScheduleDates.setVisibility(View.GONE);
                recyclerViewSlots.setVisibility(View.GONE);
            }
            scrollToEnd();

        } else if ((paymentType == 1 && deliveryType == 1) || (paymentType == 1 && deliveryType == 2)) {
            String instanDeliverPrice = instantOnlinePojo.getFinal_Delivery_Price();

            String scheduledDeliverPrice = getDecimalString(scheduledOnlinePricePojos.get(0).getFinal_Delivery_Price()) + " - " +
                    getDecimalString(scheduledOnlinePricePojos.get(scheduledOnlinePricePojos.size() - 1).getFinal_Delivery_Price());
            txtInstantPrice.setText("Rs. " + getDecimalString(instanDeliverPrice));
            txtScheduledPrice.setText("Rs. " + scheduledDeliverPrice);
            if (deliveryType == 2) {
                layoutSelectedDate.setVisibility(View.GONE);
                recyclerViewSlots.setVisibility(View.GONE);
                showScheduledDaysList();
            } else if (deliveryType == 1) {
                finalPrice = String.valueOf(getDecimalString(instanDeliverPrice));
                txtSelectedDate.setText(eodOptionsPojos.get(0).getStrDate());
                txtChangeDate.setVisibility(View.GONE);
                layoutSelectedDate.setVisibility(View.VISIBLE);
                recyclerViewSlots.setVisibility(View.GONE);
                recyclerViewScheduleDates.setVisibility(View.GONE);
            }
            scrollToEnd();

        }
    }
    //endregion

    //region Scroll to bottom
    private void scrollToEnd() {
        // The 100 ms delay lets the visibility and adapter changes lay out first, so fullScroll
        // reaches the new bottom.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 100);

    }
    //endregion

    //region Permission Called back
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Storage needs both results granted. The state is checked again before the chooser opens,
        // and if either is missing the permissions are requested again through the activity.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            //If permission is granted
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        showFileChooser();
                    } else {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                STORAGE_PERMISSION_CODE);

                    }
                }
            }
        } else if (requestCode == PERMISSION_REQUEST) {
            // An empty result array means the request was interrupted, so the permission is asked
            // for again.
            if (grantResults.length == 1) {
                getCurrentLocation();
            } else {
                checkLocationPermission();
            }
        }
    }
    //endregion

    //region Final Pricing
    private static final int PICK_IMAGE_REQUEST_CAMARA = 700;
    String PriceQuoteID = "";
    private static final int PICK_IMAGE_REQUEST = 600;
    public static final int GET_DROP_CONTACT = 400;
    public static final int GET_PICK_CONTACT = 300;
    public static final int GET_Material_Type = 500;
    public static final int PLACE_PICKER_REQUEST_DROP = 200;
    public static final int PLACE_PICKER_REQUEST_PICKUP = 100;
    /**
     * Success code used by the place search and the signup screen.
     */
    public static final int RESULT_CODE = 12;
    /**
     * Static, so it keeps the value last read by init for every instance.
     */
    public static int INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST;
    boolean isCancelledCalled = false;

    public String getDecimalString(String value) {
        // Formats with two decimals in the default locale: "12.5" gives "12.50" and "7" gives
        // "7.00". Text that is not a number throws.
        return String.format("%.2f", Double.parseDouble(value));
    }
    //endregion

    //region API for getting contacts(Pick contacts)
    private void getContactsFromServer() {
        // Loads the user's saved contacts into albumList for the contact picker, hiding
        // layoutTotal behind the progress bar until the answer arrives.
        progressBar.setVisibility(View.VISIBLE);
        layoutTotal.setVisibility(View.GONE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.parcel.example/app/List_All_User_Contacts",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The screen may have been left before the answer came.
                        if (!isAdded()) {
                            return;
                        }
                        Log.v("doctorslist", "Roles Response: " + response);
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            boolean success = mJsonObject.getBoolean("success");
                            if (success) {
                                JSONObject mExtras = mJsonObject.getJSONObject("extras");
                                JSONArray jsonArray = mExtras.getJSONArray("Data");
                                // An empty list shows a toast, but both branches restore the
                                // layout.
                                if (jsonArray.length() == 0) {
                                    progressBar.setVisibility(View.GONE);
                                    layoutTotal.setVisibility(View.VISIBLE);
                                    Toast.makeText(mContext, "Contacts are not available", Toast.LENGTH_SHORT).show();
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    layoutTotal.setVisibility(View.VISIBLE);
                                }
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject mContactObject = jsonArray.getJSONObject(j);
                                    ContactPojo contactPojo = new ContactPojo();

                                    contactPojo.setContactName(mContactObject.getString("Name"));
                                    contactPojo.setContactPhoneNumber(mContactObject.getString("PhoneNumber"));
                                    contactPojo.setContactId(mContactObject.getString("ContactID"));

                                    // Contacts are appended, so any entries already in albumList
                                    // stay.
                                    albumList.add(contactPojo);
                                }

                                mAdapter.notifyDataSetChanged();
                            } else {
                                Log.v("responce", "erro4");
                                progressBar.setVisibility(View.GONE);
                                JSONObject jsonObject = mJsonObject.getJSONObject("extras");
                                int msgId = jsonObject.getInt("msg");
                                if (msgId == 6 || msgId == 5) {
                                    Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    getActivity().finish();
                                } else {
                                    mCommonMethods.showalert(AllVariables.ApiMessages[msgId]);
                                }

                            }

                        } catch (JSONException e) {
                            Log.v("responcedf", e.toString());

                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                mCommonMethods.showToast("No Internet Connection please try again");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest,
                "req_login");
    }
    //endregion

    //region Volley Multipart Request for Image upload
    private void uploadImage(final Bitmap bmp) {
        // Uploads the photo for the current row and, on success, stores the drawable, the flag and
        // the server's ImageID on that row.
        pDialog.setTitle("Uploading....");
        pDialog.show();
        final Drawable drawable = new BitmapDrawable(getResources(), bmp);
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://api.parcel.example/upload/Upload_Image", new com.android.volley.Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // The screen may have been left before the answer came.
                if (!isAdded()) {
                    return;
                }
                Log.v("picresponse", response.toString());
                pDialog.dismiss();
                String resultResponse = new String(response.data);
                try {
                    JSONObject mJsonObject = new JSONObject(resultResponse);
                    boolean success = mJsonObject.getBoolean("success");
                    if (success) {
                        JSONObject mExtras = mJsonObject.getJSONObject("extras");
                        Toast.makeText(getActivity(), "Image uploaded successfully", Toast.LENGTH_SHORT).show();
                        String imageId = mExtras.getString("ImageID");
                        // The row is read from currentAdapterPosition when the answer comes back,
                        // not when the upload started.
                        multiplePackageDetailsPojos.get(currentAdapterPosition).setImageDrawable(drawable);
                        multiplePackageDetailsPojos.get(currentAdapterPosition).setPackageImageAdded(true);
                        multiplePackageDetailsPojos.get(currentAdapterPosition).setImageId(imageId);
                        mAdapter.notifyItemChanged(currentAdapterPosition);
                    } else {
                        int errorData = mJsonObject.getJSONObject("extras").getInt("msg");
                        if (errorData == 6 || errorData == 5) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            mCommonMethods.showalert(AllVariables.ApiMessages[errorData]);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                NetworkResponse networkResponse = error.networkResponse;
                String errorMessage = "Unknown error";
                pDialog.dismiss();
                // Without a network response, the message depends on the error class: a timeout or
                // a failed connection, or else "Unknown error".
                if (networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMessage = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMessage = "Failed to connect server";
                    }
                } else {
                    String result = new String(networkResponse.data);
                    try {
                        JSONObject response = new JSONObject(result);
                        String status = response.getString("status");
                        String message = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        // With a body, its status and message are logged, and the HTTP code picks
                        // the text: 404, 401, 400, 500, or a connection toast for any other code.
                        if (networkResponse.statusCode == 404) {
                            errorMessage = "Resource not found";
                        } else if (networkResponse.statusCode == 401) {
                            errorMessage = message + " Please login again";
                        } else if (networkResponse.statusCode == 400) {
                            errorMessage = message + " Check your inputs";
                        } else if (networkResponse.statusCode == 500) {
                            errorMessage = message + " Something is getting wrong";
                        } else {
                            mCommonMethods.showToast("No Internet Connection please try again");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
                mCommonMethods.showerror(errorMessage);
                error.printStackTrace();

            }
        }, new VolleyMultipartRequest.MultipartProgressListener() {

            @Override
            public void transferred(long transfered, int progress) {
            }
        }) {
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // Sends one part named "image" with a random UUID file name, JPEG bytes made from
                // the drawable, and an image/jpeg type.
                params.put("image", new DataPart(UUID.randomUUID().toString() + ".jpeg", AppHelper.getFileDataFromDrawable(getContext(), drawable), "image/jpeg"));
                return params;
            }

        };

        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The upload uses the AppController queue, like the other calls.
        AppController.getInstance().addToRequestQueue(multipartRequest, "req_login");
    }
    //endregion

    //region Get Available Windows
    private void getAvailableWindows(String Schedule_Date) {
        pDialog.setTitle("Loading....");
        pDialog.show();
        windowsSlotPojos.clear();
        buttonScheduleProceed.setVisibility(View.GONE);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        recyclerViewSlots.setLayoutManager(gridLayoutManager);
        recyclerViewSlots.setItemAnimator(new DefaultItemAnimator());
        recyclerViewSlots.setNestedScrollingEnabled(false);
        windowsSlotAdapter = new WindowsSlotAdapter(getActivity(), windowsSlotPojos, this);
        recyclerViewSlots.setAdapter(windowsSlotAdapter);
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.parcel.example/app/Send_All_SP_MD_and_MP_SD_Available_Windows",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The screen may have been left before the answer came.
                        if (!isAdded()) {
                            return;
                        }
                        Log.v("deliveryPricing", "Roles Response: " + response);
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            boolean success = mJsonObject.getBoolean("success");
                            if (success) {
                                pDialog.dismiss();
                                JSONObject mExtras = mJsonObject.getJSONObject("extras");
                                // The same UserSlotRequestID is copied onto every slot, so
                                // whichever slot is picked carries it.
                                String userSlotRequestID = mExtras.getString("UserSlotRequestID");
                                mExtras.getBoolean("Whether_Slots_Available");
                                JSONArray jsonArray = mExtras.getJSONArray("Data");
                                // An empty slot list hides the grid and shows a toast for that
                                // date.
                                if (jsonArray.length() == 0) {
                                    Toast.makeText(mContext, "Sorry, slots are not available on this day", Toast.LENGTH_SHORT).show();
                                    recyclerViewSlots.setVisibility(View.GONE);
                                } else {
                                    recyclerViewSlots.setVisibility(View.VISIBLE);
                                }
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                    WindowsSlotPojo slotPojo = new WindowsSlotPojo();
                                    slotPojo.setPosition(j);
                                    slotPojo.setWindowID(jsonObject.getString("WindowID"));
                                    slotPojo.setUserSlotRequestID(userSlotRequestID);
                                    slotPojo.setStart_at(jsonObject.getString("Start_at"));
                                    slotPojo.setEnd_at(jsonObject.getString("End_at"));
                                    slotPojo.setSlot_Time_Filling_Percentage(jsonObject.getString("Slot_Time_Filling_Percentage"));
                                    slotPojo.setSlot_Weight_Filling_Percentage(jsonObject.getString("Slot_Weight_Filling_Percentage"));
                                    slotPojo.setSlot_Available(jsonObject.getBoolean("Slot_Available"));
                                    windowsSlotPojos.add(slotPojo);
                                    windowsSlotAdapter.notifyDataSetChanged();
                                }
                                pDialog.dismiss();
                                scrollToEnd();
                            } else {
                                pDialog.dismiss();
                                Log.v("responce", "erro4");
                                JSONObject jsonObject = mJsonObject.getJSONObject("extras");
                                int msgId = jsonObject.getInt("msg");
                                if (msgId == 6 || msgId == 5) {
                                    Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    getActivity().finish();
                                } else {
                                    mCommonMethods.showalert(AllVariables.ApiMessages[msgId]);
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
                mCommonMethods.showToast("No Internet Connection please try again");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                // Besides the session values, the request sends the direction, the date, the quote
                // id from pricing and each row's weight, ids and coordinates, with p and d swapped
                // by indicator as in pricing.
                params.put("Sub_Trip_Type", String.valueOf(indicator));
                params.put("Schedule_Date", Schedule_Date);
                params.put("PriceQuoteID", PriceQuoteID);
                for (int i = 0; i < multiplePackageDetailsPojos.size(); i++) {
                    MultiplePackageDetailsPojo multiplePackageDetailsPojo = multiplePackageDetailsPojos.get(i);
                    params.put("Pricing_Module_Array[" + i + "][Package_Volume_Weight]", multiplePackageDetailsPojo.getPckageWeight());
                    params.put("Pricing_Module_Array[" + i + "][CategoryID]", multiplePackageDetailsPojo.getMaterialSubItemPojo().getCategoryID());
                    params.put("Pricing_Module_Array[" + i + "][ItemID]", multiplePackageDetailsPojo.getMaterialSubItemPojo().getItemID());

                    if (indicator == 2) {
                        params.put("Pricing_Module_Array[" + i + "][dlat]", multiplePackageDetailsPojo.getDropAddressPojo().getLatitude());
                        params.put("Pricing_Module_Array[" + i + "][dlng]", multiplePackageDetailsPojo.getDropAddressPojo().getLongitude());
                        params.put("Pricing_Module_Array[" + i + "][plat]", staticAddressPojo.getLatitude());
                        params.put("Pricing_Module_Array[" + i + "][plng]", staticAddressPojo.getLongitude());
                    } else if (indicator == 3) {
                        params.put("Pricing_Module_Array[" + i + "][plat]", multiplePackageDetailsPojo.getDropAddressPojo().getLatitude());
                        params.put("Pricing_Module_Array[" + i + "][plng]", multiplePackageDetailsPojo.getDropAddressPojo().getLongitude());
                        params.put("Pricing_Module_Array[" + i + "][dlat]", staticAddressPojo.getLatitude());
                        params.put("Pricing_Module_Array[" + i + "][dlng]", staticAddressPojo.getLongitude());
                    }
                }
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(stringRequest,
                "req_login");
    }
    //endregion

    //region Cancel Instant Order Request
    private void cancelInstantOrderDriverRequest() {
        pDialog.setTitle("Loading....");
        pDialog.show();

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.parcel.example/app/Instant_Order_Request_Status_Cancelled",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The screen may have been left before the answer came.
                        if (!isAdded()) {
                            return;
                        }
                        Log.v("deliveryPricing", "Roles Response: " + response);
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            boolean success = mJsonObject.getBoolean("success");
                            if (success) {
                                pDialog.dismiss();
                                // On success the countdown is stopped before the popup closes, so
                                // onFinish does not run and ask for status afterwards.
                                dialogBuilder.setCancelable(true);
                                isCancelledCalled = true;
                                buttonRequest.setVisibility(View.VISIBLE);
                                if (alertDialog.isShowing()) {
                                    myCountDownTimer.cancel();
                                    alertDialog.dismiss();
                                }
                                mJsonObject.getJSONObject("extras");

                            } else {
                                pDialog.dismiss();
                                dialogBuilder.setCancelable(true);
                                Log.v("responce", "erro4");
                                JSONObject jsonObject = mJsonObject.getJSONObject("extras");
                                int msgId = jsonObject.getInt("msg");
                                if (msgId == 6 || msgId == 5) {
                                    Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    getActivity().finish();
                                } else {
                                    mCommonMethods.showalert(AllVariables.ApiMessages[msgId]);
                                }
                                if (alertDialog.isShowing()) {
                                    alertDialog.dismiss();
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
                dialogBuilder.setCancelable(true);
                mCommonMethods.showToast("No Internet Connection please try again");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                params.put("InstantOrderRequestID", InstantOrderRequestID);

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest,
                "req_login");
    }
    //endregion

    //region Get Instant Order Request
    private void getDriverRequestStatus() {
        pDialog.setTitle("Loading....");
        pDialog.show();

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.parcel.example/app/Instant_Order_Request_Status",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The screen may have been left before the answer came.
                        if (!isAdded()) {
                            return;
                        }
                        Log.v("deliveryPricing", "Roles Response: " + response);
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            boolean success = mJsonObject.getBoolean("success");
                            if (success) {
                                dialogBuilder.setCancelable(true);
                                pDialog.dismiss();
                                JSONObject mExtras = mJsonObject.getJSONObject("extras");
                                boolean whetherOrderStatusAccepted = mExtras.getBoolean("Whether_Order_Status_Accepted");
                                // When accepted, the driver data and the largest image are stored
                                // on the summary. The ImageData object and all its size keys must
                                // be present, or the handler stops in the catch.
                                if (whetherOrderStatusAccepted) {
                                    JSONObject dataObject = mExtras.getJSONObject("Data");
                                    DriverPojo driverPojo = new DriverPojo();
                                    String driverID = dataObject.getString("DriverID");
                                    driverPojo.setDriverID(driverID);
                                    multipleOrderSummeryPojo.setDriverID(driverID);
                                    String driver_Name = dataObject.getString("Driver_Name");
                                    String driver_Phone_Number = dataObject.getString("Driver_Phone_Number");
                                    dataObject.getString("Driver_EmailID");
                                    String vehicle_Name = dataObject.getString("Vehicle_Name");
                                    String vehicleNumber = dataObject.getString("VehicleNumber");
                                    boolean imageAvailable = dataObject.getBoolean("ImageAvailable");


                                    JSONObject imageDataObject = dataObject.getJSONObject("ImageData");
                                    imageDataObject.getString("ImageID");
                                    imageDataObject.getString("Image50");
                                    imageDataObject.getString("Image100");
                                    imageDataObject.getString("Image250");
                                    imageDataObject.getString("Image550");
                                    String image900 = imageDataObject.getString("Image900");

                                    driverPojo.setDriverID(driverID);
                                    driverPojo.setDriver_Name(driver_Name);
                                    driverPojo.setDriver_Phone_Number(driver_Phone_Number);
                                    driverPojo.setVehicleNumber(vehicleNumber);
                                    driverPojo.setVehicle_Name(vehicle_Name);
                                    driverPojo.setImageAvailable(imageAvailable);
                                    driverPojo.setImageOriginal(image900);
                                    multipleOrderSummeryPojo.setDriverPojo(driverPojo);
                                    if (alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                    }
                                    txtDriverResponseStatus.setVisibility(View.GONE);
                                    assignedDriverPopuip(dataObject);
                                    Toast.makeText(mContext, "Driver Accepted Your Order", Toast.LENGTH_SHORT).show();
                                } else {
                                    dialogBuilder.setCancelable(false);
                                    // Sending again without the popup restarts only the countdown,
                                    // so the wait repeats until a driver accepts, the user
                                    // cancels, or a call fails.
                                    if (alertDialog.isShowing()) {
                                        getDriverRequestAvailable(false);
                                    }
                                    boolean whetherExpired = mExtras.getBoolean("Whether_Expired");
                                    // The status text tells an expired request apart from one that
                                    // found no drivers.
                                    if (whetherExpired) {
                                        txtDriverResponseStatus.setVisibility(View.VISIBLE);
                                        txtDriverResponseStatus.setText("Please Try Again...");
                                    } else {
                                        txtDriverResponseStatus.setVisibility(View.VISIBLE);
                                        txtDriverResponseStatus.setText("No Drivers Found Please Try Again...");
                                    }
                                }
                            } else {
                                pDialog.dismiss();
                                dialogBuilder.setCancelable(true);
                                Log.v("responce", "erro4");
                                JSONObject jsonObject = mJsonObject.getJSONObject("extras");
                                int msgId = jsonObject.getInt("msg");
                                if (msgId == 6 || msgId == 5) {
                                    Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    getActivity().finish();
                                } else {
                                    mCommonMethods.showalert(AllVariables.ApiMessages[msgId]);
                                }
                                if (alertDialog.isShowing()) {
                                    alertDialog.dismiss();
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
                mCommonMethods.showToast("No Internet Connection please try again");
                dialogBuilder.setCancelable(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                params.put("InstantOrderRequestID", InstantOrderRequestID);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest,
                "req_login");
    }
    //endregion

    //region Send Driver Request
    String InstantOrderRequestID = "";

    /**
     * Places an instant order request. needToShowPopup is true for the first attempt, which opens
     * the waiting popup; repeats pass false and only restart the countdown.
     */
    private void getDriverRequestAvailable(boolean needToShowPopup) {
        pDialog.setTitle("Loading....");
        pDialog.show();

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.parcel.example/app/Instant_Order_Send_Driver_Request",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The screen may have been left before the answer came.
                        if (!isAdded()) {
                            return;
                        }
                        Log.v("deliveryPricing", "Roles Response: " + response);
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            boolean success = mJsonObject.getBoolean("success");
                            if (success) {
                                JSONObject mExtras = mJsonObject.getJSONObject("extras");
                                boolean whetherOrderCanPlace = mExtras.getBoolean("Whether_Order_Can_Place");
                                pDialog.dismiss();
                                if (whetherOrderCanPlace) {
                                    // The request id is saved on the field, the summary and in
                                    // preferences, since the status and cancel calls send it.
                                    InstantOrderRequestID = mExtras.getString("InstantOrderRequestID");
                                    multipleOrderSummeryPojo.setInstantOrderRequestID(InstantOrderRequestID);
                                    mAllsharedPreference.setInstantOrderRequestID(InstantOrderRequestID);
                                    buttonRequest.setVisibility(View.GONE);
                                    if (needToShowPopup) {
                                        requestDeliverTimePopUp();
                                    } else {
                                        myCountDownTimer = new MyCountDownTimer(INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST * 1000, 1000);
                                        myCountDownTimer.start();
                                    }
                                } else {
                                    buttonRequest.setVisibility(View.VISIBLE);
                                    Toast.makeText(mContext, "We can't place your order right now. Please try after some time.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                pDialog.dismiss();
                                Log.v("responce", "erro4");
                                JSONObject jsonObject = mJsonObject.getJSONObject("extras");
                                int msgId = jsonObject.getInt("msg");
                                if (msgId == 6 || msgId == 5) {
                                    Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    getActivity().finish();
                                } else {
                                    mCommonMethods.showalert(AllVariables.ApiMessages[msgId]);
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
                mCommonMethods.showToast("No Internet Connection please try again");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                params.put("PriceQuoteID", PriceQuoteID);
                if (deliveryType == 1) {
                    // The price sent is the chosen delivery price minus its operation amount; for
                    // example "250.00" and "35.5" send "214.5".
                    params.put("Customer_Selected_Price", String.valueOf(finalDeliveryPrice(finalPriceInstance, finalOperationInstance)));
                } else if (deliveryType == 2) {
                    params.put("Customer_Selected_Price", String.valueOf(finalDeliveryPrice(finalScheduledPrice, finalOperationSchedule)));
                }
                params.put("Whether_Discount_Apply", "false");
                params.put("UserDiscountID", "");

                // Online payment sends Order_Type "2", and cash payment (2 or 3) sends "1".
                if (paymentType == 1) {
                    params.put("Order_Type", "2");
                } else if (paymentType == 2 || paymentType == 3) {
                    params.put("Order_Type", "1");
                }

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest,
                "req_login");
    }
    //endregion

    //region Life Cycle
    @Override
    public void onPause() {
        super.onPause();
        // Closes the shared progress dialog when the screen is paused, so it is not left showing.
        pDialog.dismiss();
    }


    private void pubnubSubscripe() {
        // The application context is passed to MyPubnub, not the activity, before subscribing to
        // the request channel.
        myPubnub = MyPubnub.getInstance(getActivity().getApplicationContext());
        myPubnub.subscribeRequestChannel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pDialog.dismiss();
        // Undoes the subscription made in pubnubSubscripe when the fragment is destroyed.
        myPubnub.unSubscriveReqestChannel();
        myPubnub.stopPubnub();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (receiver != null) {
            // Registered here and unregistered in onStop, so the receiver is active only while the
            // fragment is started.
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }
    //endregion
}
