/*
 * Runs a booking screen for one pickup and one drop. The user enters pickup and drop contacts and
 * locations, the package weight, an optional volume and picture, and a material type. The screen
 * then asks the server for a price quote and either requests an instant driver or lets the user
 * pick a scheduled date and time window. Every input goes into one shared SendPackageOrderPojo
 * whose *Added flags gate later steps. Each result handler repeats one six-flag check before it
 * reveals the pricing button. After a quote, setNewViewsAccording recomputes the shown and stored
 * price for the chosen payment and delivery types. An instant request starts a countdown; when it
 * ends, the request status is polled, and the result either shows the assigned driver or re-sends
 * the request.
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
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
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
import android.widget.ScrollView;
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
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.trader.AddOrderDetailsActivity;
import com.syvatix.octopus.activities.trader.SearchPlacesActivity;
import com.syvatix.octopus.activities.trader.SingleOrderSummeryActivity;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.activities.users.UserBasicSignupActivity;
import com.syvatix.octopus.adapters.AddPackageWeightAdapter;
import com.syvatix.octopus.adapters.traders.SceduledCalanderDaysAdapter;
import com.syvatix.octopus.adapters.traders.WindowsSlotAdapter;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.application.Vconnection;
import com.syvatix.octopus.application.VolleyMultipartRequest;
import com.syvatix.octopus.pojos.AddPackagePojo;
import com.syvatix.octopus.pojos.AddressPojo;
import com.syvatix.octopus.pojos.ContactPojo;
import com.syvatix.octopus.pojos.DriverPojo;
import com.syvatix.octopus.pojos.EOD_Options_Pojo;
import com.syvatix.octopus.pojos.InstantCashPricePojo;
import com.syvatix.octopus.pojos.InstantOnlinePricePojo;
import com.syvatix.octopus.pojos.MaterialSubItemPojo;
import com.syvatix.octopus.pojos.NonSplitPricePojo;
import com.syvatix.octopus.pojos.PricingDetailsPojo;
import com.syvatix.octopus.pojos.ScheduledCashPricePojo;
import com.syvatix.octopus.pojos.ScheduledOnlinePricePojo;
import com.syvatix.octopus.pojos.SendPackageOrderPojo;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener and also receives two adapter callbacks: onDateClick from
 * the scheduled-days list and onSlotSelected from the time-window grid. Both callbacks write into
 * sendPackageOrderPojo, so the adapters must be built with this fragment as the listener for a
 * date or slot choice to reach the order.
 */
public class SendPackageFragment extends Fragment implements SceduledCalanderDaysAdapter.onClick , WindowsSlotAdapter.onSelectListener , View.OnClickListener {
    /**
     * Request codes for startActivityForResult and setTargetFragment. onActivityResult switches on
     * these together with the literal 201 used for the signup screen, so each value must stay
     * distinct. STORAGE_PERMISSION_CODE and PERMISSION_REQUEST go instead to
     * onRequestPermissionsResult, which compares them separately.
     */
    private static final int PICK_IMAGE_REQUEST = 600;
    private static final int PICK_IMAGE_REQUEST_CAMARA = 700;
    private static final int STORAGE_PERMISSION_CODE = 123;
    public static final int PLACE_PICKER_REQUEST_PICKUP = 100;
    public static final int PLACE_PICKER_REQUEST_DROP = 200;
    public static final int REQUEST_CODE = 11;
    /**
     * Success code that onActivityResult expects from the place search screen and the signup
     * screen. It is compared instead of Activity.RESULT_OK for requests 100, 200 and 201, while
     * the contact, material and gallery results are compared against RESULT_OK.
     */
    public static final int RESULT_CODE = 12;
    public static final int GET_PICK_CONTACT = 300;
    public static final int GET_DROP_CONTACT = 400;
    public static final int GET_Material_Type = 500;
    LinearLayoutManager mLayoutManager;
    WindowsSlotAdapter windowsSlotAdapter;
    SceduledCalanderDaysAdapter sceduledCalanderDaysAdapter;
    AddPackageWeightAdapter mAdapter;
    RecyclerView recyclerView;
    RecyclerView recyclerViewScheduleDates ;
    RecyclerView recyclerViewSlots;
    /**
     * One entry per whole weight value, built in changeWeghtAndVolumeLayouts. Because the index
     * equals the weight, scrollToPosition can take a weight string parsed to int, and the first
     * fully visible position reads back as the chosen weight.
     */
    List<AddPackagePojo> pojoList = new ArrayList<>();
    /**
     * Scheduled online date options parsed from the quote, in server order. Index 0 serves as the
     * default date in several view setters, so those setters need at least one entry from the last
     * quote.
     */
    List<EOD_Options_Pojo> eodOptionsPojos = new ArrayList<>();
    /**
     * Time windows for the currently selected date. getAvailableWindows clears and refills this
     * list and gives it to a fresh WindowsSlotAdapter on each call.
     */
    List<WindowsSlotPojo> windowsSlotPojos = new ArrayList<>();
    TextView buttonAddPickContact, buttonAddDropContact, txtPackageWeightFinal,
            txtPackageWeightStart, txtPackageWeightEnd, txtCash, txtOnline, txtPackageVolume, txtPackageWeight, txtPickUpNow, txtSchedule;
    ScrollView scrollView;
    Button btnNextAddPackageWeight, btnVolumeConfirm, buttonGetPricingDetails, buttonRequest, buttonScheduleProceed, buttonCancel, btnUnknown;
    ImageView imageViewAddPickContact, imageViewGetPickContact, imageViewAddDropContact, imageViewGetDropContact, imgPackage, imgBackButton,
            imageViewPickupNow, imageViewSchedule;
    LinearLayout layoutAddPickupContact, layoutAddDropContact, layoutAddPackageSizePopUp, layoutAddPackageWeightPopUp, layoutTotal,
            layoutBasicDetails;
    RelativeLayout layoutPickupContact, layoutAddPickContactDetails, layoutAddPickupLocation, layoutDropContact, layoutAddDropContactDetails,
            layoutAddDropLocation, layoutAddPackageVolume, layoutViewPackageWeight, layoutAddPackageWeight, layoutViewPackageVolume;
    AlertDialog alertDialog;

    ImageView imageViewLogo;
    AddressPojo pickAddressPojo, dropAddressPojo;
    MediumTextView txtViewPickupContact, txtViewDropContact;
    EditText edtPickContactName;
    EditText edtPickContactNumber;
    EditText edtDropContactName;
    EditText edtDropContactNumber;
    RadioButton radioButtonPickup;
    RadioButton radioButtonDrop;
    RadioGroup radioGroupPaymentCash;
    SeekBar seekBar;
    LinearLayout.LayoutParams params;
    Point point;
    /**
     * Contacts handed to PickContactFragment as its "Contacts" argument. getContactsFromServer
     * appends to this list without clearing it first.
     */
    List<ContactPojo> albumList = new ArrayList<>();
    AlertDialog.Builder dialogBuilder;
    MediumTextView txtDriverResponseStatus;
    LinearLayout layoutPickupNow, layoutSchedulePickup, layoutChooseSchedulePickup, layoutPricingDetails, layoutViewFinalPrice;
    private ProgressDialog pDialog;
    LinearLayoutManager mLayoutManagerWeight;
    RegularTextView txtPickUpLocation, txtAddDropLocation, txtAddPickupContact, txtAddDropContact, txtMaterialType, txtItemPicture;
    ProgressBar progressBar;
    MediumTextView txtScheduledPrice, txtInstantPrice, txtSelectedDate, txtChangeDate;
    CommonMethods mCommonMethods, mCommonmethods;
    Allsharedpreference mAllsharedPreference;
    Context mContext;
    TextView txtCheckOutPrice;
    ProgressBar progressBarToday;
    private List<PricingDetailsPojo> pricingDetailsPojos = new ArrayList<>();
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    /**
     * Driver acceptance window in seconds, read from shared preferences in init. It is static, so
     * every instance of this fragment shares the last value read. The countdown length is this
     * value times 1000, for example 30 gives 30000 ms with a one-second tick.
     */
    public static int INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST;
    MediumTextView txtSecondsProgress;
    /**
     * PriceQuoteID comes from the last quote in setPricingDetailsValues and is sent with the
     * driver request and the window lookup. InstantOrderRequestID comes from a successful driver
     * request and is sent with the status poll and the cancel call.
     */
    String PriceQuoteID = "", InstantOrderRequestID = "";
    /**
     * The order being built. init creates it, and the reorder paths replace it. Every screen step
     * reads and writes it, and it is serialized whole into the summary screen's intent.
     */
    private SendPackageOrderPojo sendPackageOrderPojo;
    MyCountDownTimer myCountDownTimer;
    /**
     * Quote settings that say whether instant and scheduled delivery are offered. The pickup-now
     * and schedule taps in onClick refuse to act while the matching flag is false.
     */
    boolean Whether_Gig, Whether_Schedule;
    InstantCashPricePojo instantCashPricePojo;
    InstantOnlinePricePojo instantOnlinePojo;
    List<ScheduledOnlinePricePojo> scheduledOnlinePricePojos = new ArrayList<>();
    ScheduledCashPricePojo scheduledCashPricePojo;
    private MyPubnub myPubnub;
    boolean isBasicSignUpCompleted;
    /**
     * True when the user said the item fits on a bike. It goes to the pricing request and chooses
     * the vehicle icon in the countdown popup. Opening the weight editor resets it to false.
     */
    boolean whether2WheelerPickup;
    /**
     * Set after a complete quote. While it is true, edit taps show a confirmation popup. Answering
     * Yes clears it and hides the quote-dependent buttons, so a fresh quote must be fetched.
     */
    boolean disableAddingViews;
    MaterialCardView layoutSelectedDate;
    private Bitmap bitmap;
    private Uri filePath;


    /**
     * Time of the last accepted click, taken from elapsedRealtime, used by the one-second guard in
     * onClick.
     */
    private long mLastClickTime = 0;
    /**
     * Set to true when the server confirms a cancel in cancelInstantOrderDriverRequest.
     */
    boolean isCancelledCalled = false;

    /**
     * Takes the shared MyPubnub instance and subscribes to the request channel. onCreateView calls
     * it, and onDestroy unsubscribes and stops the same instance.
     */
    private void pubnubSubscripe() {
        myPubnub = MyPubnub.getInstance(getActivity().getApplicationContext());
        myPubnub.subscribeRequestChannel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object and all its fields across activity re-creation. onCreateView
        // can then run again on the same lists and order object, which is why the weight list is
        // cleared before it is rebuilt.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_package, container, false);
        // init must run first: clickActions and changeWeghtAndVolumeLayouts use the views it binds
        // and the mAdapter it creates. changeWeghtAndVolumeLayouts also fills the weight list that
        // mAdapter shows.
        init(view);
        clickActions();
        changeWeghtAndVolumeLayouts();
        pubnubSubscripe();
        return view;
    }

    /**
     * Binds every view, builds the weight and date adapters, and routes taps to onClick. It then
     * seeds the order in one of two ways. With a "MainOrderDetails" argument, it restores a
     * previous order. Without one, it starts a new order whose pickup contact is the signed-in
     * user, and it asks for the current location.
     */
    private void init(View view) {
        mCommonMethods = new CommonMethods(SendPackageFragment.this.getActivity());
        mContext = getActivity();
        pDialog = new ProgressDialog(mContext);
        pDialog.setCancelable(true);
        mCommonmethods = new CommonMethods(SendPackageFragment.this.getActivity());
        mAllsharedPreference = new Allsharedpreference(mContext);
        // Cached at view creation. The request button reads the preference again on each tap, so a
        // signup finished in between takes effect there.
        isBasicSignUpCompleted = mAllsharedPreference.getShared_Booleen("IS_BASIC_SIGNUP_COMPLETE");
        INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST = mAllsharedPreference.getShared_Int("INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST");
        txtPackageWeightStart = view.findViewById(R.id.txtPackageWeightStart);
        txtPackageWeightEnd = view.findViewById(R.id.txtPackageWeightEnd);
        // The broadcast action the receiver listens for. onStart registers the receiver with this
        // filter and onStop unregisters it, so broadcasts arrive only while the fragment is
        // started.
        filter = new IntentFilter();
        filter.addAction("com.evontex.octopus.singleorderrequeststatus");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int requestStatus = intent.getIntExtra("type", 0);
                // cancel() stops the ticks but does not call onFinish. onFinish is called directly
                // so the status poll runs at once instead of waiting for the timer to expire. When
                // no countdown exists yet, myCountDownTimer is null, and the exception is caught
                // and logged.
                try {
                    myCountDownTimer.cancel();
                    myCountDownTimer.onFinish();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The type extra is only logged; the stop-and-poll steps above run for any value.
                Log.v("Mypubnub",String.valueOf(requestStatus));

            }
        };
        imgBackButton = view.findViewById(R.id.imgBackButton);
        txtAddPickupContact = view.findViewById(R.id.txtAddPickupContact);
        txtAddDropContact = view.findViewById(R.id.txtAddDropContact);
        txtPickUpLocation = view.findViewById(R.id.txtPickUpLocation);
        txtAddDropLocation = view.findViewById(R.id.txtAddDropLocation);
        layoutPickupContact = view.findViewById(R.id.layoutPickupContact);
        layoutAddPickContactDetails = view.findViewById(R.id.layoutAddPickContactDetails);
        layoutAddPickupLocation = view.findViewById(R.id.layoutAddPickupLocation);
        layoutDropContact = view.findViewById(R.id.layoutDropContact);
        layoutAddDropContactDetails = view.findViewById(R.id.layoutAddDropContactDetails);
        layoutAddDropLocation = view.findViewById(R.id.layoutAddDropLocation);
        layoutAddPackageVolume = view.findViewById(R.id.layoutAddPackageVolume);
        layoutViewPackageWeight = view.findViewById(R.id.layoutViewPackageWeight);
        txtPackageWeight = view.findViewById(R.id.txtPackageWeight);
        layoutAddPackageSizePopUp = view.findViewById(R.id.layoutAddPackageSizePopUp);
        layoutAddPackageWeight = view.findViewById(R.id.layoutAddPackageWeight);
        btnNextAddPackageWeight = view.findViewById(R.id.btnNextAddPackageWeight);
        layoutAddPackageWeightPopUp = view.findViewById(R.id.layoutAddPackageWeightPopUp);
        layoutViewPackageVolume = view.findViewById(R.id.layoutViewPackageVolume);
        txtPackageWeightFinal = view.findViewById(R.id.txtPackageWeightFinal);
        txtPackageVolume = view.findViewById(R.id.txtPackageVolume);
        btnVolumeConfirm = view.findViewById(R.id.btnVolumeConfirm);
        imageViewAddDropContact = view.findViewById(R.id.imageViewAddDropContact);
        imageViewAddPickContact = view.findViewById(R.id.imageViewAddPickContact);
        imageViewGetDropContact = view.findViewById(R.id.imageViewGetDropContact);
        imageViewGetPickContact = view.findViewById(R.id.imageViewGetPickContact);
        txtMaterialType = view.findViewById(R.id.txtMaterialType);
        imageViewLogo = view.findViewById(R.id.imageViewLogo);
        seekBar = view.findViewById(R.id.seekBar);
        radioGroupPaymentCash = view.findViewById(R.id.radioGroupPaymentCash);
        radioButtonPickup = view.findViewById(R.id.radioButtonPickup);
        radioButtonDrop = view.findViewById(R.id.radioButtonDrop);
        txtPickUpNow = view.findViewById(R.id.txtPickUpNow);
        imageViewPickupNow = view.findViewById(R.id.imageViewPickupNow);
        imageViewSchedule = view.findViewById(R.id.imageViewSchedule);
        txtSchedule = view.findViewById(R.id.txtSchedule);
        txtOnline = view.findViewById(R.id.txtOnline);
        txtCash = view.findViewById(R.id.txtCash);
        edtDropContactName = view.findViewById(R.id.edtDropContactName);
        edtDropContactNumber = view.findViewById(R.id.edtDropContactNumber);
        edtPickContactName = view.findViewById(R.id.edtPickContactName);
        edtPickContactNumber = view.findViewById(R.id.edtPickContactNumber);
        scrollView = view.findViewById(R.id.scrollView);
        layoutTotal = view.findViewById(R.id.layoutTotal);
        recyclerViewScheduleDates = view.findViewById(R.id.recyclerViewScheduleDates);
        recyclerViewSlots = view.findViewById(R.id.recyclerViewSlots);
        layoutSchedulePickup = view.findViewById(R.id.layoutSchedulePickup);
        progressBar = view.findViewById(R.id.progressBar);
        txtViewPickupContact = view.findViewById(R.id.txtViewPickupContact);
        txtViewDropContact = view.findViewById(R.id.txtViewDropContact);
        buttonScheduleProceed = view.findViewById(R.id.buttonScheduleProceed);
        buttonRequest = view.findViewById(R.id.buttonRequest);
        buttonGetPricingDetails = view.findViewById(R.id.buttonGetPricingDetails);
        layoutPricingDetails = view.findViewById(R.id.layoutPricingDetails);
        layoutPickupNow = view.findViewById(R.id.layoutPickupNow);
        layoutChooseSchedulePickup = view.findViewById(R.id.layoutChooseSchedulePickup);
        layoutViewFinalPrice = view.findViewById(R.id.layoutViewFinalPrice);
        txtCheckOutPrice = view.findViewById(R.id.txtCheckOutPrice);
        layoutAddPickupContact = view.findViewById(R.id.layoutAddPickupContact);
        layoutAddDropContact = view.findViewById(R.id.layoutAddDropContact);
        txtInstantPrice = view.findViewById(R.id.txtInstantPrice);
        txtScheduledPrice = view.findViewById(R.id.txtScheduledPrice);
        layoutSelectedDate = view.findViewById(R.id.layoutSelectedDate);
        txtSelectedDate = view.findViewById(R.id.txtSelectedDate);
        txtItemPicture = view.findViewById(R.id.txtItemPicture);
        imgPackage = view.findViewById(R.id.imgPackage);
        txtChangeDate = view.findViewById(R.id.txtChangeDate);
        layoutBasicDetails = view.findViewById(R.id.layoutBasicDetails);
        btnUnknown = view.findViewById(R.id.btnUnknown);
        buttonAddPickContact = view.findViewById(R.id.buttonAddPickContact);
        buttonAddDropContact = view.findViewById(R.id.buttonAddDropContact);
        layoutTotal.setVisibility(View.VISIBLE);

        // A horizontal list where each item is one weight value. The scroll listener set up in
        // changeWeghtAndVolumeLayouts turns the first fully visible item into the weight labels.
        mLayoutManagerWeight = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(mLayoutManagerWeight);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new AddPackageWeightAdapter(getActivity(), pojoList);
        recyclerView.setAdapter(mAdapter);
        // Both delivery icons start grey. The pickup-now and schedule taps, and the default views
        // after a quote, recolour the chosen one purple.
        imageViewSchedule.setColorFilter(ContextCompat.getColor(getContext(), R.color.warm_grey_two), PorterDuff.Mode.SRC_IN);
        imageViewPickupNow.setColorFilter(ContextCompat.getColor(getContext(), R.color.warm_grey_two), PorterDuff.Mode.SRC_IN);
        sceduledCalanderDaysAdapter = new SceduledCalanderDaysAdapter(getActivity(), eodOptionsPojos, this);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // The date list fills from the bottom here. showScheduledDaysList later replaces this
        // layout manager with one that does not stack from the end.
        mLayoutManager.setStackFromEnd(true);
        recyclerViewScheduleDates.setLayoutManager(mLayoutManager);
        recyclerViewScheduleDates.setItemAnimator(new DefaultItemAnimator());

        // The slot grid sits inside the outer ScrollView, so it does not scroll on its own;
        // scrollToEnd moves the outer view instead.
        recyclerViewSlots.setNestedScrollingEnabled(false);
        recyclerViewScheduleDates.setAdapter(sceduledCalanderDaysAdapter);
        imgBackButton.setOnClickListener(this);
        layoutAddPickupContact.setOnClickListener(this);
        layoutAddDropContact.setOnClickListener(this);
        imageViewAddDropContact.setOnClickListener(this);
        imageViewAddPickContact.setOnClickListener(this);
        imageViewGetDropContact.setOnClickListener(this);
        imageViewGetPickContact.setOnClickListener(this);
        txtAddDropLocation.setOnClickListener(this);
        txtPickUpLocation.setOnClickListener(this);
        layoutAddPackageVolume.setOnClickListener(this);
        layoutViewPackageVolume.setOnClickListener(this);
        layoutViewPackageWeight.setOnClickListener(this);
        txtMaterialType.setOnClickListener(this);
        layoutSelectedDate.setOnClickListener(this);
        txtItemPicture.setOnClickListener(this);
        buttonScheduleProceed.setOnClickListener(this);
        buttonAddPickContact.setOnClickListener(this);
        buttonAddDropContact.setOnClickListener(this);
        layoutAddPackageWeight.setOnClickListener(this);

        btnUnknown.setOnClickListener(this);
        btnNextAddPackageWeight.setOnClickListener(this);
        btnVolumeConfirm.setOnClickListener(this);
        txtOnline.setOnClickListener(this);
        txtCash.setOnClickListener(this);
        imageViewPickupNow.setOnClickListener(this);
        imageViewSchedule.setOnClickListener(this);
        buttonGetPricingDetails.setOnClickListener(this);
        buttonRequest.setOnClickListener(this);

        // The caller must pass arguments. The presence of "MainOrderDetails" chooses the reorder
        // path, and "Indicator" picks the JSON shape: 1 reads a Data array with nested pickup and
        // drop objects, and 2 reads flat p- and d-prefixed keys from Order_Input_Information.
        Bundle bundle = getArguments();
        if (bundle.containsKey("MainOrderDetails")) {
            int indicator = bundle.getInt("Indicator");
            if (indicator == 1) {
                setReOrderData(bundle.getString("MainOrderDetails"));
            } else if (indicator == 2) {
                setReorderDataForPayment(bundle.getString("MainOrderDetails"));
            }
        } else {
            // A new order starts with all ten constructor flags false, so no step counts as done
            // yet.
            sendPackageOrderPojo = new SendPackageOrderPojo(false, false, false,
                    false, false, false, false, false,
                    false, false);
            // The pickup contact defaults to the stored customer name and phone number. The
            // pickup-contact flag is set, so the pickup location can be chosen right away.
            ContactPojo contactPojo = new ContactPojo();
            contactPojo.setContactName(mAllsharedPreference.getShared_String("CUSTOMER_NAME"));
            contactPojo.setContactPhoneNumber(mAllsharedPreference.getShared_String("PhoneNumber"));
            txtViewPickupContact.setVisibility(View.VISIBLE);
            layoutAddPickContactDetails.setVisibility(View.GONE);
            layoutPickupContact.setVisibility(View.VISIBLE);
            edtPickContactName.setText(contactPojo.getContactName());
            edtPickContactNumber.setText(contactPojo.getContactPhoneNumber());
            txtAddPickupContact.setVisibility(View.GONE);
            txtViewPickupContact.setText(contactPojo.getContactName() + "  ," + contactPojo.getContactPhoneNumber());
            sendPackageOrderPojo.setPickContact(contactPojo.getContactName() + "  ," + contactPojo.getContactPhoneNumber());
            sendPackageOrderPojo.setPickContactAdded(true);
            sendPackageOrderPojo.setPickContactPojo(contactPojo);
            // Fills the pickup location from GPS now if the permission is held. Otherwise the
            // result arrives later in onRequestPermissionsResult.
            checkLocationPermission();
        }
    }


    /**
     * Reads a fix from GPSTracker and reverse-geocodes it through mCommonMethods into an address
     * string. It stores that address as the pickup location, in both the string fields and an
     * AddressPojo. It is reached from checkLocationPermission and from onRequestPermissionsResult.
     */
    public void getCurrentLocation() {

        GPSTracker gpsTracker = new GPSTracker(getContext());
        LatLng latLng = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
        // A zero in either coordinate counts as no fix. For example, (12.97, 0.0) is rejected with
        // the toast, and the pickup location stays unset.
        if (latLng.latitude != 0 && latLng.longitude != 0) {
            AddressPojo addressPojo = new AddressPojo();
            addressPojo.setLatitude(String.valueOf(latLng.latitude));
            addressPojo.setLongitude(String.valueOf(latLng.longitude));
            addressPojo.setAddress(mCommonMethods.getCurrentLocation(latLng.latitude, latLng.longitude));
            txtPickUpLocation.setText(addressPojo.getAddress());
            sendPackageOrderPojo.setPickLocation(addressPojo.getAddress());
            sendPackageOrderPojo.setPickLatitude(addressPojo.getLatitude());
            sendPackageOrderPojo.setPickLongitude(addressPojo.getLongitude());
            sendPackageOrderPojo.setPickLocationAdded(true);
            sendPackageOrderPojo.setPickAddressPojo(addressPojo);
            // The same six-flag check ends every handler that completes a step: pickup contact and
            // location, drop contact and location, weight and material type. Only when all six are
            // true does the pricing button appear.
            if (sendPackageOrderPojo.isPickContactAdded() && sendPackageOrderPojo.isDropContactAdded() && sendPackageOrderPojo.isPickLocationAdded()
                    && sendPackageOrderPojo.isDropLocationAdded() && sendPackageOrderPojo.isPackageWeightAdded()
                    && sendPackageOrderPojo.isMaterialTypeAdded()) {
                buttonGetPricingDetails.setVisibility(View.VISIBLE);
                scrollToEnd();
            }
        } else {
            Toast.makeText(getContext(), "Please enable location services to update your location", Toast.LENGTH_SHORT).show();
        }
    }

    private static final int PERMISSION_REQUEST = 143;

    /**
     * On API 23 and above, location needs a runtime grant. Below that it is granted at install, so
     * the location is read directly.
     */
    private void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getCurrentLocation();
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST);
            }
        } else {
            getCurrentLocation();
        }
    }

    /**
     * All views routed here share one mLastClickTime. A tap on any control therefore blocks taps
     * on every other control for one second, not just repeats on the same view.
     */
    @Override
    public void onClick(View v) {
        // mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.imgBackButton:
                ((AddOrderDetailsActivity) getActivity()).onBackPressed();
                break;
            case R.id.layoutAddPickupContact:
                // Every edit case checks disableAddingViews first. While a complete quote is
                // locked in, the user must confirm through showEnableAddingViewPopuUp before
                // anything changes.
                if (disableAddingViews) {
                    showEnableAddingViewPopuUp("Do you want to change details");
                } else {
                    // A disabled layout, for example after disableClickEvents, gets a confirmation
                    // popup instead of opening the inline contact editor.
                    if (layoutAddPickupContact.isEnabled()) {
                        layoutPickupContact.setVisibility(View.GONE);
                        layoutAddPickContactDetails.setVisibility(View.VISIBLE);
                    } else {
                        showEnableAddingViewPopuUp("Do you want to add some more pick up details");
                    }
                }
                break;
            case R.id.buttonAddPickContact:
                mCommonmethods.hideSoftKeyboard();
                if (disableAddingViews) {
                    showEnableAddingViewPopuUp("Do you want to change details");
                } else {
                    // Type 1 validates the pickup name and number fields, and type 2 the drop
                    // fields. On success the contact is stored in the order.
                    validatePickerContactValues(1);
                }
                break;

            case R.id.imageViewAddPickContact:
                if (disableAddingViews) {
                    showEnableAddingViewPopuUp("Do you want to change details");
                } else {
                    // The contact type is saved to shared preferences as 1 for pickup before the
                    // picker opens. The picker's result comes back under GET_PICK_CONTACT.
                    mAllsharedPreference.setShared_Int("Choose_Contact_Type", 1);
                    pickContactFragment(GET_PICK_CONTACT);
                }
                break;
            case R.id.buttonAddDropContact:
                mCommonmethods.hideSoftKeyboard();
                if (disableAddingViews) {
                    showEnableAddingViewPopuUp("Do you want to change details");
                } else {
                    validatePickerContactValues(2);
                }
                break;
            case R.id.imageViewAddDropContact:
                if (disableAddingViews) {
                    showEnableAddingViewPopuUp("Do you want to change details");
                } else {
                    // The drop contact requires a pickup location first. This keeps the fill order
                    // pickup contact, pickup location, drop contact, drop location.
                    if (sendPackageOrderPojo.isPickLocationAdded()) {
                        pickContactFragment(GET_DROP_CONTACT);
                        mAllsharedPreference.setShared_Int("Choose_Contact_Type", 2);
                    } else {
                        Toast.makeText(getContext(), "Please enter pickup location", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.imageViewGetDropContact:
                if (disableAddingViews) {
                    showEnableAddingViewPopuUp("Do you want to change details");
                } else {
                    if (sendPackageOrderPojo.isPickLocationAdded()) {
                        pickContactFragment(GET_DROP_CONTACT);
                        mAllsharedPreference.setShared_Int("Choose_Contact_Type", 2);
                    } else {
                        Toast.makeText(getContext(), "Please enter pickup location", Toast.LENGTH_SHORT).show();
                    }

                }
                break;

            case R.id.imageViewGetPickContact:
                if (disableAddingViews) {
                    showEnableAddingViewPopuUp("Do you want to change details");
                } else {
                    mAllsharedPreference.setShared_Int("Choose_Contact_Type", 1);
                    pickContactFragment(GET_PICK_CONTACT);
                }
                break;
            case R.id.layoutAddDropContact:
                if (disableAddingViews) {
                    showEnableAddingViewPopuUp("Do you want to change details");
                } else {
                    if (sendPackageOrderPojo.isPickLocationAdded()) {
                        layoutDropContact.setVisibility(View.GONE);
                        layoutAddDropContactDetails.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getContext(), "Please enter pickup location", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.txtPickUpLocation:
                if (disableAddingViews) {
                    showEnableAddingViewPopuUp("Do you want to change details");
                } else {
                    // The pickup location requires a pickup contact. Both branches open the same
                    // search screen, and its result comes back under PLACE_PICKER_REQUEST_PICKUP
                    // with RESULT_CODE.
                    if (sendPackageOrderPojo.isPickContactAdded()) {
                        mCommonmethods.hideSoftKeyboard();
                        if (sendPackageOrderPojo.isPickLocationAdded()) {
                            startActivityForResult(new Intent(getActivity(), SearchPlacesActivity.class), PLACE_PICKER_REQUEST_PICKUP);
                        } else {
                            startActivityForResult(new Intent(getActivity(), SearchPlacesActivity.class), PLACE_PICKER_REQUEST_PICKUP);
                        }
                    } else {
                        Toast.makeText(getContext(), "Please enter pickup contact details", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.txtAddDropLocation:
                if (disableAddingViews) {
                    showEnableAddingViewPopuUp("Do you want to change details");
                } else {
                    // The drop location requires a drop contact, mirroring the pickup rule. Its
                    // result comes back under PLACE_PICKER_REQUEST_DROP.
                    if (sendPackageOrderPojo.isDropContactAdded()) {
                        mCommonmethods.hideSoftKeyboard();
                        if (sendPackageOrderPojo.isDropLocationAdded()) {
                            startActivityForResult(new Intent(getActivity(), SearchPlacesActivity.class), PLACE_PICKER_REQUEST_DROP);
                        } else {
                            startActivityForResult(new Intent(getActivity(), SearchPlacesActivity.class), PLACE_PICKER_REQUEST_DROP);
                        }
                    } else {
                        Toast.makeText(getContext(), "Please enter drop contact details", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.layoutAddPackageVolume:
                if (disableAddingViews) {
                    showEnableAddingViewPopuUp("Do you want to change details");
                } else {
                    // Volume is optional but needs a weight first. The seek bar listener writes
                    // the volume into the order as it moves.
                    if (sendPackageOrderPojo.isPackageWeightAdded()) {
                        layoutAddPackageSizePopUp.setVisibility(View.VISIBLE);
                        layoutAddPackageVolume.setVisibility(View.GONE);
                        layoutViewPackageVolume.setVisibility(View.GONE);
                        scrollToEnd();
                    } else {
                        Toast.makeText(getContext(), "Please add package weight", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.layoutViewPackageVolume:
                if (disableAddingViews) {
                    showEnableAddingViewPopuUp("Do you want to change details");
                } else {
                    layoutAddPackageSizePopUp.setVisibility(View.VISIBLE);
                    layoutAddPackageVolume.setVisibility(View.GONE);
                    layoutViewPackageVolume.setVisibility(View.GONE);
                }
                break;
            // Closes the volume popup without changing the order. Any value the seek bar already
            // stored, along with its volume flag, stays in the order.
            case R.id.btnUnknown:
                layoutAddPackageSizePopUp.setVisibility(View.GONE);
                layoutAddPackageVolume.setVisibility(View.VISIBLE);
                layoutViewPackageVolume.setVisibility(View.GONE);
                break;
            // The seek bar has already stored the volume, so confirming only switches to the view
            // layout.
            case R.id.btnVolumeConfirm:
                layoutAddPackageSizePopUp.setVisibility(View.GONE);
                layoutAddPackageVolume.setVisibility(View.GONE);
                layoutViewPackageVolume.setVisibility(View.VISIBLE);
                break;

            case R.id.btnNextAddPackageWeight:
                if (disableAddingViews) {
                    showEnableAddingViewPopuUp("Do you want to change details");
                } else {
                    // The weight comes from txtPackageWeightFinal, which the list's scroll
                    // listener writes. "0" is refused. At 20 or more the weight is stored
                    // directly, and whether2WheelerPickup stays false from opening the editor.
                    // Below 20 the bike popup decides it. For example, 25 is stored at once, while
                    // 15 first shows the popup.
                    if (txtPackageWeightFinal.getText().toString().equals("0")) {
                        Toast.makeText(getContext(), "Weight should not be zero", Toast.LENGTH_SHORT).show();
                    } else {
                        if (Integer.parseInt(txtPackageWeightFinal.getText().toString()) >= 20) {
                            sendPackageOrderPojo.setPackageWeight(txtPackageWeightFinal.getText().toString());
                            sendPackageOrderPojo.setPackageWeightAdded(true);
                            layoutAddPackageWeightPopUp.setVisibility(View.GONE);
                            layoutAddPackageWeight.setVisibility(View.GONE);
                            layoutViewPackageWeight.setVisibility(View.VISIBLE);
                        } else {
                            showPackageSizePopUp();

                        }
                    }
                }
                break;
            case R.id.layoutAddPackageWeight:
                // Reset each time the weight editor opens, so a bike answer given for an earlier,
                // lighter weight does not carry over.
                whether2WheelerPickup = false;
                if (disableAddingViews) {
                    showEnableAddingViewPopuUp("Do you want to change details");
                } else {
                    // The weight requires a drop location, so weight comes after both contacts and
                    // locations.
                    if (sendPackageOrderPojo.isDropLocationAdded()) {
                        layoutAddPackageWeightPopUp.setVisibility(View.VISIBLE);
                        layoutAddPackageWeight.setVisibility(View.GONE);
                        layoutViewPackageWeight.setVisibility(View.GONE);
                        scrollToEnd();
                    } else {
                        Toast.makeText(getContext(), "Please enter drop location", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.layoutViewPackageWeight:
                whether2WheelerPickup = false;
                if (disableAddingViews) {
                    showEnableAddingViewPopuUp("Do you want to change details");
                } else {
                    layoutViewPackageWeight.setVisibility(View.GONE);
                    layoutAddPackageWeight.setVisibility(View.GONE);
                    layoutAddPackageWeightPopUp.setVisibility(View.VISIBLE);
                    if (sendPackageOrderPojo.isPackageWeightAdded()) {
                        // Since list index equals weight, scrolling to the stored weight, for
                        // example "120", reopens the list at item 120.
                        recyclerView.scrollToPosition(Integer.parseInt(sendPackageOrderPojo.getPackageWeight()));
                    }
                }
                break;

            case R.id.txtMaterialType:
                if (disableAddingViews) {
                    showEnableAddingViewPopuUp("Do you want to change details");
                } else {
                    // Material type needs a drop location, the same rule as the weight.
                    if (sendPackageOrderPojo.isDropLocationAdded()) {
                        pickMaterialType();
                    } else {
                        Toast.makeText(getContext(), "Please add mandatory fields", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.txtItemPicture:
                // A picture needs a weight first. If one was already uploaded, the tap offers to
                // delete it, asking for unlock first while editing is locked. If none was
                // uploaded, the tap goes to the storage and camera permission check and then the
                // chooser.
                if (sendPackageOrderPojo.isPackageWeightAdded()) {
                    if (sendPackageOrderPojo.isPackageImageAdded()) {
                        if (disableAddingViews) {
                            showEnableAddingViewPopuUp("Do you want to change details");
                        } else {
                            showDeleteImageAlert();
                        }
                    } else {
                        requestStoragePermission();
                    }
                } else {
                    Toast.makeText(getContext(), "Please add mandatory fields", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.buttonScheduleProceed:
                // Passes the whole order to the summary screen. This button becomes visible once a
                // time slot is chosen in onSlotSelected.
                Intent i = new Intent((AddOrderDetailsActivity) getActivity(), SingleOrderSummeryActivity.class);
                Bundle bundl = new Bundle();
                bundl.putSerializable("OrderDetails", sendPackageOrderPojo);
                i.putExtras(bundl);
                startActivity(i);
                break;
            // The cash choice stores payment type 3 and the online choice stores type 1. Both hide
            // the cash radio group and call setNewViewsAccording. That call reads the quote
            // objects, so it relies on a quote from setPricingDetailsValues.
            case R.id.txtCash:
                if (sendPackageOrderPojo.isPackageWeightAdded()) {
                    txtCash.setBackground(getResources().getDrawable(R.drawable.rectangle_background_purple_corners));
                    txtCash.setTextColor(getResources().getColor(R.color.purpleish));
                    txtOnline.setTextColor(getResources().getColor(R.color.warm_grey_three));
                    txtOnline.setBackground(getResources().getDrawable(R.drawable.background_cod_pickpoint));
                    radioGroupPaymentCash.setVisibility(View.GONE);
                    sendPackageOrderPojo.setPaymentType(3);
                    sendPackageOrderPojo.setPaymentTypeAdded(true);
                    setNewViewsAccording();
                } else {
                    Toast.makeText(getContext(), "Please add mandatory fields", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txtOnline:
                if (sendPackageOrderPojo.isPackageWeightAdded()) {
                    txtOnline.setBackground(getResources().getDrawable(R.drawable.rectangle_background_purple_corners));
                    txtOnline.setTextColor(getResources().getColor(R.color.purpleish));
                    txtCash.setTextColor(getResources().getColor(R.color.warm_grey_three));
                    txtCash.setBackground(getResources().getDrawable(R.drawable.background_cod_pickpoint));
                    radioGroupPaymentCash.setVisibility(View.GONE);
                    sendPackageOrderPojo.setPaymentType(1);
                    sendPackageOrderPojo.setPaymentTypeAdded(true);
                    setNewViewsAccording();
                } else {
                    Toast.makeText(getContext(), "Please add mandatory fields", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layoutSelectedDate:
                // Only online payment (1) with scheduled delivery (2) reopens the date and slot
                // lists from the date card. Every other combination keeps the card showing its
                // date.
                if (sendPackageOrderPojo.getPaymentType() == 1 && sendPackageOrderPojo.getDeliveryType() == 2) {
                    recyclerViewScheduleDates.setVisibility(View.VISIBLE);
                    recyclerViewSlots.setVisibility(View.VISIBLE);
                    layoutSelectedDate.setVisibility(View.GONE);
                } else {
                    layoutSelectedDate.setVisibility(View.VISIBLE);
                    recyclerViewScheduleDates.setVisibility(View.GONE);
                    recyclerViewSlots.setVisibility(View.GONE);
                }
                scrollToEnd();
                break;
            case R.id.imageViewPickupNow:
                if (sendPackageOrderPojo.isPaymentTypeAdded()) {
                    // Pickup now is allowed only when the quote set Whether_Gig. It sets delivery
                    // type 1, shows the request button instead of proceed, and recomputes prices.
                    if (Whether_Gig) {
                        imageViewPickupNow.setColorFilter(ContextCompat.getColor(getContext(), R.color.purpleish), PorterDuff.Mode.SRC_IN);
                        imageViewSchedule.setColorFilter(ContextCompat.getColor(getContext(), R.color.warm_grey_two), PorterDuff.Mode.SRC_IN);
                        sendPackageOrderPojo.setDeliveryType(1);
                        sendPackageOrderPojo.setDeliveryTypeAdded(true);
                        buttonRequest.setVisibility(View.VISIBLE);
                        buttonScheduleProceed.setVisibility(View.GONE);
                        setNewViewsAccording();
                    } else {
                        Toast.makeText(getContext(), "Pickup now  order is currently unavailable", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "Please add mandatory fields", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.imageViewSchedule:
                if (sendPackageOrderPojo.isPaymentTypeAdded()) {
                    // Scheduling is allowed only when the quote set Whether_Schedule. It sets
                    // delivery type 2 and hides the request button. The proceed button appears
                    // later, when onSlotSelected fires.
                    if (Whether_Schedule) {
                        mAdapter.notifyDataSetChanged();
                        imageViewSchedule.setColorFilter(ContextCompat.getColor(getContext(), R.color.purpleish), PorterDuff.Mode.SRC_IN);
                        imageViewPickupNow.setColorFilter(ContextCompat.getColor(getContext(), R.color.warm_grey_two), PorterDuff.Mode.SRC_IN);
                        sendPackageOrderPojo.setDeliveryType(2);
                        sendPackageOrderPojo.setDeliveryTypeAdded(true);
                        buttonRequest.setVisibility(View.GONE);
                        setNewViewsAccording();
                    } else {
                        Toast.makeText(getContext(), "This service will be live soon", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "Please add mandatory fields", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.buttonGetPricingDetails:
                // The fields are disabled right after the request is sent, before any answer, so
                // edits cannot change the order while the quote is being built.
                if (sendPackageOrderPojo.isPickContactAdded() && sendPackageOrderPojo.isPickContactAdded() && sendPackageOrderPojo.isDropLocationAdded()
                        && sendPackageOrderPojo.isDropContactAdded() && sendPackageOrderPojo.isMaterialTypeAdded()) {
                    getDeliveryPricing();
                    disableClickEvents();
                } else {
                    Toast.makeText(getContext(), "Please add mandatory fields", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.buttonRequest:
                // The signup preference is read again on each tap. If signup is incomplete, the
                // signup screen opens with request code 201. A RESULT_CODE return there sends the
                // driver request from onActivityResult.
                if (mAllsharedPreference.getShared_Booleen("IS_BASIC_SIGNUP_COMPLETE")) {
                    buttonRequest.setVisibility(View.GONE);
                    // The button is hidden while the request is in flight. Each error path in
                    // getDriverRequestAvailable shows it again.
                    getDriverRequestAvailable(true);
                } else {
                    buttonRequest.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(getContext(), UserBasicSignupActivity.class);
                    intent.putExtra("isSendPackage", true);
                    startActivityForResult(intent, 201);
                }
                break;
        }
    }

    /**
     * Sets the listeners that are not routed through onClick. The radio pair acts as mutually
     * exclusive payment choices, and the two weight labels jump the weight list.
     */
    private void clickActions() {
        radioButtonPickup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking pickup unchecks drop and stores payment type 2, and checking drop
                // stores type 3. The listeners act only on the checked event, so the programmatic
                // uncheck of the other button does nothing further.
                if (isChecked) {
                    setNewViewsAccording();
                    radioButtonDrop.setChecked(false);
                    sendPackageOrderPojo.setPaymentType(2);
                }
            }
        });
        radioButtonDrop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setNewViewsAccording();
                    radioButtonPickup.setChecked(false);
                    sendPackageOrderPojo.setPaymentType(3);
                }
            }
        });
        txtPackageWeightStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text is a weight and so also a list index. A label reading "620"
                // scrolls the list to item 620.
                recyclerView.scrollToPosition(Integer.parseInt(txtPackageWeightStart.getText().toString()));

            }
        });
        txtPackageWeightEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(Integer.parseInt(txtPackageWeightEnd.getText().toString()));

            }
        });

    }

    /**
     * Asks whether the item fits on a bike when the chosen weight is under 20. The positive slot
     * carries the "No" label and the negative slot "Yes", so the labels, not the button roles, set
     * the flag. "No" gives false and "Yes" gives true. Both store the weight and close the editor.
     */
    private void showPackageSizePopUp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Does your item fit on a bike")
                .setCancelable(false)
                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        sendPackageOrderPojo.setPackageWeight(txtPackageWeightFinal.getText().toString());
                        sendPackageOrderPojo.setPackageWeightAdded(true);
                        layoutAddPackageWeightPopUp.setVisibility(View.GONE);
                        layoutAddPackageWeight.setVisibility(View.GONE);
                        layoutViewPackageWeight.setVisibility(View.VISIBLE);
                        whether2WheelerPickup = false;

                    }
                })
                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        sendPackageOrderPojo.setPackageWeight(txtPackageWeightFinal.getText().toString());
                        sendPackageOrderPojo.setPackageWeightAdded(true);
                        layoutAddPackageWeightPopUp.setVisibility(View.GONE);
                        layoutAddPackageWeight.setVisibility(View.GONE);
                        layoutViewPackageWeight.setVisibility(View.VISIBLE);
                        whether2WheelerPickup = true;
                    }
                });
        builder.create().show();
    }

    /**
     * Confirmation shown while a quote is locked. Yes clears disableAddingViews, shows the pricing
     * button again, and hides the request button, proceed button and pricing details, so a new
     * quote is needed before ordering.
     */
    private void showEnableAddingViewPopuUp(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        disableAddingViews = false;
                        buttonGetPricingDetails.setVisibility(View.VISIBLE);
                        buttonRequest.setVisibility(View.GONE);
                        layoutPricingDetails.setVisibility(View.GONE);
                        buttonScheduleProceed.setVisibility(View.GONE);
                    }
                });
        builder.create().show();
    }

    /**
     * Removing the picture clears only the image flag and resets the label and placeholder. The
     * stored ImageID stays in the order, but pricing sends an empty ImageID while the flag is
     * false.
     */
    private void showDeleteImageAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Do you want to delete image ?")
                .setCancelable(false)
                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        sendPackageOrderPojo.setPackageImageAdded(false);
                        txtItemPicture.setText("Add Picture (Optional)");
                        imgPackage.setVisibility(View.GONE);
                        imgPackage.setImageDrawable(getResources().getDrawable(R.drawable.ic_gallery));
                    }
                });
        builder.create().show();
    }

    //Requesting permission
    private void requestStoragePermission() {
        // Both storage read and camera must already be granted to go straight to the chooser.
        // Otherwise both are requested together, and the answer arrives in
        // onRequestPermissionsResult under STORAGE_PERMISSION_CODE.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                showFileChooser();
                return;
            }
            //And finally ask for the permission
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, STORAGE_PERMISSION_CODE);
        } else {
            showFileChooser();
        }
    }

    /**
     * onClick matches the chosen option by its label text, so a renamed option must be renamed in
     * the comparisons too. Take Photo returns under PICK_IMAGE_REQUEST_CAMARA and Choose from
     * Gallery under PICK_IMAGE_REQUEST.
     */
    private void showFileChooser() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    // No output file is passed. The camera app returns only a small bitmap in the
                    // result extras under "data", which the camera case in onActivityResult reads.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, PICK_IMAGE_REQUEST_CAMARA);
                } else if (options[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, PICK_IMAGE_REQUEST);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Opens the Places full-screen autocomplete, limited to country code "IN", asking for place
     * ID, address and coordinates. The result comes back under the given request code. Any failure
     * building the intent is logged, and nothing opens.
     */
    public void getDestination(int code) {
        try {
            List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.ADDRESS, Place.Field.LAT_LNG);
            Intent intent = new Autocomplete.IntentBuilder(
                    AutocompleteActivityMode.FULLSCREEN, fields).setCountry("IN").build(getContext());
            startActivityForResult(intent, code);
        } catch (Exception e) {
            Log.v("exception", e.toString());
        }

    }

    private void changeWeghtAndVolumeLayouts() {
        // One list item is created per whole number from 0 up to getMaximumWeight() - 1. The item
        // index equals its size, which is what lets a weight value be used directly as a scroll
        // position. A retained instance refills the same list for each new view, so it starts
        // empty.
        pojoList.clear();
        // The upper bound is read from preferences on every pass. For example, a maximum of 1500
        // gives items 0 to 1499, and the adapter is notified after each added item.
        for (int i = 0; i < mAllsharedPreference.getMaximumWeight(); i++) {
            AddPackagePojo addPackagePojo = new AddPackagePojo();
            addPackagePojo.setSize(i);
            pojoList.add(addPackagePojo);
            mAdapter.notifyDataSetChanged();
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mLayoutManagerWeight.findFirstCompletelyVisibleItemPosition();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mLayoutManagerWeight.findFirstVisibleItemPosition();
                // The first fully visible item is taken as the weight. From 50 to 500, the labels
                // become position+500 and position+1000, so 120 gives 620 and 1120. From 501 to
                // 999, start is position+500 and end is fixed at 1500, so 700 gives 1200 and 1500.
                // At 1000 and above, they are fixed at 500 and 1500. Below 50, including -1 when
                // no item is fully visible, all four labels keep their last text.
                int position = mLayoutManagerWeight.findFirstCompletelyVisibleItemPosition();
                if ((position >= 50) && (position <= 500)) {
                    txtPackageWeightStart.setText(String.valueOf(position + 500));
                    txtPackageWeightEnd.setText(String.valueOf(position + 1000));
                    txtPackageWeight.setText(String.valueOf(position));
                    txtPackageWeightFinal.setText(String.valueOf(position));
                } else if ((position > 500) && (position < 1000)) {
                    txtPackageWeightStart.setText(String.valueOf(position + 500));
                    txtPackageWeightEnd.setText("1500");
                    txtPackageWeight.setText(String.valueOf(position));
                    txtPackageWeightFinal.setText(String.valueOf(position));

                } else if (position >= 1000) {
                    txtPackageWeightStart.setText("500");
                    txtPackageWeightEnd.setText("1500");
                    txtPackageWeight.setText(String.valueOf(position));
                    txtPackageWeightFinal.setText(String.valueOf(position));
                }
            }

        });

        // The logo's margins are moved by the seek bar listener. point holds the display size, so
        // the logo position is scaled to the full screen width.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 0;
        params.topMargin = 0;
        point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        imageViewLogo.setLayoutParams(params);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txtPackageVolume.setText(String.valueOf(progress));
                // Any change, including a return to 0, marks the volume as added. From then on,
                // pricing sends it as length, breadth and height.
                sendPackageOrderPojo.setPackageVolume(String.valueOf(progress));
                sendPackageOrderPojo.setPackageVolumeAdded(true);
                float maxxSeekValue = 600;
                float currentProgressPosition = seekBar.getProgress();
                // The logo's left margin is progress × 600 / 100 × width / 100, minus half the
                // progress. With width 1080 and progress 10, that is 60 × 1080 / 100 = 648, and
                // 648 − 5 gives 643.
                float calculatingOrderPC = currentProgressPosition * maxxSeekValue;
                float orderValuePosition = calculatingOrderPC / 100;
                // The full display width, read into point when the listener was set up.
                float displayWidth = point.x;
                float calculatingX = orderValuePosition * displayWidth / 100;
                double thumbNailWidth = 0.5;
                int xPos = (int) (calculatingX - (thumbNailWidth * progress));
                int seekWidth = point.x;
                int logoWidth = imageViewLogo.getWidth();

                // The logo is clamped so it does not pass the right edge. With width 1080, a logo
                // 100 wide and progress 20, xPos is 1296 − 10 = 1286. Since 1080 − 1286 is under
                // 100, the margin becomes 980.
                if ((seekWidth - xPos) < logoWidth) {
                    params.leftMargin = seekWidth - logoWidth;
                } else {
                    params.leftMargin = xPos;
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
    }


    /**
     * Collects results from place search, the contact and material child fragments, the gallery,
     * the camera and signup. Each successful branch updates the order and then repeats the
     * six-flag check. Place, contact and material parsing sit inside try blocks, so missing or
     * wrong extras are only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PLACE_PICKER_REQUEST_PICKUP:
                if (resultCode == RESULT_CODE) {
                    try {
                        // The search screen returns an AddressPojo under "AddressPojo". Its
                        // address, latitude and longitude fill both the string fields and the
                        // stored address object that pricing reads.
                        AddressPojo addressPojo = (AddressPojo) data.getSerializableExtra("AddressPojo");
                        txtPickUpLocation.setText(addressPojo.getAddress());
                        sendPackageOrderPojo.setPickLocation(addressPojo.getAddress());
                        sendPackageOrderPojo.setPickLatitude(addressPojo.getLatitude());
                        sendPackageOrderPojo.setPickLongitude(addressPojo.getLongitude());
                        sendPackageOrderPojo.setPickLocationAdded(true);
                        sendPackageOrderPojo.setPickAddressPojo(addressPojo);
                        if (sendPackageOrderPojo.isPickContactAdded() && sendPackageOrderPojo.isDropContactAdded() && sendPackageOrderPojo.isPickLocationAdded()
                                && sendPackageOrderPojo.isDropLocationAdded() && sendPackageOrderPojo.isPackageWeightAdded()
                                && sendPackageOrderPojo.isMaterialTypeAdded()) {
                            buttonGetPricingDetails.setVisibility(View.VISIBLE);
                            scrollToEnd();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                    Status status = Autocomplete.getStatusFromIntent(data);
                    Log.v("PlacesRequest", status.getStatusMessage());
                }

                break;
            case PLACE_PICKER_REQUEST_DROP:
                if (resultCode == RESULT_CODE) {
                    try {
                        AddressPojo addressPojo = (AddressPojo) data.getSerializableExtra("AddressPojo");
                        txtAddDropLocation.setText(addressPojo.getAddress());
                        sendPackageOrderPojo.setDropLocation(addressPojo.getAddress());
                        sendPackageOrderPojo.setDropLatitude(addressPojo.getLatitude());
                        sendPackageOrderPojo.setDropLongitude(addressPojo.getLongitude());
                        sendPackageOrderPojo.setDropAddressPojo(addressPojo);
                        sendPackageOrderPojo.setDropLocationAdded(true);
                        if (sendPackageOrderPojo.isPickContactAdded() && sendPackageOrderPojo.isDropContactAdded() && sendPackageOrderPojo.isPickLocationAdded()
                                && sendPackageOrderPojo.isDropLocationAdded() && sendPackageOrderPojo.isPackageWeightAdded()
                                && sendPackageOrderPojo.isMaterialTypeAdded()) {
                            buttonGetPricingDetails.setVisibility(View.VISIBLE);
                            scrollToEnd();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                    Status status = Autocomplete.getStatusFromIntent(data);
                    Log.v("PlacesRequest", status.getStatusMessage());
                }
                break;
            case GET_PICK_CONTACT:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The picker returns a ContactPojo under "contact". The inline name and
                        // number fields are filled too, so opening the editor later shows the
                        // chosen contact.
                        ContactPojo contactPojo = (ContactPojo) data.getSerializableExtra("contact");
                        txtViewPickupContact.setVisibility(View.VISIBLE);
                        layoutAddPickContactDetails.setVisibility(View.GONE);
                        layoutPickupContact.setVisibility(View.VISIBLE);
                        edtPickContactName.setText(contactPojo.getContactName());
                        edtPickContactNumber.setText(contactPojo.getContactPhoneNumber());
                        txtViewPickupContact.setText(contactPojo.getContactName() + "  ," + contactPojo.getContactPhoneNumber());
                        sendPackageOrderPojo.setPickContact(contactPojo.getContactName() + "  ," + contactPojo.getContactPhoneNumber());
                        sendPackageOrderPojo.setPickContactAdded(true);
                        sendPackageOrderPojo.setPickContactPojo(contactPojo);
                        // A contact with a saved address also sets the pickup address object and
                        // location flag. Only the address object and the shown text change here;
                        // pickup latitude, longitude and location strings keep their earlier
                        // values, while pricing and window requests read the address object.
                        if (contactPojo.isAddressAvailable()) {
                            sendPackageOrderPojo.setPickAddressPojo(contactPojo.getAddressPojo());
                            txtPickUpLocation.setText(contactPojo.getAddressPojo().getAddress());
                            sendPackageOrderPojo.setPickLocationAdded(true);
                        }
                        if (sendPackageOrderPojo.isPickContactAdded() && sendPackageOrderPojo.isDropContactAdded() && sendPackageOrderPojo.isPickLocationAdded()
                                && sendPackageOrderPojo.isDropLocationAdded() && sendPackageOrderPojo.isPackageWeightAdded()
                                && sendPackageOrderPojo.isMaterialTypeAdded()) {
                            buttonGetPricingDetails.setVisibility(View.VISIBLE);
                            scrollToEnd();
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
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        ContactPojo contactPojo = (ContactPojo) data.getSerializableExtra("contact");
                        txtViewDropContact.setVisibility(View.VISIBLE);
                        layoutAddDropContactDetails.setVisibility(View.GONE);
                        layoutDropContact.setVisibility(View.VISIBLE);
                        edtDropContactName.setText(contactPojo.getContactName());
                        edtDropContactNumber.setText(contactPojo.getContactPhoneNumber());
                        txtViewDropContact.setText(contactPojo.getContactName() + "  ," + contactPojo.getContactPhoneNumber());
                        sendPackageOrderPojo.setDropContact(contactPojo.getContactName() + "  ," + contactPojo.getContactPhoneNumber());
                        sendPackageOrderPojo.setDropContactAdded(true);
                        sendPackageOrderPojo.setDropContactPojo(contactPojo);
                        // Same as the pickup case: a saved address on the drop contact completes
                        // the drop location step without the search screen.
                        if (contactPojo.isAddressAvailable()) {
                            sendPackageOrderPojo.setDropAddressPojo(contactPojo.getAddressPojo());
                            txtAddDropLocation.setText(contactPojo.getAddressPojo().getAddress());
                            sendPackageOrderPojo.setDropLocationAdded(true);
                        }
                        if (sendPackageOrderPojo.isPickContactAdded() && sendPackageOrderPojo.isDropContactAdded() && sendPackageOrderPojo.isPickLocationAdded()
                                && sendPackageOrderPojo.isDropLocationAdded() && sendPackageOrderPojo.isPackageWeightAdded()
                                && sendPackageOrderPojo.isMaterialTypeAdded()) {
                            buttonGetPricingDetails.setVisibility(View.VISIBLE);
                            scrollToEnd();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
                        txtMaterialType.setText(materialSubItemPojo.getSubItemName());
                        sendPackageOrderPojo.setPackageMaterialType(materialSubItemPojo.getSubItemName());
                        sendPackageOrderPojo.setMaterialTypeAdded(true);
                        sendPackageOrderPojo.setMaterialSubItemPojo(materialSubItemPojo);
                        // A material with its own weight also completes the weight step and opens
                        // the weight list. A weight of 50 or more is stored as given. A lower one
                        // is stored as "50" and scrolled to item 50, while the labels still show
                        // the item's own weight: an item of 30 stores "50" and displays "30".
                        if (materialSubItemPojo.getItem_Weight() != null) {
                            sendPackageOrderPojo.setPackageWeightAdded(true);
                            layoutAddPackageWeight.setVisibility(View.GONE);
                            layoutViewPackageWeight.setVisibility(View.GONE);
                            layoutAddPackageWeightPopUp.setVisibility(View.VISIBLE);
                            if (Integer.parseInt(materialSubItemPojo.getItem_Weight()) >= 50) {
                                sendPackageOrderPojo.setPackageWeight(materialSubItemPojo.getItem_Weight());
                                recyclerView.scrollToPosition(Integer.parseInt(sendPackageOrderPojo.getPackageWeight()));
                                txtPackageWeight.setText(String.valueOf(materialSubItemPojo.getItem_Weight()));
                                txtPackageWeightFinal.setText(String.valueOf(materialSubItemPojo.getItem_Weight()));
                            } else {
                                sendPackageOrderPojo.setPackageWeight("50");
                                recyclerView.scrollToPosition(50);
                                txtPackageWeight.setText(String.valueOf(materialSubItemPojo.getItem_Weight()));
                                txtPackageWeightFinal.setText(String.valueOf(materialSubItemPojo.getItem_Weight()));

                            }
                        }
                        if (sendPackageOrderPojo.isPickContactAdded() && sendPackageOrderPojo.isDropContactAdded() && sendPackageOrderPojo.isPickLocationAdded()
                                && sendPackageOrderPojo.isDropLocationAdded() && sendPackageOrderPojo.isPackageWeightAdded()
                                && sendPackageOrderPojo.isMaterialTypeAdded()) {
                            buttonGetPricingDetails.setVisibility(View.VISIBLE);
                            scrollToEnd();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                    Status status = Autocomplete.getStatusFromIntent(data);
                    Log.v("PlacesRequest", status.getStatusMessage());
                }

                break;
            case PICK_IMAGE_REQUEST:
                // The gallery image is decoded at full size from its content URI, shown, and
                // uploaded at once. The six-flag check here runs before the upload answers, and
                // the image flag is not one of the six.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    try {
                        filePath = data.getData();
                        bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), filePath);
                        imgPackage.setImageBitmap(bitmap);
                        imgPackage.setVisibility(View.VISIBLE);
                        uploadImage();
                        if (sendPackageOrderPojo.isPickContactAdded() && sendPackageOrderPojo.isDropContactAdded() && sendPackageOrderPojo.isPickLocationAdded()
                                && sendPackageOrderPojo.isDropLocationAdded() && sendPackageOrderPojo.isPackageWeightAdded()
                                && sendPackageOrderPojo.isMaterialTypeAdded()) {
                            buttonGetPricingDetails.setVisibility(View.VISIBLE);
                            scrollToEnd();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                    Status status = Autocomplete.getStatusFromIntent(data);
                    Log.v("PlacesRequest", status.getStatusMessage());
                }

                break;
            case PICK_IMAGE_REQUEST_CAMARA:
                // Searches the top of external storage for a file named temp.jpg. When none is
                // found, file still points at the storage directory itself, and the exists check
                // is made on that.
                File file = new File(Environment.getExternalStorageDirectory().toString());
                // listFiles gives null when the directory cannot be listed.
                File[] listed = file.listFiles();
                for (File temp : listed != null ? listed : new File[0]) {
                    if (temp.getName().equals("temp.jpg")) {
                        file = temp;
                        break;
                    }
                }

                if (!file.exists()) {
                    Toast.makeText(getContext(), "Error while capturing image", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    // This case does not look at resultCode. The thumbnail bitmap is read from the
                    // "data" extra. A cancelled capture leaves data null, and the resulting
                    // exception is caught and logged.
                    bitmap = (Bitmap) data.getExtras().get("data");
                    imgPackage.setImageBitmap(bitmap);
                    imgPackage.setVisibility(View.VISIBLE);
                    uploadImage();
                    if (sendPackageOrderPojo.isPickContactAdded() && sendPackageOrderPojo.isDropContactAdded() && sendPackageOrderPojo.isPickLocationAdded()
                            && sendPackageOrderPojo.isDropLocationAdded() && sendPackageOrderPojo.isPackageWeightAdded()
                            && sendPackageOrderPojo.isMaterialTypeAdded()) {
                        buttonGetPricingDetails.setVisibility(View.VISIBLE);
                        scrollToEnd();
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 201:
                // Signup reports success with RESULT_CODE. The driver request is then sent with
                // the countdown popup, the same as a tap on the request button.
                if (resultCode == RESULT_CODE) {
                    getDriverRequestAvailable(true);
                }
                break;


        }
    }

    /**
     * Stacks PickContactFragment over this one in the fragment_order_details container and hides
     * this fragment. A back press returns here through the back stack. The target fragment and
     * request code make the child's result arrive in onActivityResult. commitAllowingStateLoss
     * lets this run even after state was saved, accepting that the transaction may be lost on
     * restore.
     */
    private void pickContactFragment(int requestCode) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        PickContactFragment pickContactFragment = new PickContactFragment();
        Bundle bundle = new Bundle();
        // ArrayList is Serializable, so the cast holds for albumList as declared.
        bundle.putSerializable("Contacts", (Serializable) albumList);
        pickContactFragment.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
        fragmentTransaction.add(R.id.fragment_order_details, pickContactFragment, "Send Package Fragment");
        fragmentTransaction.hide(this);
        pickContactFragment.setTargetFragment(SendPackageFragment.this, requestCode);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same overlay pattern as the contact picker, with no arguments. The chosen material comes
     * back under GET_Material_Type with the "materialType" extra.
     */
    private void pickMaterialType() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        GetMaterialTypeFragment getMaterialTypeFragment = new GetMaterialTypeFragment();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
        fragmentTransaction.add(R.id.fragment_order_details, getMaterialTypeFragment, "Send Package Fragment");
        fragmentTransaction.hide(this);
        getMaterialTypeFragment.setTargetFragment(SendPackageFragment.this, GET_Material_Type);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Builds the non-cancelable waiting popup and starts the acceptance countdown. It binds
     * txtSecondsProgress and progressBarToday, which MyCountDownTimer updates. This method must
     * therefore run before any timer started without a popup. The cancel button sends the server
     * cancel.
     */
    private void requestDeliverTimePopUp() {
        dialogBuilder = new AlertDialog.Builder(getActivity());
        View layoutView = getLayoutInflater().inflate(R.layout.layout_asigning_driver_popup, null);
        dialogBuilder.setView(layoutView);
        dialogBuilder.setCancelable(false);
        txtDriverResponseStatus = (MediumTextView) layoutView.findViewById(R.id.txtDriverResponseStatus);
        txtDriverResponseStatus.setVisibility(View.GONE);
        txtSecondsProgress = (MediumTextView) layoutView.findViewById(R.id.txtSecondsProgress);
        progressBarToday = (ProgressBar) layoutView.findViewById(R.id.progressBarToday);
        ImageView imageViewVehicle = (ImageView) layoutView.findViewById(R.id.imageViewVehicle);
        buttonCancel = (Button) layoutView.findViewById(R.id.buttonCancel);
        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        // The bike icon shows when the user said the item fits on a bike; otherwise the truck icon
        // shows.
        if (whether2WheelerPickup) {
            imageViewVehicle.setImageDrawable(getResources().getDrawable(R.drawable.ic_biker));

        } else {
            imageViewVehicle.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_truck));

        }
        progressBarToday.setProgress(INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST);
        progressBarToday.setMax(INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST);
        // The countdown runs for the stored number of seconds with a one-second tick. For example,
        // 30 gives 30000 ms, and onFinish then polls the request status.
        myCountDownTimer = new MyCountDownTimer(INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST * 1000, 1000);
        myCountDownTimer.start();
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cancelInstantOrderDriverRequest();

            }
        });


    }


    /**
     * Shows the assigned driver's name, vehicle as "name  - number", and phone, plus the 50-size
     * photo loaded with Glide when ImageAvailable is true. A JSON error leaves some fields blank,
     * but the popup is still shown and the delayed summary still runs.
     */
    private void assignedDriverPopuip(JSONObject dataObject) {
        dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setCancelable(false);
        View layoutView = getLayoutInflater().inflate(R.layout.layout_driver_assigned_popup, null);
        RegularTextView driverName = layoutView.findViewById(R.id.txtDriverName);
        RegularTextView txtDriverVehileType = layoutView.findViewById(R.id.txtDriverVehileType);
        MediumTextView txtDriverPhoneNumber = layoutView.findViewById(R.id.txtDriverPhoneNumber);
        ImageView imageViewDriver = layoutView.findViewById(R.id.imageViewDriver);
        dialogBuilder.setView(layoutView);
        alertDialog = dialogBuilder.create();
        try {
            driverName.setText(dataObject.getString("Driver_Name"));
            txtDriverVehileType.setText(dataObject.getString("Vehicle_Name") + "  - " + dataObject.getString("VehicleNumber"));
            txtDriverPhoneNumber.setText(dataObject.getString("Driver_Phone_Number"));
            boolean imageAvailable = dataObject.getBoolean("ImageAvailable");
            if (imageAvailable) {
                JSONObject imageData = dataObject.getJSONObject("ImageData");
                Glide.with(getContext()).load(imageData.getString("Image50")).into(imageViewDriver);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.show();
        // Created on the main thread from a Volley response, so the delayed runnable also runs on
        // the main thread and may touch views.
        Handler handler = new Handler();
        // The delayed runnable is not removed anywhere. It dismisses the popup and opens the
        // summary, unless the user has left this screen in the meantime.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen may have been left before the five seconds passed.
                if (!isAdded()) {
                    return;
                }
                alertDialog.dismiss();
                Intent i = new Intent((AddOrderDetailsActivity) getActivity(), SingleOrderSummeryActivity.class);
                Bundle bundl = new Bundle();
                bundl.putSerializable("OrderDetails", sendPackageOrderPojo);
                i.putExtras(bundl);
                startActivity(i);
            }
        }, 5000);


    }

    /**
     * Called by the date adapter with an index into eodOptionsPojos. The stored price is the
     * estimated cost minus the operation cost, for example 250.0 − 20 = 230.00, while the label
     * shows the full estimated cost, 250.00. Choosing a date then loads that date's time windows.
     */
    @Override
    public void onDateClick(int position) {
        txtSelectedDate.setText(eodOptionsPojos.get(position).getStrDate());
        layoutSelectedDate.setVisibility(View.VISIBLE);
        recyclerViewScheduleDates.setVisibility(View.GONE);
        recyclerViewSlots.setVisibility(View.VISIBLE);
        sendPackageOrderPojo.setEod_options_pojo(eodOptionsPojos.get(position));
        sendPackageOrderPojo.setFinalPrice(getDecimalString(String.valueOf(finalDeliveryPrice(eodOptionsPojos.get(position).getStrEstimatedCost(), eodOptionsPojos.get(position).getStrOperationCost()))));
        txtScheduledPrice.setText("Rs." + getDecimalString(eodOptionsPojos.get(position).getStrEstimatedCost()));
        getAvailableWindows(eodOptionsPojos.get(position).getStrDate());

    }

    /**
     * A slot choice stores the window and shows the proceed button. getAvailableWindows hides the
     * button again whenever a new date reloads the grid.
     */
    @Override
    public void onSlotSelected(WindowsSlotPojo windowsSlotPojo) {
        buttonScheduleProceed.setVisibility(View.VISIBLE);
        sendPackageOrderPojo.setWindowsSlotPojo(windowsSlotPojo);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The storage branch needs exactly two results, both granted. Otherwise control falls to
        // the location check, which handles only PERMISSION_REQUEST.
        if (requestCode == STORAGE_PERMISSION_CODE && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    showFileChooser();
                    return;
                }
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, STORAGE_PERMISSION_CODE);

            }

        } else if (requestCode == PERMISSION_REQUEST) {
            // Any single answer, granted or denied, leads to getCurrentLocation. An empty result
            // array, which the platform returns when the request is interrupted, asks again.
            if (grantResults.length == 1) {
                getCurrentLocation();
            } else {
                checkLocationPermission();
            }
        }
    }

    /**
     * Inner countdown that drives the waiting popup. It writes to the fragment's
     * txtSecondsProgress and progressBarToday, so those views must already be bound by
     * requestDeliverTimePopUp.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining time is turned into whole seconds by truncation, so 29999 ms shows 29, and
            // the progress bar shrinks toward 0 against the max of the full window.
            int progress = (int) (millisUntilFinished / 1000);
            txtSecondsProgress.setText(String.valueOf(progress));
            progressBarToday.setProgress(progress);
        }

        /**
         * Runs at time-out and when the broadcast receiver calls it directly. Either way it clears
         * the seconds, shows the request button, and polls the request status.
         */
        @Override
        public void onFinish() {
            txtSecondsProgress.setText(" ");
            progressBarToday.setProgress(0);
            buttonRequest.setVisibility(View.VISIBLE);
            getDriverRequestStatus();
        }
    }

    /**
     * Rebuilds the date list over the same eodOptionsPojos with a new adapter. The new layout
     * manager, unlike the one from init, does not stack from the end. The change-date link is
     * shown with the list.
     */
    private void showScheduledDaysList() {
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerViewScheduleDates.setLayoutManager(mLayoutManager);
        recyclerViewScheduleDates.setItemAnimator(new DefaultItemAnimator());
        recyclerViewSlots.setNestedScrollingEnabled(false);
        sceduledCalanderDaysAdapter = new SceduledCalanderDaysAdapter(getActivity(), eodOptionsPojos, this);
        recyclerViewScheduleDates.setAdapter(sceduledCalanderDaysAdapter);
        txtChangeDate.setVisibility(View.VISIBLE);
        recyclerViewScheduleDates.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the server to cancel the pending instant request identified by InstantOrderRequestID.
     * On success it stops the timer without onFinish, so no status poll follows, and it closes the
     * waiting popup.
     */
    private void cancelInstantOrderDriverRequest() {
        pDialog.setTitle("Loading....");
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.parcelhub.example/app/Instant_Order_Request_Status_Cancelled", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The screen may have been left before the answer came.
                if (!isAdded()) {
                    return;
                }
                Log.v("deliveryPricing", "Roles Response: " + response);
                try {
                    JSONObject jresponse = new JSONObject(response);
                    boolean success = jresponse.getBoolean("success");
                    if (success) {
                        pDialog.dismiss();
                        // Builder settings apply only to dialogs created from the builder
                        // afterwards. The popup already on screen keeps the setting it was created
                        // with.
                        dialogBuilder.setCancelable(true);
                        isCancelledCalled = true;
                        buttonRequest.setVisibility(View.VISIBLE);
                        if (alertDialog.isShowing()) {
                            myCountDownTimer.cancel();
                            alertDialog.dismiss();
                        }
                        JSONObject extras = jresponse.getJSONObject("extras");
                    } else {
                        pDialog.dismiss();
                        dialogBuilder.setCancelable(true);
                        Log.v("responce", "erro4");
                        JSONObject extras = jresponse.getJSONObject("extras");
                        int msg = extras.getInt("msg");
                        // Messages 5 and 6 are treated as an expired session. The login screen
                        // opens with a cleared task and this activity finishes. Any other code
                        // indexes AllVariables.ApiMessages for the alert text.
                        if (msg == 6 || msg == 5) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(getActivity(), LoginScreenActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            getActivity().finish();
                        } else {
                            mCommonMethods.showalert(AllVariables.ApiMessages[msg]);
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
        // Each try waits up to 100000 ms before Volley retries with its default retry count and
        // backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every request in this fragment uses the shared queue with the same tag string.
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Sends the instant driver request for the current quote. On success it records
     * InstantOrderRequestID in the field, the order and preferences. With showPopup true it opens
     * a new waiting popup and timer. With false it only restarts the timer, reusing the popup
     * views already on screen; getDriverRequestStatus uses that path to re-send while the popup is
     * still showing.
     */
    private void getDriverRequestAvailable(boolean showPopup) {
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.parcelhub.example/app/Instant_Order_Send_Driver_Request", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The screen may have been left before the answer came.
                if (!isAdded()) {
                    return;
                }
                Log.v("deliveryPricing", "Roles Response: " + response);
                try {
                    JSONObject jresponse = new JSONObject(response);
                    boolean success = jresponse.getBoolean("success");
                    if (success) {
                        pDialog.dismiss();
                        JSONObject extras = jresponse.getJSONObject("extras");
                        // A successful call can still refuse the order. Whether_Order_Can_Place
                        // false only shows a toast and brings back the request button.
                        boolean whetherOrderCanPlace = extras.getBoolean("Whether_Order_Can_Place");
                        if (whetherOrderCanPlace) {
                            buttonRequest.setVisibility(View.VISIBLE);
                            InstantOrderRequestID = extras.getString("InstantOrderRequestID");
                            sendPackageOrderPojo.setInstantOrderRequestID(InstantOrderRequestID);
                            mAllsharedPreference.setInstantOrderRequestID(InstantOrderRequestID);
                            if (showPopup) {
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
                        buttonRequest.setVisibility(View.VISIBLE);
                        Log.v("responce", "erro4");
                        JSONObject extras = jresponse.getJSONObject("extras");
                        int msg = extras.getInt("msg");
                        if (msg == 6 || msg == 5) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(getActivity(), LoginScreenActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            getActivity().finish();
                        } else {
                            mCommonMethods.showalert(AllVariables.ApiMessages[msg]);
                        }

                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    buttonRequest.setVisibility(View.VISIBLE);
                    Log.v("responcedf", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                buttonRequest.setVisibility(View.VISIBLE);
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
                // getParams is called when Volley sends the request, so the price and payment type
                // are read at send time, not when this method was called.
                params.put("Customer_Selected_Price", sendPackageOrderPojo.getFinalPrice());
                params.put("Whether_Discount_Apply", "false");

                // Online payment (1) maps to Order_Type "2", and payment types 2 and 3 map to "1".
                // Any other payment type, such as 0 before a choice, sends no Order_Type.
                if (sendPackageOrderPojo.getPaymentType() == 1) {
                    params.put("Order_Type", "2");
                } else if (sendPackageOrderPojo.getPaymentType() == 2 || sendPackageOrderPojo.getPaymentType() == 3) {
                    params.put("Order_Type", "1");
                }
                params.put("UserDiscountID", "");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Asks whether a driver took InstantOrderRequestID. If one did, the driver is stored in the
     * order, the countdown popup closes, and the assigned-driver popup is shown. If not, and the
     * countdown popup is still showing, the request is re-sent without a new popup. The wait then
     * repeats until a driver accepts or the user cancels.
     */
    private void getDriverRequestStatus() {
        pDialog.setTitle("Loading....");
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.parcelhub.example/app/Instant_Order_Request_Status", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The screen may have been left before the answer came.
                if (!isAdded()) {
                    return;
                }
                Log.v("deliveryPricing", "Roles Response: " + response);
                try {
                    JSONObject jresponse = new JSONObject(response);
                    boolean success = jresponse.getBoolean("success");
                    if (success) {
                        pDialog.dismiss();
                        dialogBuilder.setCancelable(true);
                        JSONObject extras = jresponse.getJSONObject("extras");
                        boolean Whether_Order_Status_Accepted = extras.getBoolean("Whether_Order_Status_Accepted");
                        if (Whether_Order_Status_Accepted) {
                            JSONObject dataObject = extras.getJSONObject("Data");
                            DriverPojo driverPojo = new DriverPojo();
                            String DriverID = dataObject.getString("DriverID");
                            sendPackageOrderPojo.setDriverID(DriverID);
                            String Driver_Name = dataObject.getString("Driver_Name");
                            String Driver_Phone_Number = dataObject.getString("Driver_Phone_Number");
                            String Driver_EmailID = dataObject.getString("Driver_EmailID");
                            String Vehicle_Name = dataObject.getString("Vehicle_Name");
                            String VehicleNumber = dataObject.getString("VehicleNumber");
                            boolean ImageAvailable = dataObject.getBoolean("ImageAvailable");
                            // ImageData and all five image sizes are read even when ImageAvailable
                            // is false. If any key is missing, the JSONException is caught, and no
                            // driver popup appears.
                            JSONObject ImageData = dataObject.getJSONObject("ImageData");
                            String ImageId = ImageData.getString("ImageID");
                            String Image50 = ImageData.getString("Image50");
                            String Image100 = ImageData.getString("Image100");
                            String Image250 = ImageData.getString("Image250");
                            String Image550 = ImageData.getString("Image550");
                            String Image900 = ImageData.getString("Image900");
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            driverPojo.setDriverID(DriverID);
                            driverPojo.setDriver_Name(Driver_Name);
                            driverPojo.setDriver_Phone_Number(Driver_Phone_Number);
                            driverPojo.setVehicleNumber(VehicleNumber);
                            driverPojo.setVehicle_Name(Vehicle_Name);
                            driverPojo.setImageAvailable(ImageAvailable);
                            // The 900-size image is stored as the driver's original image; the
                            // smaller sizes are read but not stored.
                            driverPojo.setImageOriginal(Image900);
                            sendPackageOrderPojo.setDriverPojo(driverPojo);
                            txtDriverResponseStatus.setVisibility(View.GONE);
                            assignedDriverPopuip(dataObject);
                            Toast.makeText(mContext, "Driver Accepted Your Order", Toast.LENGTH_SHORT).show();
                        } else {
                            dialogBuilder.setCancelable(false);
                            if (alertDialog.isShowing()) {
                                getDriverRequestAvailable(false);
                            }
                            // An expired request clears the status text. An unexpired one shows a
                            // waiting message. Both show the request button again.
                            boolean Whether_Expired = extras.getBoolean("Whether_Expired");
                            if (Whether_Expired) {
                                txtDriverResponseStatus.setVisibility(View.VISIBLE);
                                txtDriverResponseStatus.setText(" ");
                                buttonRequest.setVisibility(View.VISIBLE);
                            } else {
                                txtDriverResponseStatus.setVisibility(View.VISIBLE);
                                buttonRequest.setVisibility(View.VISIBLE);
                                txtDriverResponseStatus.setText("No Drivers Found Please Wait..");
                            }


                        }
                    } else {
                        pDialog.dismiss();
                        Log.v("responce", "erro4");
                        JSONObject extras = jresponse.getJSONObject("extras");
                        int msg = extras.getInt("msg");
                        buttonRequest.setVisibility(View.VISIBLE);

                        if (msg == 6 || msg == 5) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(getActivity(), LoginScreenActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            getActivity().finish();
                        } else {

                            mCommonMethods.showalert(AllVariables.ApiMessages[msg]);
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
                mCommonMethods.showToast("No Internet Connection please try again");
                buttonRequest.setVisibility(View.VISIBLE);
                pDialog.dismiss();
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
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }


    /**
     * Loads the time windows for one date. The list is cleared, a new two-column adapter is set,
     * and proceed is hidden before the call, so the previous date's slots and slot choice cannot
     * be used meanwhile. Coordinates come from the stored pickup and drop address objects, which
     * must be set.
     */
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
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.parcelhub.example/app/Send_All_SP_SD_Available_Windows", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The screen may have been left before the answer came.
                if (!isAdded()) {
                    return;
                }
                pDialog.dismiss();
                Log.v("deliveryPricing", "Roles Response: " + response);
                try {
                    JSONObject jresponse = new JSONObject(response);
                    boolean success = jresponse.getBoolean("success");
                    if (success) {
                        JSONObject extras = jresponse.getJSONObject("extras");
                        String UserSlotRequestID = extras.getString("UserSlotRequestID");
                        boolean Whether_Slots_Available = extras.getBoolean("Whether_Slots_Available");
                        JSONArray jsonArray = extras.getJSONArray("Data");
                        // An empty Data array hides the grid with a toast. The loop below then
                        // adds nothing.
                        if (jsonArray.length() == 0) {
                            Toast.makeText(mContext, "Sorry,Slots are not available on this day", Toast.LENGTH_SHORT).show();
                            recyclerViewSlots.setVisibility(View.GONE);
                        } else {
                            recyclerViewSlots.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            WindowsSlotPojo windowsSlotPojo = new WindowsSlotPojo();
                            // Each slot records its index and the response-wide UserSlotRequestID,
                            // so a chosen slot carries the request ID from its own lookup.
                            windowsSlotPojo.setPosition(i);
                            String WindowID = jsonObject.getString("WindowID");
                            windowsSlotPojo.setWindowID(WindowID);
                            windowsSlotPojo.setUserSlotRequestID(UserSlotRequestID);
                            String Start_at = jsonObject.getString("Start_at");
                            windowsSlotPojo.setStart_at(Start_at);
                            String End_at = jsonObject.getString("End_at");
                            windowsSlotPojo.setEnd_at(End_at);
                            String Slot_Time_Filling_Percentage = jsonObject.getString("Slot_Time_Filling_Percentage");
                            windowsSlotPojo.setSlot_Time_Filling_Percentage(Slot_Time_Filling_Percentage);
                            String Slot_Weight_Filling_Percentage = jsonObject.getString("Slot_Weight_Filling_Percentage");
                            windowsSlotPojo.setSlot_Weight_Filling_Percentage(Slot_Weight_Filling_Percentage);
                            boolean Slot_Available = jsonObject.getBoolean("Slot_Available");
                            windowsSlotPojo.setSlot_Available(Slot_Available);
                            windowsSlotPojos.add(windowsSlotPojo);
                            windowsSlotAdapter.notifyDataSetChanged();
                        }
                        pDialog.dismiss();
                        scrollToEnd();
                    } else {
                        pDialog.dismiss();
                        Log.v("responce", "erro4");
                        JSONObject extras = jresponse.getJSONObject("extras");
                        int msg = extras.getInt("msg");
                        if (msg == 6 || msg == 5) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(getActivity(), LoginScreenActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            getActivity().finish();
                        } else {

                            mCommonMethods.showalert(AllVariables.ApiMessages[msg]);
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
                mCommonMethods.showToast("No Internet Connection please try again");
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                params.put("Package_Volume_Weight", sendPackageOrderPojo.getPackageWeight());
                params.put("plat", sendPackageOrderPojo.getPickAddressPojo().getLatitude());
                params.put("plng", sendPackageOrderPojo.getPickAddressPojo().getLongitude());
                params.put("dlat", sendPackageOrderPojo.getDropAddressPojo().getLatitude());
                params.put("dlng", sendPackageOrderPojo.getDropAddressPojo().getLongitude());
                params.put("PriceQuoteID", PriceQuoteID);
                params.put("Schedule_Date", Schedule_Date);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * eodOptionsPojos, scheduledOnlinePricePojos and pricingDetailsPojos are emptied before the
     * request so a new quote does not add to the old one. The response is handed to
     * setPricingDetailsValues, which dismisses the progress dialog only after a full parse.
     */
    private void getDeliveryPricing() {
        pDialog.setTitle("Loading....");
        pDialog.show();
        eodOptionsPojos.clear();
        scheduledOnlinePricePojos.clear();
        pricingDetailsPojos.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.parcelhub.example/app/Common_Single_Pickup_Multiple_Delivery_and_Multiple_Pickup_Single_Delivery_Pricing",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The screen may have been left before the answer came.
                        if (!isAdded()) {
                            return;
                        }
                        // The response is parsed before it is logged, so a parse failure still
                        // leaves the raw response in the log.
                        setPricingDetailsValues(response);
                        Log.v("deliveryPricing", "Roles Response: " + response);


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("deliveryPricing", error.toString());
                mCommonMethods.showToast("No Internet Connection please try again");
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                params.put("Sub_Trip_Type", "1");
                // Boolean flags go as the strings "true" and "false".
                params.put("Whether_2_Wheeler_Pickup", String.valueOf(whether2WheelerPickup));
                // Bracketed keys send a one-element array in form encoding, with entry 0
                // describing this single pickup and drop.
                params.put("Pricing_Module_Array[0][Package_Volume_Weight]", sendPackageOrderPojo.getPackageWeight());
                params.put("Pricing_Module_Array[0][CategoryID]", sendPackageOrderPojo.getMaterialSubItemPojo().getCategoryID());
                params.put("Pricing_Module_Array[0][ItemID]", sendPackageOrderPojo.getMaterialSubItemPojo().getItemID());
                params.put("Pricing_Module_Array[0][Item_Price]", "0");

                params.put("Pricing_Module_Array[0][dlat]", sendPackageOrderPojo.getDropAddressPojo().getLatitude());
                params.put("Pricing_Module_Array[0][dlng]", sendPackageOrderPojo.getDropAddressPojo().getLongitude());
                // The same address string goes as both flat details and address.
                params.put("Pricing_Module_Array[0][dFlat_Details]", sendPackageOrderPojo.getDropAddressPojo().getAddress());
                params.put("Pricing_Module_Array[0][dAddress]", sendPackageOrderPojo.getDropAddressPojo().getAddress());
                params.put("Pricing_Module_Array[0][dLandmark]", sendPackageOrderPojo.getDropAddressPojo().getLandmark());
                params.put("Pricing_Module_Array[0][dPlaceID]", "");
                // The country code is fixed at "+91" for both contacts.
                params.put("Pricing_Module_Array[0][dCountryCode]", "+91");

                params.put("Pricing_Module_Array[0][dName]", sendPackageOrderPojo.getDropContactPojo().getContactName());
                params.put("Pricing_Module_Array[0][dPhoneNumber]", sendPackageOrderPojo.getDropContactPojo().getContactPhoneNumber());

                params.put("Pricing_Module_Array[0][plat]", sendPackageOrderPojo.getPickAddressPojo().getLatitude());
                params.put("Pricing_Module_Array[0][plng]", sendPackageOrderPojo.getPickAddressPojo().getLongitude());
                params.put("Pricing_Module_Array[0][pFlat_Details]", sendPackageOrderPojo.getPickAddressPojo().getAddress());
                params.put("Pricing_Module_Array[0][pAddress]", sendPackageOrderPojo.getPickAddressPojo().getAddress());
                params.put("Pricing_Module_Array[0][pLandmark]", sendPackageOrderPojo.getPickAddressPojo().getLandmark());
                params.put("Pricing_Module_Array[0][Item_Description_User]", "");
                params.put("Pricing_Module_Array[0][pPlaceID]", "");
                params.put("Pricing_Module_Array[0][pCountryCode]", "+91");

                params.put("Pricing_Module_Array[0][pName]", sendPackageOrderPojo.getPickContactPojo().getContactName());
                params.put("Pricing_Module_Array[0][pPhoneNumber]", sendPackageOrderPojo.getPickContactPojo().getContactPhoneNumber());

                params.put("Pricing_Module_Array[0][Image_Available]", String.valueOf(sendPackageOrderPojo.isPackageImageAdded()));
                params.put("Pricing_Module_Array[0][Whether_Dimensions_Available]", String.valueOf(sendPackageOrderPojo.isPackageVolumeAdded()));
                // The ImageID is sent only while the image flag is true. After a delete, the
                // stored ID is replaced by an empty string here.
                if (sendPackageOrderPojo.isPackageImageAdded()) {
                    params.put("Pricing_Module_Array[0][ImageID]", sendPackageOrderPojo.getImageId());
                } else {
                    params.put("Pricing_Module_Array[0][ImageID]", "");
                }

                params.put("Pricing_Module_Array[0][Dimensions_Type]", "1");
                // The single seek bar value is used for length, breadth and height alike, so a
                // volume of 40 sends 40, 40 and 40. Without a volume, all three are empty.
                if (sendPackageOrderPojo.isPackageVolumeAdded()) {
                    params.put("Pricing_Module_Array[0][Length]", sendPackageOrderPojo.getPackageVolume());
                    params.put("Pricing_Module_Array[0][Breadth]", sendPackageOrderPojo.getPackageVolume());
                    params.put("Pricing_Module_Array[0][Height]", sendPackageOrderPojo.getPackageVolume());
                } else {
                    params.put("Pricing_Module_Array[0][Dimensions_Type]", "1");
                    params.put("Pricing_Module_Array[0][Length]", "");
                    params.put("Pricing_Module_Array[0][Breadth]", "");
                    params.put("Pricing_Module_Array[0][Height]", "");
                }
                return params;
            }
        };
        // This request goes through Vconnection instead of AppController and sets no retry policy,
        // so Volley's default timeout and retry apply.
        Vconnection.getnInstance(getContext()).addRequestQue(stringRequest);
    }

    /**
     * Restores an order from the first element of the Data array, reading Item_Information,
     * Pickup_Information and Drop_Information. The constructor flags and the setters after it
     * together decide whether the six-flag check at the end shows the pricing button. The weight
     * list opens scrolled to the stored weight. A JSON error stops the fill part way and is
     * logged.
     */
    private void setReOrderData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            Log.v("ReOrderData", jsonObject.toString());
            JSONArray array = jsonObject.getJSONArray("Data");
            JSONObject items = array.getJSONObject(0).getJSONObject("Item_Information");
            JSONObject pickUpInfo = array.getJSONObject(0).getJSONObject("Pickup_Information");
            JSONObject dropInfo = array.getJSONObject(0).getJSONObject("Drop_Information");
            sendPackageOrderPojo = new SendPackageOrderPojo(true, true, true,
                    true, true, false, true, false,
                    false, false);
            AddressPojo pickUpAddress = new AddressPojo();
            AddressPojo dropAddress = new AddressPojo();
            ContactPojo pickupContactPojo = new ContactPojo();
            ContactPojo dropContactPojo = new ContactPojo();
            MaterialSubItemPojo materialSubItemPojo = new MaterialSubItemPojo();

            materialSubItemPojo.setCategoryID(items.getString("CategoryID"));
            materialSubItemPojo.setItemID(items.getString("ItemID"));
            materialSubItemPojo.setItem_Weight(items.getString("Item_Gross_Weight"));
            sendPackageOrderPojo.setPackageWeight(items.getString("Item_Gross_Weight"));
            sendPackageOrderPojo.setMaterialSubItemPojo(materialSubItemPojo);
            layoutAddPackageWeight.setVisibility(View.GONE);
            layoutAddPackageWeightPopUp.setVisibility(View.VISIBLE);
            // The gross weight must be an integer string, because it is parsed straight into a
            // list index.
            recyclerView.scrollToPosition(Integer.parseInt(sendPackageOrderPojo.getPackageWeight()));
            txtPackageWeight.setText(String.valueOf(materialSubItemPojo.getItem_Weight()));
            txtPackageWeightFinal.setText(String.valueOf(materialSubItemPojo.getItem_Weight()));
            txtMaterialType.setText(items.getString("Item_Name"));

            pickupContactPojo.setContactName(pickUpInfo.getString("Name"));
            pickupContactPojo.setContactPhoneNumber(pickUpInfo.getString("PhoneNumber"));
            pickUpAddress.setAddress(pickUpInfo.getString("Address"));
            pickUpAddress.setLandmark(pickUpInfo.getString("Landmark"));
            pickUpAddress.setLatitude(pickUpInfo.getString("lat"));
            pickUpAddress.setLongitude(pickUpInfo.getString("lng"));
            pickupContactPojo.setAddressPojo(pickUpAddress);
            edtPickContactName.setText(pickupContactPojo.getContactName());
            edtPickContactNumber.setText(pickupContactPojo.getContactPhoneNumber());
            txtViewPickupContact.setText(pickupContactPojo.getContactName() + "  ," + pickupContactPojo.getContactPhoneNumber());
            sendPackageOrderPojo.setPickContact(pickupContactPojo.getContactName() + "  ," + pickupContactPojo.getContactPhoneNumber());
            sendPackageOrderPojo.setPickContactPojo(pickupContactPojo);
            sendPackageOrderPojo.setPickAddressPojo(pickUpAddress);
            txtPickUpLocation.setText(pickUpAddress.getAddress());


            txtViewPickupContact.setVisibility(View.VISIBLE);
            layoutAddPickContactDetails.setVisibility(View.GONE);
            layoutPickupContact.setVisibility(View.VISIBLE);
            //drop
            dropContactPojo.setContactName(dropInfo.getString("Name"));
            dropContactPojo.setContactPhoneNumber(dropInfo.getString("PhoneNumber"));
            dropAddress.setAddress(dropInfo.getString("Address"));
            dropAddress.setLandmark(dropInfo.getString("Landmark"));
            dropAddress.setLatitude(dropInfo.getString("lat"));
            dropAddress.setLongitude(dropInfo.getString("lng"));
            dropContactPojo.setAddressPojo(dropAddress);
            txtViewDropContact.setVisibility(View.VISIBLE);
            layoutAddDropContactDetails.setVisibility(View.GONE);
            layoutDropContact.setVisibility(View.VISIBLE);
            edtDropContactName.setText(dropContactPojo.getContactName());
            edtDropContactNumber.setText(dropContactPojo.getContactPhoneNumber());
            txtViewDropContact.setText(dropContactPojo.getContactName() + "  ," + dropContactPojo.getContactPhoneNumber());
            sendPackageOrderPojo.setDropContact(dropContactPojo.getContactName() + "  ," + dropContactPojo.getContactPhoneNumber());
            sendPackageOrderPojo.setDropContactPojo(dropContactPojo);
            sendPackageOrderPojo.setPickContactAdded(true);
            sendPackageOrderPojo.setDropContactAdded(true);
            sendPackageOrderPojo.setPickLocationAdded(true);
            sendPackageOrderPojo.setDropContactAdded(true);
            sendPackageOrderPojo.setMaterialTypeAdded(true);
            sendPackageOrderPojo.setPackageWeightAdded(true);
            sendPackageOrderPojo.setDropAddressPojo(dropContactPojo.getAddressPojo());
            txtAddDropLocation.setText(dropContactPojo.getAddressPojo().getAddress());
            if (sendPackageOrderPojo.isPickContactAdded() && sendPackageOrderPojo.isDropContactAdded() && sendPackageOrderPojo.isPickLocationAdded()
                    && sendPackageOrderPojo.isDropLocationAdded() && sendPackageOrderPojo.isPackageWeightAdded()
                    && sendPackageOrderPojo.isMaterialTypeAdded()) {
                buttonGetPricingDetails.setVisibility(View.VISIBLE);
                scrollToEnd();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same restore as setReOrderData, but every field is a flat p- or d-prefixed key on the first
     * element of Order_Input_Information.
     */
    private void setReorderDataForPayment(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            Log.v("ReOrderData", jsonObject.toString());
            JSONObject items = jsonObject.getJSONArray("Order_Input_Information").getJSONObject(0);
            sendPackageOrderPojo = new SendPackageOrderPojo(true, true, true,
                    true, true, false, true, false,
                    false, false);
            AddressPojo pickUpAddress = new AddressPojo();
            AddressPojo dropAddress = new AddressPojo();
            ContactPojo pickupContactPojo = new ContactPojo();
            ContactPojo dropContactPojo = new ContactPojo();
            MaterialSubItemPojo materialSubItemPojo = new MaterialSubItemPojo();

            materialSubItemPojo.setCategoryID(items.getString("CategoryID"));
            materialSubItemPojo.setItemID(items.getString("ItemID"));
            materialSubItemPojo.setItem_Weight(items.getString("Item_Gross_Weight"));
            sendPackageOrderPojo.setPackageWeight(items.getString("Item_Gross_Weight"));
            sendPackageOrderPojo.setMaterialSubItemPojo(materialSubItemPojo);
            layoutAddPackageWeight.setVisibility(View.GONE);
            layoutAddPackageWeightPopUp.setVisibility(View.VISIBLE);
            recyclerView.scrollToPosition(Integer.parseInt(sendPackageOrderPojo.getPackageWeight()));
            txtPackageWeight.setText(String.valueOf(materialSubItemPojo.getItem_Weight()));
            txtPackageWeightFinal.setText(String.valueOf(materialSubItemPojo.getItem_Weight()));
            txtMaterialType.setText(items.getString("Item_Name"));

            pickupContactPojo.setContactName(items.getString("pName"));
            pickupContactPojo.setContactPhoneNumber(items.getString("pPhoneNumber"));
            pickUpAddress.setAddress(items.getString("pAddress"));
            pickUpAddress.setLandmark(items.getString("pLandmark"));
            pickUpAddress.setLatitude(items.getString("plat"));
            pickUpAddress.setLongitude(items.getString("plng"));
            pickupContactPojo.setAddressPojo(pickUpAddress);
            edtPickContactName.setText(pickupContactPojo.getContactName());
            edtPickContactNumber.setText(pickupContactPojo.getContactPhoneNumber());
            txtViewPickupContact.setText(pickupContactPojo.getContactName() + "  ," + pickupContactPojo.getContactPhoneNumber());
            sendPackageOrderPojo.setPickContact(pickupContactPojo.getContactName() + "  ," + pickupContactPojo.getContactPhoneNumber());
            sendPackageOrderPojo.setPickContactPojo(pickupContactPojo);
            sendPackageOrderPojo.setPickAddressPojo(pickUpAddress);
            txtPickUpLocation.setText(pickUpAddress.getAddress());


            txtViewPickupContact.setVisibility(View.VISIBLE);
            layoutAddPickContactDetails.setVisibility(View.GONE);
            layoutPickupContact.setVisibility(View.VISIBLE);
            //drop
            dropContactPojo.setContactName(items.getString("dName"));
            dropContactPojo.setContactPhoneNumber(items.getString("dPhoneNumber"));
            dropAddress.setAddress(items.getString("dAddress"));
            dropAddress.setLandmark(items.getString("dLandmark"));
            dropAddress.setLatitude(items.getString("dlat"));
            dropAddress.setLongitude(items.getString("dlng"));
            dropContactPojo.setAddressPojo(dropAddress);
            txtViewDropContact.setVisibility(View.VISIBLE);
            layoutAddDropContactDetails.setVisibility(View.GONE);
            layoutDropContact.setVisibility(View.VISIBLE);
            edtDropContactName.setText(dropContactPojo.getContactName());
            edtDropContactNumber.setText(dropContactPojo.getContactPhoneNumber());
            txtViewDropContact.setText(dropContactPojo.getContactName() + "  ," + dropContactPojo.getContactPhoneNumber());
            sendPackageOrderPojo.setDropContact(dropContactPojo.getContactName() + "  ," + dropContactPojo.getContactPhoneNumber());
            sendPackageOrderPojo.setDropContactPojo(dropContactPojo);
            sendPackageOrderPojo.setPickContactAdded(true);
            sendPackageOrderPojo.setDropContactAdded(true);
            sendPackageOrderPojo.setPickLocationAdded(true);
            sendPackageOrderPojo.setDropContactAdded(true);
            sendPackageOrderPojo.setMaterialTypeAdded(true);
            sendPackageOrderPojo.setPackageWeightAdded(true);
            sendPackageOrderPojo.setDropAddressPojo(dropContactPojo.getAddressPojo());
            txtAddDropLocation.setText(dropContactPojo.getAddressPojo().getAddress());
            if (sendPackageOrderPojo.isPickContactAdded() && sendPackageOrderPojo.isDropContactAdded() && sendPackageOrderPojo.isPickLocationAdded()
                    && sendPackageOrderPojo.isDropLocationAdded() && sendPackageOrderPojo.isPackageWeightAdded()
                    && sendPackageOrderPojo.isMaterialTypeAdded()) {
                buttonGetPricingDetails.setVisibility(View.VISIBLE);
                scrollToEnd();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * Parses a quote in a fixed order: service flags and quote ID, online instant, online
     * per-date, cash scheduled, then cash instant. Each cash section has a non-split price and a
     * list of split route prices with their total. Any missing key throws before the views change.
     */
    private void setPricingDetailsValues(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject extras = jsonObject.getJSONObject("extras");
            boolean Whether_Complete_Pricing_Available = extras.getBoolean("Whether_Complete_Pricing_Available");
            JSONObject modulePriceInfo = extras.getJSONObject("Order_Setting_Data");
            Whether_Gig = modulePriceInfo.getBoolean("Whether_Gig");
            Whether_Schedule = modulePriceInfo.getBoolean("Whether_Schedule");
            boolean Whether_Offer = modulePriceInfo.getBoolean("Whether_Offer");
            boolean Whether_Insurance = modulePriceInfo.getBoolean("Whether_Insurance");
            PriceQuoteID = extras.getString("PriceQuoteID");
            sendPackageOrderPojo.setWhether_Insurance(Whether_Insurance);
            sendPackageOrderPojo.setWhether_Offer(Whether_Offer);
            sendPackageOrderPojo.setPriceQuoteID(PriceQuoteID);
            Whether_Gig = modulePriceInfo.getBoolean("Whether_Gig");
            Whether_Schedule = modulePriceInfo.getBoolean("Whether_Schedule");
            // A service that is not offered is greyed out. Its tap in onClick then shows a toast
            // instead of selecting it.
            if (!Whether_Schedule) {
                imageViewSchedule.setColorFilter(ContextCompat.getColor(getContext(), R.color.greyish_two), PorterDuff.Mode.SRC_IN);
            }
            if (!Whether_Gig) {
                imageViewPickupNow.setColorFilter(ContextCompat.getColor(getContext(), R.color.greyish_two), PorterDuff.Mode.SRC_IN);
            }

            //  Online Pricing Information Start
            JSONObject onlinePriceInfo = extras.getJSONObject("Online_Pricing_Information");
            JSONObject instantPricingInfo = onlinePriceInfo.getJSONObject("Instant_Pricing_Information");
            instantOnlinePojo = new InstantOnlinePricePojo();
            instantOnlinePojo.setPriceAvailable(instantPricingInfo.getBoolean("PriceAvailable"));
            instantOnlinePojo.setBase_Price(instantPricingInfo.getString("Base_Price"));
            instantOnlinePojo.setFinal_Delivery_Price(instantPricingInfo.getString("Final_Delivery_Price"));
            instantOnlinePojo.setOperation_Amount(instantPricingInfo.getString("Operation_Amount"));
            instantOnlinePojo.setDiscount_Percentage(instantPricingInfo.getString("Discount_Percentage"));

            JSONArray schedulePriceArrayOnline = onlinePriceInfo.getJSONArray("Schedule_Pricing_Information");
            // eodOptionsPojos and scheduledOnlinePricePojos are filled in step, so index j in both
            // lists refers to the same date. Both were cleared in getDeliveryPricing before the
            // request.
            for (int j = 0; j < schedulePriceArrayOnline.length(); j++) {
                JSONObject onlineSchedulePricingObject = schedulePriceArrayOnline.getJSONObject(j);
                EOD_Options_Pojo eod_options_pojo = new EOD_Options_Pojo();
                eod_options_pojo.setPosition(j);
                eod_options_pojo.setStrDate(onlineSchedulePricingObject.getString("Date"));
                eod_options_pojo.setStrEstimatedCost(onlineSchedulePricingObject.getString("Final_Delivery_Price"));
                eod_options_pojo.setStrOperationCost(onlineSchedulePricingObject.getString("Operation_Amount"));
                ScheduledOnlinePricePojo scheduledOnlinePricePojo = new ScheduledOnlinePricePojo();
                scheduledOnlinePricePojo.setBase_Price(onlineSchedulePricingObject.getString("Base_Price"));
                scheduledOnlinePricePojo.setFinal_Delivery_Price(onlineSchedulePricingObject.getString("Final_Delivery_Price"));
                scheduledOnlinePricePojo.setOperation_Amount(onlineSchedulePricingObject.getString("Operation_Amount"));
                scheduledOnlinePricePojo.setDiscount_Percentage(onlineSchedulePricingObject.getString("Discount_Percentage"));
                scheduledOnlinePricePojo.setPriceAvailable(onlineSchedulePricingObject.getBoolean("PriceAvailable"));
                scheduledOnlinePricePojos.add(scheduledOnlinePricePojo);
                eodOptionsPojos.add(eod_options_pojo);
            }
            //  Online Pricing Information END
            //  Cash Pricing Information Start

            JSONObject cashPriceInfo = extras.getJSONObject("Cash_Pricing_Information");
            JSONObject scheduledCashPriceObject = cashPriceInfo.getJSONObject("Schedule_Pricing_Information");
            scheduledCashPricePojo = new ScheduledCashPricePojo();
            JSONObject nonSplitPricingInformation = scheduledCashPriceObject.getJSONObject("Non_Split_Pricing_Information");
            NonSplitPricePojo nonSplitPricePojo = new NonSplitPricePojo();
            nonSplitPricePojo.setPriceAvailable(nonSplitPricingInformation.getBoolean("PriceAvailable"));
            nonSplitPricePojo.setBase_Price(nonSplitPricingInformation.getString("Base_Price"));
            nonSplitPricePojo.setOperation_Amount(nonSplitPricingInformation.getString("Operation_Amount"));
            nonSplitPricePojo.setFinal_Delivery_Price(nonSplitPricingInformation.getString("Final_Delivery_Price"));
            nonSplitPricePojo.setDiscount_Percentage(nonSplitPricingInformation.getString("Discount_Percentage"));

            JSONObject splitPricingInfo = scheduledCashPriceObject.getJSONObject("Split_Pricing_Information");
            List<SplitPricingPojo> splitPricingPojos = new ArrayList<>();
            JSONArray cashPriceArray = splitPricingInfo.getJSONArray("Price_Data_Array");
            for (int i = 0; i < cashPriceArray.length(); i++) {
                SplitPricingPojo splitPricingPojo = new SplitPricingPojo();
                JSONObject priceObject = cashPriceArray.getJSONObject(i);
                splitPricingPojo.setRoute_Number(priceObject.getInt("Route_Number"));
                splitPricingPojo.setBase_Price(priceObject.getString("Base_Price"));
                splitPricingPojo.setDiscount_Percentage(priceObject.getString("Discount_Percentage"));
                splitPricingPojo.setOrder_Number(priceObject.getInt("Order_Number"));
                splitPricingPojo.setPriceAvailable(priceObject.getBoolean("PriceAvailable"));
                splitPricingPojo.setFinal_Delivery_Price(priceObject.getString("Final_Delivery_Price"));
                splitPricingPojo.setOperation_Amount(priceObject.getString("Operation_Amount"));
                splitPricingPojos.add(splitPricingPojo);
            }
            scheduledCashPricePojo.setNonSplitPricePojo(nonSplitPricePojo);
            scheduledCashPricePojo.setSplitPricingPojoList(splitPricingPojos);
            // The scheduled cash pojo's own final price is the split total. The non-split final
            // price is kept separately in its NonSplitPricePojo.
            scheduledCashPricePojo.setFinal_Delivery_Price(splitPricingInfo.getString("Total_Final_Delivery_Price"));

            //  Cash Pricing Information Instant Start
            JSONObject instantCashPriceInfoObject = cashPriceInfo.getJSONObject("Instant_Pricing_Information");
            instantCashPricePojo = new InstantCashPricePojo();
            JSONObject instantNonSplitPricingInformation = instantCashPriceInfoObject.getJSONObject("Non_Split_Pricing_Information");
            NonSplitPricePojo nonSplitPricingPojoInstantCash = new NonSplitPricePojo();
            nonSplitPricingPojoInstantCash.setPriceAvailable(instantNonSplitPricingInformation.getBoolean("PriceAvailable"));
            nonSplitPricingPojoInstantCash.setBase_Price(instantNonSplitPricingInformation.getString("Base_Price"));
            nonSplitPricingPojoInstantCash.setFinal_Delivery_Price(instantNonSplitPricingInformation.getString("Final_Delivery_Price"));
            nonSplitPricingPojoInstantCash.setOperation_Amount(instantNonSplitPricingInformation.getString("Operation_Amount"));
            nonSplitPricingPojoInstantCash.setDiscount_Percentage(instantNonSplitPricingInformation.getString("Discount_Percentage"));

            JSONObject splitPricingInformationInstantCash = instantCashPriceInfoObject.getJSONObject("Split_Pricing_Information");
            List<SplitPricingPojo> splitPricingPojoListInstantCash = new ArrayList<>();
            JSONArray cashPriceArrayInstantCash = splitPricingInformationInstantCash.getJSONArray("Price_Data_Array");
            for (int i = 0; i < cashPriceArrayInstantCash.length(); i++) {
                SplitPricingPojo splitPricingPojo = new SplitPricingPojo();
                JSONObject priceObject = cashPriceArrayInstantCash.getJSONObject(i);
                splitPricingPojo.setRoute_Number(priceObject.getInt("Route_Number"));
                splitPricingPojo.setBase_Price(priceObject.getString("Base_Price"));
                splitPricingPojo.setDiscount_Percentage(priceObject.getString("Discount_Percentage"));
                splitPricingPojo.setOrder_Number(priceObject.getInt("Order_Number"));
                splitPricingPojo.setPriceAvailable(priceObject.getBoolean("PriceAvailable"));
                splitPricingPojo.setFinal_Delivery_Price(priceObject.getString("Final_Delivery_Price"));
                splitPricingPojo.setOperation_Amount(priceObject.getString("Operation_Amount"));
                splitPricingPojoListInstantCash.add(splitPricingPojo);
            }
            instantCashPricePojo.setNonSplitPricePojo(nonSplitPricingPojoInstantCash);
            instantCashPricePojo.setSplitPricingPojoList(splitPricingPojoListInstantCash);
            instantCashPricePojo.setFinal_Delivery_Price(splitPricingInformationInstantCash.getString("Total_Final_Delivery_Price"));


            // Cash Pricing Information Instant END

            layoutViewFinalPrice.setVisibility(View.VISIBLE);
            buttonGetPricingDetails.setVisibility(View.GONE);
            layoutPricingDetails.setVisibility(View.VISIBLE);
            // With complete pricing, editing locks and payment and delivery count as chosen. If
            // instant is offered, the default is instant cash (delivery 1, payment 3). Otherwise,
            // if scheduling is offered, the default is scheduled online (delivery 2, payment 1).
            // Without complete pricing, the user picks both.
            if (Whether_Complete_Pricing_Available) {
                disableAddingViews = true;
                sendPackageOrderPojo.setPaymentTypeAdded(true);
                sendPackageOrderPojo.setDeliveryTypeAdded(true);
                buttonRequest.setVisibility(View.VISIBLE);
                if (Whether_Gig) {

                    sendPackageOrderPojo.setDeliveryType(1);
                    sendPackageOrderPojo.setPaymentType(3);
                    setDefaultInstantCashView();

                } else if (Whether_Schedule) {

                    sendPackageOrderPojo.setDeliveryType(2);
                    sendPackageOrderPojo.setPaymentType(1);
                    setNewViewsAccording();

                }

            }

            pDialog.dismiss();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The 100 ms delay lets the layout pass that follows visibility changes finish, so the scroll
     * reaches the new bottom.
     */
    private void scrollToEnd() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 100);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Type 1 reads the pickup fields and type 2 the drop fields, both trimmed. The number must be
     * exactly 10 characters; only the length is checked. If either field is empty, the
     * proceed-anyway popup shows instead. A valid entry stores a new ContactPojo and sets the
     * contact flag, without running the six-flag check.
     */
    private void validatePickerContactValues(int type) {
        String contactName = "";
        String contactNumber = "";
        if (type == 1) {
            contactName = edtPickContactName.getText().toString().trim();
            contactNumber = edtPickContactNumber.getText().toString().trim();
        } else if (type == 2) {
            contactName = edtDropContactName.getText().toString().trim();
            contactNumber = edtDropContactNumber.getText().toString().trim();
        }
        if (contactName.length() != 0 && contactNumber.length() != 0) {
            if (contactNumber.length() != 10) {
                Toast.makeText(getContext(), "Please enter a valid phone number", Toast.LENGTH_LONG).show();
            } else {
                if (type == 1) {
                    txtViewPickupContact.setText(contactName + "  ," + contactNumber);
                    txtViewPickupContact.setVisibility(View.VISIBLE);
                    layoutPickupContact.setVisibility(View.VISIBLE);
                    layoutAddPickContactDetails.setVisibility(View.GONE);

                    ContactPojo contactPojo = new ContactPojo();
                    contactPojo.setContactName(contactName);
                    contactPojo.setContactPhoneNumber(contactNumber);
                    sendPackageOrderPojo.setPickContact(contactName + "  ," + contactNumber);
                    sendPackageOrderPojo.setPickContactAdded(true);
                    sendPackageOrderPojo.setPickContactPojo(contactPojo);
                } else if (type == 2) {
                    txtViewDropContact.setText(contactName + "  ," + contactNumber);
                    txtViewDropContact.setVisibility(View.VISIBLE);
                    layoutDropContact.setVisibility(View.VISIBLE);
                    layoutAddDropContactDetails.setVisibility(View.GONE);
                    sendPackageOrderPojo.setDropContact(contactName + "  ," + contactNumber);
                    sendPackageOrderPojo.setDropContactAdded(true);
                    ContactPojo contactPojo = new ContactPojo();
                    contactPojo.setContactName(contactName);
                    contactPojo.setContactPhoneNumber(contactNumber);
                    sendPackageOrderPojo.setDropContactPojo(contactPojo);
                }
            }
        } else {
            ShowValidationAlert(type);
        }

    }

    /**
     * Yes closes the inline editor without storing anything, so the contact flag keeps its earlier
     * value. The "No" label sits in the positive slot and only dismisses.
     */
    public void ShowValidationAlert(int type) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Do you want to proceed without entering all details ?")
                .setCancelable(false)
                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        if (type == 1) {
                            layoutPickupContact.setVisibility(View.VISIBLE);
                            layoutAddPickContactDetails.setVisibility(View.GONE);
                        } else if (type == 2) {
                            layoutDropContact.setVisibility(View.VISIBLE);
                            layoutAddDropContactDetails.setVisibility(View.GONE);
                        }

                    }
                });
        builder.create().show();
    }

    /**
     * Loads the user's saved contacts into albumList, hiding the main layout behind a progress bar
     * meanwhile. Entries are appended, so a second call adds the same contacts again. Session
     * expiry follows the same 5-or-6 rule as the other requests.
     */
    private void getContactsFromServer() {
        progressBar.setVisibility(View.VISIBLE);
        layoutTotal.setVisibility(View.GONE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.parcelhub.example/app/List_All_User_Contacts", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The screen may have been left before the answer came.
                if (!isAdded()) {
                    return;
                }
                Log.v("doctorslist", "Roles Response: " + response);
                try {
                    JSONObject jresponse = new JSONObject(response.toString());
                    boolean success = jresponse.getBoolean("success");
                    if (success) {
                        JSONObject extras = jresponse.getJSONObject("extras");
                        JSONArray jsonArray = extras.getJSONArray("Data");
                        if (jsonArray.length() == 0) {
                            progressBar.setVisibility(View.GONE);
                            layoutTotal.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, "Contacts are not available", Toast.LENGTH_SHORT).show();
                        } else {
                            progressBar.setVisibility(View.GONE);
                            layoutTotal.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ContactPojo contactPojo = new ContactPojo();
                            String contactName = jsonObject.getString("Name");
                            contactPojo.setContactName(contactName);
                            String contactPhoneNumber = jsonObject.getString("PhoneNumber");
                            contactPojo.setContactPhoneNumber(contactPhoneNumber);
                            String contactID = jsonObject.getString("ContactID");
                            contactPojo.setContactId(contactID);
                            albumList.add(contactPojo);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Log.v("responce", "erro4");
                        progressBar.setVisibility(View.GONE);
                        JSONObject extras = jresponse.getJSONObject("extras");
                        int msg = extras.getInt("msg");
                        if (msg == 6 || msg == 5) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(getActivity(), LoginScreenActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            getActivity().finish();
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
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Disables only the direct children of layoutBasicDetails; deeper views keep their own enabled
     * state.
     */
    private void disableClickEvents() {
        for (int i = 0; i < layoutBasicDetails.getChildCount(); i++) {
            View view = layoutBasicDetails.getChildAt(i);
            view.setEnabled(false);
        }

    }

    /**
     * Default view for online instant delivery. The stored price is the instant final price minus
     * its operation amount, for example 300.00 − 25.00 = 275.00, while the label shows the full
     * final price. It needs at least one date option and one scheduled online price.
     */
    private void setDefaultInstantOnlineView() {
        imageViewPickupNow.setColorFilter(ContextCompat.getColor(getContext(), R.color.purpleish), PorterDuff.Mode.SRC_IN);
        imageViewSchedule.setColorFilter(ContextCompat.getColor(getContext(), R.color.warm_grey_two), PorterDuff.Mode.SRC_IN);
        recyclerViewScheduleDates.setVisibility(View.GONE);
        recyclerViewSlots.setVisibility(View.GONE);
        txtOnline.setBackground(getResources().getDrawable(R.drawable.rectangle_background_purple_corners));
        txtOnline.setTextColor(getResources().getColor(R.color.purpleish));
        txtCash.setTextColor(getResources().getColor(R.color.warm_grey_three));
        txtCash.setBackground(getResources().getDrawable(R.drawable.background_cod_pickpoint));
        radioGroupPaymentCash.setVisibility(View.GONE);

        txtSelectedDate.setText(eodOptionsPojos.get(0).getStrDate());
        layoutSelectedDate.setVisibility(View.GONE);
        txtInstantPrice.setText("Rs. " + getDecimalString(instantOnlinePojo.getFinal_Delivery_Price()));
        sendPackageOrderPojo.setFinalPrice(getDecimalString(String.valueOf(finalDeliveryPrice(instantOnlinePojo.getFinal_Delivery_Price(), instantOnlinePojo.getOperation_Amount()))));

        sendPackageOrderPojo.setEod_options_pojo(eodOptionsPojos.get(0));
        txtScheduledPrice.setText("Rs. " + getDecimalString(scheduledOnlinePricePojos.get(0).getFinal_Delivery_Price()));
        scrollToEnd();
    }

    /**
     * Default view for instant cash delivery using non-split prices. The stored and shown instant
     * price is final minus operation, for example 180.00 − 15.00 = 165.00. txtScheduledPrice is
     * set twice; the raw, unformatted non-split scheduled price set later is the one that stays.
     */
    private void setDefaultInstantCashView() {
        // Non split instant
        String instantPrice = instantCashPricePojo.getNonSplitPricePojo().getFinal_Delivery_Price();
        String scheduleDatePrice = scheduledCashPricePojo.getNonSplitPricePojo().getFinal_Delivery_Price();
        String instantOperationAmount = instantCashPricePojo.getNonSplitPricePojo().getOperation_Amount();
        String scheduledOperationAmount = scheduledCashPricePojo.getNonSplitPricePojo().getOperation_Amount();
        imageViewPickupNow.setColorFilter(ContextCompat.getColor(getContext(), R.color.purpleish), PorterDuff.Mode.SRC_IN);
        imageViewSchedule.setColorFilter(ContextCompat.getColor(getContext(), R.color.warm_grey_two), PorterDuff.Mode.SRC_IN);
        recyclerViewScheduleDates.setVisibility(View.GONE);
        recyclerViewSlots.setVisibility(View.GONE);
        txtCash.setBackground(getResources().getDrawable(R.drawable.rectangle_background_purple_corners));
        txtCash.setTextColor(getResources().getColor(R.color.purpleish));
        txtOnline.setTextColor(getResources().getColor(R.color.warm_grey_three));
        txtOnline.setBackground(getResources().getDrawable(R.drawable.background_cod_pickpoint));
        txtSelectedDate.setText(eodOptionsPojos.get(0).getStrDate());
        layoutSelectedDate.setVisibility(View.GONE);
        txtScheduledPrice.setText("Rs. " + getDecimalString(scheduledCashPricePojo.getFinal_Delivery_Price()));
        recyclerViewScheduleDates.setVisibility(View.GONE);
        recyclerViewSlots.setVisibility(View.GONE);
        sendPackageOrderPojo.setFinalPrice(getDecimalString(String.valueOf(finalDeliveryPrice(instantPrice, instantOperationAmount))));
        txtInstantPrice.setText("Rs. " + getDecimalString(String.valueOf(finalDeliveryPrice(instantPrice, instantOperationAmount))));
        txtScheduledPrice.setText("Rs. " + scheduleDatePrice);
        sendPackageOrderPojo.setEod_options_pojo(eodOptionsPojos.get(0));
        scrollToEnd();
    }

    /**
     * Parses both strings as doubles and subtracts, for example "250.50" − "20" = 230.5. A
     * non-numeric string throws NumberFormatException.
     */
    private double finalDeliveryPrice(String final_delivery_price, String operationAmount) {
        return Double.parseDouble(final_delivery_price) - Double.parseDouble(operationAmount);
    }

    /**
     * Sets prices for cash at pickup (payment 2) or online (payment 1). For payment 2, the drop
     * radio uses the split totals and the pickup radio uses the non-split prices. Scheduled
     * delivery then loads windows for the first date. For online, the scheduled label shows a
     * range from the first to the last date, for example "180.00 - 240.00".
     */
    private void setAccordingPriceViews() {
        if ((sendPackageOrderPojo.getPaymentType() == 2 && sendPackageOrderPojo.getDeliveryType() == 1) ||
                (sendPackageOrderPojo.getPaymentType() == 2 && sendPackageOrderPojo.getDeliveryType() == 2)) {
            String instantPrice = "", scheduledPrice = "";
            layoutViewFinalPrice.setVisibility(View.VISIBLE);
            if (radioButtonDrop.isChecked()) {
                instantPrice = instantCashPricePojo.getFinal_Delivery_Price();
                scheduledPrice = scheduledCashPricePojo.getFinal_Delivery_Price();
                String operationAmount = instantCashPricePojo.getOperation_Amount();

            } else if (radioButtonPickup.isChecked()) {
                instantPrice = instantCashPricePojo.getNonSplitPricePojo().getFinal_Delivery_Price();
                scheduledPrice = scheduledCashPricePojo.getNonSplitPricePojo().getFinal_Delivery_Price();
                String opertaionCashInstant = instantCashPricePojo.getNonSplitPricePojo().getOperation_Amount();
                String operationCashSchedule = scheduledCashPricePojo.getNonSplitPricePojo().getOperation_Amount();

            }
            layoutSelectedDate.setVisibility(View.VISIBLE);
            txtSelectedDate.setText(eodOptionsPojos.get(0).getStrDate());
            txtChangeDate.setVisibility(View.GONE);
            txtInstantPrice.setText("Rs. " + getDecimalString(instantPrice));
            txtScheduledPrice.setText("Rs. " + getDecimalString(scheduledPrice));
            if (sendPackageOrderPojo.getDeliveryType() == 1) {
                sendPackageOrderPojo.setFinalPrice(String.valueOf(getDecimalString(instantPrice)));
            } else if (sendPackageOrderPojo.getDeliveryType() == 2) {
                sendPackageOrderPojo.setFinalPrice(String.valueOf(getDecimalString(scheduledPrice)));
            }
            if (sendPackageOrderPojo.getPaymentType() == 2 && sendPackageOrderPojo.getDeliveryType() == 2) {
                recyclerViewScheduleDates.setVisibility(View.GONE);
                recyclerViewSlots.setVisibility(View.VISIBLE);
                getAvailableWindows(eodOptionsPojos.get(0).getStrDate());
            } else {
                recyclerViewScheduleDates.setVisibility(View.GONE);
                recyclerViewSlots.setVisibility(View.GONE);
            }

            scrollToEnd();

        } else if ((sendPackageOrderPojo.getPaymentType() == 1 && sendPackageOrderPojo.getDeliveryType() == 1) ||
                (sendPackageOrderPojo.getPaymentType() == 1 && sendPackageOrderPojo.getDeliveryType() == 2)) {
            String instantPrice = instantOnlinePojo.getFinal_Delivery_Price();
            String minPrice = getDecimalString(scheduledOnlinePricePojos.get(0).getFinal_Delivery_Price());
            String maxPrice = getDecimalString(scheduledOnlinePricePojos.get(scheduledOnlinePricePojos.size() - 1).getFinal_Delivery_Price());
            String scheduledPirce = minPrice + " - " + maxPrice;
            txtInstantPrice.setText("Rs. " + getDecimalString(instantPrice));
            txtScheduledPrice.setText("Rs. " + scheduledPirce);
            if (sendPackageOrderPojo.getDeliveryType() == 2) {
                layoutSelectedDate.setVisibility(View.GONE);
                recyclerViewSlots.setVisibility(View.GONE);
                showScheduledDaysList();
            } else if (sendPackageOrderPojo.getDeliveryType() == 1) {
                sendPackageOrderPojo.setFinalPrice(String.valueOf(getDecimalString(instantPrice)));
                txtSelectedDate.setText(eodOptionsPojos.get(0).getStrDate());
                txtChangeDate.setVisibility(View.GONE);
                layoutSelectedDate.setVisibility(View.VISIBLE);
                recyclerViewSlots.setVisibility(View.GONE);
                recyclerViewScheduleDates.setVisibility(View.GONE);
            }
            scrollToEnd();
        }

    }

    /**
     * Recomputes the shown and stored price after any payment or delivery change. Online instant
     * stores final minus operation. Online scheduled shows the date list and waits for
     * onDateClick. Cash instant stores and shows the non-split instant price minus operation. Cash
     * scheduled picks the first date, loads its windows, and stores the non-split scheduled price
     * minus operation. A delivery type of 0 changes only the scroll.
     */
    private void setNewViewsAccording() {
        if (sendPackageOrderPojo.getPaymentType() == 1) {
            if (sendPackageOrderPojo.getDeliveryType() == 1) {
                String instantPrice = instantOnlinePojo.getFinal_Delivery_Price();
                String instantOperationAmount = instantOnlinePojo.getOperation_Amount();
                String minPrice = getDecimalString(scheduledOnlinePricePojos.get(0).getFinal_Delivery_Price());
                String maxPrice = getDecimalString(scheduledOnlinePricePojos.get(scheduledOnlinePricePojos.size() - 1).getFinal_Delivery_Price());
                String scheduledPirce = minPrice + " - " + maxPrice;
                txtSelectedDate.setText(eodOptionsPojos.get(0).getStrDate());
                txtChangeDate.setVisibility(View.GONE);
                layoutSelectedDate.setVisibility(View.GONE);
                recyclerViewSlots.setVisibility(View.GONE);
                recyclerViewScheduleDates.setVisibility(View.GONE);
                sendPackageOrderPojo.setFinalPrice(getDecimalString(String.valueOf(finalDeliveryPrice(instantPrice, instantOperationAmount))));
                txtScheduledPrice.setText("Rs. " + getDecimalString(scheduledOnlinePricePojos.get(0).getFinal_Delivery_Price()));
                txtInstantPrice.setText("Rs. " + getDecimalString(instantPrice));
            } else if (sendPackageOrderPojo.getDeliveryType() == 2) {
                layoutSelectedDate.setVisibility(View.GONE);
                recyclerViewSlots.setVisibility(View.GONE);
                txtChangeDate.setVisibility(View.VISIBLE);
                showScheduledDaysList();
            }
        } else if (sendPackageOrderPojo.getPaymentType() == 2 || sendPackageOrderPojo.getPaymentType() == 3) {
            layoutViewFinalPrice.setVisibility(View.VISIBLE);
            String instantPrice = instantCashPricePojo.getNonSplitPricePojo().getFinal_Delivery_Price();
            String scheduledPrice = scheduledCashPricePojo.getNonSplitPricePojo().getFinal_Delivery_Price();
            String instantOperationAmount = instantCashPricePojo.getNonSplitPricePojo().getOperation_Amount();
            String scheduledOperationAmount = scheduledCashPricePojo.getNonSplitPricePojo().getOperation_Amount();
            if (sendPackageOrderPojo.getDeliveryType() == 1) {
                recyclerViewScheduleDates.setVisibility(View.GONE);
                recyclerViewSlots.setVisibility(View.GONE);
                sendPackageOrderPojo.setFinalPrice(getDecimalString(String.valueOf(finalDeliveryPrice(instantPrice, instantOperationAmount))));
                txtInstantPrice.setText("Rs. " + getDecimalString(String.valueOf(finalDeliveryPrice(instantPrice, instantOperationAmount))));
                txtScheduledPrice.setText("Rs. " + scheduledPrice);
            } else if (sendPackageOrderPojo.getDeliveryType() == 2) {
                recyclerViewScheduleDates.setVisibility(View.GONE);
                recyclerViewSlots.setVisibility(View.VISIBLE);
                txtChangeDate.setVisibility(View.GONE);
                sendPackageOrderPojo.setEod_options_pojo(eodOptionsPojos.get(0));
                txtSelectedDate.setText(eodOptionsPojos.get(0).getStrDate());
                getAvailableWindows(eodOptionsPojos.get(0).getStrDate());
                sendPackageOrderPojo.setFinalPrice(getDecimalString(String.valueOf(finalDeliveryPrice(scheduledPrice, scheduledOperationAmount))));
                txtInstantPrice.setText("Rs. " + getDecimalString(String.valueOf(finalDeliveryPrice(instantPrice, instantOperationAmount))));
                txtScheduledPrice.setText("Rs. " + scheduledPrice);
            }
        }
        scrollToEnd();
    }

    /**
     * Formats with two decimals using the default locale, for example "230.5" becomes "230.50" and
     * "99.999" becomes "100.00". In a locale with a comma decimal separator, the result uses a
     * comma.
     */
    public String getDecimalString(String value) {
        double d = Double.parseDouble(value);
        String formattedDouble = String.format("%.2f", d);
        return formattedDouble;
    }

    /**
     * Uploads the picture that is currently in imgPackage, so callers set the image before
     * calling. On success it stores the returned ImageID and sets the image flag. On failure the
     * flag stays false, and the order is priced without an image.
     */
    private void uploadImage() {
        pDialog.setTitle("Uploading....");
        pDialog.show();
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://api.parcelhub.example/upload/Upload_Image",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The screen may have been left before the answer came.
                        if (!isAdded()) {
                            return;
                        }
                        Log.v("picresponse", response.toString());
                        pDialog.dismiss();
                        final String res = new String(response.data);
                        try {
                            JSONObject jresponse = new JSONObject(res);
                            boolean success = jresponse.getBoolean("success");

                            if (success) {
                                JSONObject extras = jresponse.getJSONObject("extras");
                                Toast.makeText(getActivity(), "Image uploaded successfully", Toast.LENGTH_SHORT).show();
                                String imageId = extras.getString("ImageID");
                                sendPackageOrderPojo.setPackageImageAdded(true);
                                sendPackageOrderPojo.setImageId(imageId);
                                txtItemPicture.setText("Item Picture Added");
                            } else {
                                JSONObject extras = jresponse.getJSONObject("extras");
                                int msg = extras.getInt("msg");
                                if (msg == 6 || msg == 5) {
                                    Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                                    Intent i = new Intent(getActivity(), LoginScreenActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                    getActivity().finish();
                                } else {
                                    mCommonMethods.showalert(AllVariables.ApiMessages[msg]);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                String errorMessage = "Unknown error";
                pDialog.dismiss();
                mCommonMethods.showToast("No Internet Connection please try again");
                // With no response body, the message comes from the error class: timeout or no
                // connection. With a body, its status and message are logged, and the HTTP code
                // picks the text, for example 401 gives the server message plus "Please login
                // again".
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

                        if (networkResponse.statusCode == 404) {
                            errorMessage = "Resource not found";
                        } else if (networkResponse.statusCode == 401) {
                            errorMessage = message + " Please login again";
                        } else if (networkResponse.statusCode == 400) {
                            errorMessage = message + " Check your inputs";
                        } else if (networkResponse.statusCode == 500) {
                            errorMessage = message + " Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mCommonmethods.showerror(errorMessage);
                error.printStackTrace();
            }
        }, new VolleyMultipartRequest.MultipartProgressListener() {
            @Override
            public void transferred(long transfered, int progress) {

            }
        }) {
            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
                // getByteData runs when the request is sent, reading the drawable at that moment.
                // Each upload gets a random UUID file name with a .jpeg extension.
                params.put("image", new VolleyMultipartRequest.DataPart(UUID.randomUUID().toString() + ".jpeg", AppHelper.getFileDataFromDrawable(getContext(), imgPackage.getDrawable()), "image/jpeg"));
                return params;
            }
        };

        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The upload goes through the shared queue that the other requests use.
        AppController.getInstance().addToRequestQueue(volleyMultipartRequest, "req_login");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The progress dialog is dismissed on pause. Responses that arrive later check isAdded
        // before touching views.
        pDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        // Pairs with pubnubSubscripe. Because the instance is retained, onDestroy runs only on
        // final removal, while onCreateView may subscribe again for each new view.
        super.onDestroy();
        pDialog.dismiss();
        myPubnub.unSubscriveReqestChannel();
        myPubnub.stopPubnub();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here pairs with the unregister in onStop. The broadcast can stop the
        // countdown only while the fragment is started.
        if (receiver != null)
            getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
    }
}
