/*
 * Collects package details for each recipient of a trader order. Each contact passed in under
 * "Contacts" becomes a TraderPackagePojo in a horizontal list, and tapping one makes it the
 * current album, whose weight and size the editor cards read and write. Weight is picked by
 * scrolling a horizontal list of 150 entries, where the first fully visible position becomes the
 * weight text. Size is picked with a seek bar that also slides a logo across the screen. Opening
 * either editor from its summary card collapses the other, and its confirm button closes it. The
 * Next button opens a delivery dialog whose request button forwards the whole package list to the
 * order confirmation screen.
 */
package com.syvatix.octopus.activities.trader;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.card.MaterialCardView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.syvatix.octopus.R;
import com.syvatix.octopus.adapters.AddPackageWeightAdapter;
import com.syvatix.octopus.adapters.EndOfDayDeliveryOptionsAdapter;
import com.syvatix.octopus.adapters.traders.TraderAddPackageInfoAdapter;
import com.syvatix.octopus.pojos.AddPackagePojo;
import com.syvatix.octopus.pojos.ContactPojo;
import com.syvatix.octopus.pojos.EOD_Options_Pojo;
import com.syvatix.octopus.pojos.ItemPojo;
import com.syvatix.octopus.pojos.TraderPackagePojo;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives row taps from TraderAddPackageInfoAdapter through onItemClick, which is what makes a
 * package the one being edited.
 */
public class TraderAddPackageInformationActivity extends AppCompatActivity implements TraderAddPackageInfoAdapter.onClickListener {

    TraderAddPackageInfoAdapter mAdapter;
    AddPackageWeightAdapter mAdapterPackageWeight;
    RecyclerView recyclerViewEOD;
    ImageView imgBackButton, imageViewLogo;
    Button buttonNext, buttonRequest, buttonEOD, buttonInstant;
    RegularTextView txtPackageWeight, txtContactNumber, txtAddress;
    TextView txtLength, txtWidth, txtHeight, txtPackageWeightAdapter;
    Allsharedpreference mAllsharedPreference;
    CommonMethods mCommonMethods;
    /**
     * Package currently being edited. It is assigned only in onItemClick and stays null until a
     * row is tapped, yet the weight and volume handlers dereference it.
     */
    TraderPackagePojo album;
    RecyclerView recyclerView, recyclerViewWeight;
    LinearLayoutManager mLayoutManager,mLayoutManagerPackageWeight;
    MaterialCardView cardViewChooseWeight, cardViewAddVolume, cardViewViewPackageWeight, cardViewViewVolume, cardViewAddItems;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    EndOfDayDeliveryOptionsAdapter endOfDayDeliveryOptionsAdapter;
    Button buttonConfirmVolume, buttonConfirmWeight;
    Switch switchFrogileItems, switchApplyAll;
    SeekBar seekBar;
    Point point;
/**
 * A single LayoutParams instance reused on every reposition of imageViewLogo; only leftMargin
 * varies, and topMargin is kept at 0.
 */
LinearLayout.LayoutParams params;



    private List<ContactPojo> albumListContacts = new ArrayList<ContactPojo>();
    /**
     * One entry per contact, in contact order. The same list feeds mAdapter and is later sent as
     * the order details, so edits made through album show up in both places.
     */
    private List<TraderPackagePojo> albumListPackage = new ArrayList<TraderPackagePojo>();
    /**
     * Weight choices for the picker; entry i has size i.
     */
    List<AddPackagePojo> pojoList= new ArrayList<>();
    int OrderTypeIndication=0;

    private List<ItemPojo> albumListItemsSelected = new ArrayList<ItemPojo>();
    List<EOD_Options_Pojo> eodOptionsPojos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trader_add_package_information);
        // The activity must be started with a "Contacts" extra holding an ArrayList of
        // ContactPojo, because init iterates it immediately.
        albumListContacts = (ArrayList<ContactPojo>) getIntent().getExtras().getSerializable("Contacts");
        init();
    }

    private void init() {
        mCommonMethods = new CommonMethods(this);
        mAllsharedPreference=new Allsharedpreference(getApplicationContext());
        imgBackButton = findViewById(R.id.imgBackButton);
        buttonNext = findViewById(R.id.buttonNext);
        cardViewChooseWeight = findViewById(R.id.cardViewChooseWeight);
        cardViewAddVolume = findViewById(R.id.cardViewAddVolume);
        cardViewViewPackageWeight = findViewById(R.id.cardViewViewPackageWeight);
        cardViewViewVolume = findViewById(R.id.cardViewViewVolume);
        cardViewAddItems = findViewById(R.id.cardViewAddItems);
        switchFrogileItems = findViewById(R.id.switchFrogileItems);
        switchApplyAll = findViewById(R.id.switchApplyAll);
        buttonConfirmVolume = findViewById(R.id.buttonConfirmVolume);
        buttonConfirmWeight = findViewById(R.id.buttonConfirmWeight);
        txtPackageWeightAdapter = findViewById(R.id.txtPackageWeightAdapter);
        txtContactNumber = findViewById(R.id.txtContactNumber);
        txtAddress = findViewById(R.id.txtAddress);
        txtPackageWeight = findViewById(R.id.txtPackageWeight);
        txtLength = findViewById(R.id.txtLength);
        txtWidth = findViewById(R.id.txtWidth);
        txtHeight = findViewById(R.id.txtHeight);
        seekBar = findViewById(R.id.seekBar);
        imageViewLogo = findViewById(R.id.imageViewLogo);
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only the first package is flagged selected. Weight and size start as "0", so the
        // Integer.parseInt calls in the card handlers get 0 until the user confirms a value. The
        // contact address is stored through setContactName, and txtAddress later reads it back
        // through getContactName.
        for (int i = 0; i < albumListContacts.size(); i++) {
            TraderPackagePojo mp = new TraderPackagePojo();
            if (i==0){
                mp.setSelected(true);
            }
            mp.setContactPojo(albumListContacts.get(i));
            mp.setContactPhoneenUmber(albumListContacts.get(i).getContactPhoneNumber());
            mp.setContactName(albumListContacts.get(i).getContactAddress());
            mp.setPackageWeight("0");
            mp.setPackageSize("0");
            albumListPackage.add(mp);
        }

        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView = findViewById(R.id.recyclerView);
        mAdapter = new TraderAddPackageInfoAdapter(getApplicationContext(), albumListPackage,this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);




        // Sizes run from 0 to 149, so an item's adapter position equals its weight and the
        // pickable range is 0–149 kg.
        for(int i=0;i<150;i++){
            AddPackagePojo addPackagePojo=new AddPackagePojo();
            addPackagePojo.setSize(i);
            pojoList.add(addPackagePojo);
            mAdapter.notifyDataSetChanged();
        }

        mLayoutManagerPackageWeight = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewWeight = findViewById(R.id.recyclerViewWeight);
        recyclerViewWeight.setLayoutManager(mLayoutManagerPackageWeight);
        recyclerViewWeight.setItemAnimator(new DefaultItemAnimator());
        mAdapterPackageWeight = new AddPackageWeightAdapter(this,pojoList);
        recyclerViewWeight.setAdapter(mAdapterPackageWeight);
        // Reads the stored order type integer under the "Trader_Order_Type" key.
        OrderTypeIndication = mAllsharedPreference.getShared_Int("Trader_Order_Type");






        // Opens the weight editor, first closing the volume editor if it is open so only one
        // editor shows at a time.
        cardViewViewPackageWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardViewAddVolume.getVisibility() == View.VISIBLE){
                    cardViewAddVolume.setVisibility(View.GONE);
                    cardViewViewVolume.setVisibility(View.VISIBLE);
                }
                // Scrolls the picker to the saved weight so it starts at the current value; for
                // example, a weight of "12" scrolls to position 12. The saved text must be an
                // integer string.
                recyclerViewWeight.scrollToPosition(Integer.parseInt(album.getPackageWeight()));
                cardViewChooseWeight.setVisibility(View.VISIBLE);
                cardViewViewPackageWeight.setVisibility(View.GONE);
            }
        });

        cardViewViewVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardViewChooseWeight.getVisibility() == View.VISIBLE){
                    cardViewChooseWeight.setVisibility(View.GONE);
                    cardViewViewPackageWeight.setVisibility(View.VISIBLE);
                }
                // Restores the seek bar from the saved size so editing starts from the current
                // value.
                seekBar.setProgress(Integer.parseInt(album.getPackageSize()));
                cardViewAddVolume.setVisibility(View.VISIBLE);
                cardViewViewVolume.setVisibility(View.GONE);
            }
        });

        buttonConfirmWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the picker text rather than a list position, so the stored weight is
                // whatever the scroll listener wrote last. notifyDataSetChanged then refreshes the
                // package row.
                album.setPackageWeight("" + txtPackageWeightAdapter.getText().toString());
                txtPackageWeight.setText(album.getPackageWeight() + " kgs");
                mAdapter.notifyDataSetChanged();
                cardViewChooseWeight.setVisibility(View.GONE);
                cardViewViewPackageWeight.setVisibility(View.VISIBLE);
            }
        });

        buttonConfirmVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One progress value stands for length, width and height alike, which is why all
                // three labels get the same number.
                album.setPackageSize("" + String.valueOf(seekBar.getProgress()));
                txtLength.setText(String.valueOf(seekBar.getProgress() + " feet"));
                txtWidth.setText(String.valueOf(seekBar.getProgress() + " feet"));
                txtHeight.setText(String.valueOf(seekBar.getProgress() + " feet"));
                mAdapter.notifyDataSetChanged();
                cardViewAddVolume.setVisibility(View.GONE);
                cardViewViewVolume.setVisibility(View.VISIBLE);
            }
        });



        cardViewAddItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TraderAddPackageInformationActivity.this, TraderAddItemsActivity.class);
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(intent,1);
            }
        });





        recyclerViewWeight.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Because position equals size, the first completely visible index is the chosen
                // weight; if item 7 is the first fully shown, the text becomes "7". When no item
                // is fully visible, LinearLayoutManager returns RecyclerView.NO_POSITION (-1), and
                // that is written as the text.
                int firstVisibleItemPosition = mLayoutManagerPackageWeight.findFirstCompletelyVisibleItemPosition();
                    txtPackageWeightAdapter.setText(String.valueOf(firstVisibleItemPosition));
            }
        });


        // Resets the logo to the left edge before any seek bar movement.
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         params.leftMargin = 0;
        params.topMargin = 0;
        imageViewLogo.setLayoutParams(params);

        point = new Point();
        // Screen width in pixels ends up in point.x, which bounds the logo position below.
        getWindowManager().getDefaultDisplay().getSize(point);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Move the logo along with the progress, keeping it inside the screen width
                float progressFloat = progress;
                // With point.x = 1080 and progress 10: 60 * 1080 / 100 = 648, minus 10 * 0.5 gives
                // 643, so leftMargin becomes 643 if the logo fits.
                float seekWidthFloat = 6*progress;
                int xPosition = (int) ((seekWidthFloat * point.x) / 100-progressFloat*0.5);
                // Clamps the logo to the right edge when it would overflow. With width 1080,
                // progress 15 and a 200 px logo, xPosition is (int) 964.5 = 964; since 1080 - 964
                // = 116 < 200, leftMargin becomes 880.
                if (point.x-xPosition<imageViewLogo.getWidth()){
                    params.leftMargin = point.x - imageViewLogo.getWidth();
                }else{
                    params.leftMargin = xPosition;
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


        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDeliverTimePopUp();
            }
        });

    }

    @Override
    public void onItemClick(TraderPackagePojo album) {
        // Later card and confirm handlers operate on this package until another row is tapped.
        this.album = album;
        // Collapses any open editor so stale picker values from the previous package are not shown
        // or confirmed against the new one.
        if (cardViewAddVolume.getVisibility() == View.VISIBLE){
            cardViewAddVolume.setVisibility(View.GONE);
            cardViewViewVolume.setVisibility(View.VISIBLE);
        }
        if (cardViewChooseWeight.getVisibility() == View.VISIBLE){
            cardViewChooseWeight.setVisibility(View.GONE);
            cardViewViewPackageWeight.setVisibility(View.VISIBLE);
        }
        txtContactNumber.setText(album.getContactPhoneenUmber());
        txtAddress.setText(album.getContactName());
        txtPackageWeight.setText(album.getPackageWeight() + " kgs");
        // Size is shown as the same value in all three dimension labels, matching how
        // buttonConfirmVolume stores it.
        txtLength.setText(album.getPackageSize() + " feet");
        txtWidth.setText(album.getPackageSize() + " feet");
        txtHeight.setText(album.getPackageSize() + " feet");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Handles only the items screen launched with request code 1 that returned OK. The
        // selected items arrive in the result intent's "Contacts" extra and replace any earlier
        // selection.
        if(requestCode==1 && resultCode== RESULT_OK){
            Bundle extras = getIntent().getExtras();
            albumListItemsSelected = (List<ItemPojo>) result.getSerializableExtra("Contacts");
            Log.v("selectedItems",albumListItemsSelected.toString());
        }
    }

    /**
     * Builds and shows a fresh dialog on every Next click, re-binding the popup's buttons and list
     * into the activity fields each time.
     */
    private void requestDeliverTimePopUp() {
        dialogBuilder = new AlertDialog.Builder(this);
        final View contactPopupView = getLayoutInflater().inflate(R.layout.layout_request_delivery_popup, null);
        dialogBuilder.setView(contactPopupView);
        buttonEOD = contactPopupView.findViewById(R.id.buttonEOD);
        buttonInstant = contactPopupView.findViewById(R.id.buttonInstant);
        buttonRequest = contactPopupView.findViewById(R.id.buttonRequest);
        recyclerViewEOD = contactPopupView.findViewById(R.id.recyclerViewEod);
        // Reassigns mLayoutManager to a vertical manager for the popup list; recyclerView keeps
        // the horizontal manager it was given in init.
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewEOD.setLayoutManager(mLayoutManager);
        recyclerViewEOD.setItemAnimator(new DefaultItemAnimator());
        endOfDayDeliveryOptionsAdapter = new EndOfDayDeliveryOptionsAdapter(this, eodOptionsPojos);
        recyclerViewEOD.setAdapter(endOfDayDeliveryOptionsAdapter);

        buttonEOD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EOD shows the option list and highlights its button, while Instant hides the
                // list and highlights itself, so exactly one of the two buttons carries the accent
                // color after a tap.
                recyclerViewEOD.setVisibility(View.VISIBLE);
                buttonEOD.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                buttonInstant.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });

        buttonInstant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewEOD.setVisibility(View.GONE);
                buttonInstant.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                buttonEOD.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });

        buttonRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), TraderConfirmOrderActivity.class);
                Bundle args = new Bundle();
                // Sends every package, not just the selected one, to TraderConfirmOrderActivity
                // under "OrderDetails".
                args.putSerializable("OrderDetails",(Serializable)albumListPackage);
                intent.putExtras(args);
                startActivity(intent);
                // alertDialog is assigned before show, so it is set by the time this click can
                // occur.
                alertDialog.dismiss();
            }
        });

        // Clearing first keeps repeated openings from stacking duplicate entries. The list object
        // is the same one given to the adapter above, and it is refilled with seven fixed options
        // before the dialog is shown.
        eodOptionsPojos.clear();
        eodOptionsPojos.add(new EOD_Options_Pojo("22/02/2019", "Rs.650"));
        eodOptionsPojos.add(new EOD_Options_Pojo("23/02/2019", "Rs.600"));
        eodOptionsPojos.add(new EOD_Options_Pojo("24/02/2019", "Rs.620"));
        eodOptionsPojos.add(new EOD_Options_Pojo("25/02/2019", "Rs.610"));
        eodOptionsPojos.add(new EOD_Options_Pojo("26/02/2019", "Rs.600"));
        eodOptionsPojos.add(new EOD_Options_Pojo("27/02/2019", "Rs.580"));
        eodOptionsPojos.add(new EOD_Options_Pojo("28/02/2019", "Rs.570"));

        alertDialog = dialogBuilder.create();
        // Centers the dialog window on screen.
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.show();
    }
}
