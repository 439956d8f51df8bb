/*
 * Runs a two-dialog flow for entering package details, both dialogs pinned to the bottom of the
 * screen. The first dialog steps through contact, weight and size sections using its next buttons.
 * It also holds a sideways list of 150 weight values, with the first fully visible value shown as
 * text, and a seek bar that slides a logo across the screen width. Step 3 dismisses that dialog
 * and opens a delivery dialog offering end-of-day dates with prices or instant delivery, whose
 * request button opens ConfirmOrderScreenActivity. The fields dialogBuilder, alertDialog and
 * mLayoutManager are reassigned by the second dialog, so each refers to whichever dialog was built
 * most recently.
 */
package com.syvatix.octopus.activities.users;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvatix.octopus.R;
import com.syvatix.octopus.adapters.AddPackageWeightAdapter;
import com.syvatix.octopus.adapters.EndOfDayDeliveryOptionsAdapter;
import com.syvatix.octopus.pojos.AddPackagePojo;
import com.syvatix.octopus.pojos.EOD_Options_Pojo;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.ArrayList;
import java.util.List;

public class AddPackageInfoActivity extends AppCompatActivity {

    /**
     * Backs the weight adapter; it is filled only after dialogViewInitialisation has attached the
     * adapter to this list.
     */
    List<AddPackagePojo> pojoList = new ArrayList<>();
    /**
     * Backs the end-of-day list. requestDeliverTimePopUp appends rows to it without clearing it,
     * so rows from an earlier call stay in the list.
     */
    List<EOD_Options_Pojo> eodOptionsPojos = new ArrayList<>();
    RecyclerView recyclerView, recyclerViewEOD;
    TextView txtPackageWeight;
    AddPackageWeightAdapter mAdapter;
    EndOfDayDeliveryOptionsAdapter endOfDayDeliveryOptionsAdapter;
    RegularTextView txtAddContacts;
    LinearLayoutManager mLayoutManager;
    SeekBar seekBar;
    HorizontalScrollView horizontalScrollView;
    /**
     * One shared params object for the logo; the seek bar listener changes its margins and sets it
     * on the logo again on every move.
     */
    LinearLayout.LayoutParams params;
    int position = 0;
    LinearLayout layoutAddPackageWeight, layoutAddContactInfo, layoutAddPackageSize;
    Button btnNextAddContacts, btnNextAddPackageWeight, btnNextAddPackageSize, buttonEOD, buttonInstant, buttonRequest;
    View viewLineContacts, viewLinePackage;
    ImageView imageViewLogo, imgViewAddContacts, imgViewAddPackageWeight, imgViewAddPackageSize;
    /**
     * Holds the display size in pixels; it is filled before the dialog shows, so the seek bar math
     * always reads a real width.
     */
    Point point;
    AlertDialog.Builder dialogBuilder;
    /**
     * Refers to whichever dialog was created last; step 3 dismisses the package dialog through it
     * before requestDeliverTimePopUp replaces it.
     */
    AlertDialog alertDialog;
    CommonMethods mCommonmethods;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_package_info);
        mCommonmethods = new CommonMethods(this);
        // The package dialog opens as soon as the activity is created; the activity's own layout
        // stays behind it.
        addPackageWeight();
    }

    private void addPackageWeight() {
        dialogBuilder = new AlertDialog.Builder(this);
        // Inflated with no parent, because the dialog supplies the window it lives in.
        View vi = getLayoutInflater().inflate(R.layout.layout_package_delivery_popup, null, false);
        dialogBuilder.setView(vi);
        // Has to run before the following lines, because it assigns imageViewLogo, recyclerView,
        // mAdapter and mLayoutManager, which they use.
        dialogViewInitialisation(vi);
        // Wrap-content size with zero margins places the logo at the left edge until the seek bar
        // moves it.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 0;
        params.topMargin = 0;

        imageViewLogo.setLayoutParams(params);
        point = new Point();
        // Fills point with the display width and height in pixels; point.x is the width that the
        // seek bar spreads the logo across.
        getWindowManager().getDefaultDisplay().getSize(point);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                int firstCompletelyVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                // Item i carries size i, so the shown index is also the weight value, for example
                // position 12 shows "12"; when no item is fully visible, the layout manager
                // returns -1 (RecyclerView.NO_POSITION) and "-1" is shown.
                txtPackageWeight.setText(String.valueOf(firstCompletelyVisibleItemPosition));
            }
        });

        // Adds 150 entries with sizes 0 to 149, so each list index equals its size.
        for (int i = 0; i < 150; i++) {
            AddPackagePojo pojo = new AddPackagePojo();
            pojo.setSize(i);
            pojoList.add(pojo);
            // The adapter is notified after every addition; none of this is drawn yet, because the
            // dialog is shown only afterwards.
            mAdapter.notifyDataSetChanged();
        }

        alertDialog = dialogBuilder.create();
        // The window exists only after create(), so the gravity must be set between create() and
        // show().
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.show();
    }

    private void dialogViewInitialisation(View vi) {
        // The weight values scroll sideways.
        mLayoutManager = new LinearLayoutManager(AddPackageInfoActivity.this, LinearLayoutManager.HORIZONTAL, false);
        txtPackageWeight = vi.findViewById(R.id.txtPackageWeight);
        recyclerView = vi.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new AddPackageWeightAdapter(AddPackageInfoActivity.this, pojoList);
        recyclerView.setAdapter(mAdapter);

        txtAddContacts = vi.findViewById(R.id.txtAddContacts);
        // The label is set here in code rather than taken from the layout.
        txtAddContacts.setText("Add Contacts");
        seekBar = vi.findViewById(R.id.seekBar);
        imageViewLogo = vi.findViewById(R.id.imageViewLogo);
        btnNextAddContacts = vi.findViewById(R.id.btnNextAddContacts);
        btnNextAddPackageWeight = vi.findViewById(R.id.btnNextAddPackageWeight);
        btnNextAddPackageSize = vi.findViewById(R.id.btnNextAddPackageSize);
        layoutAddPackageWeight = vi.findViewById(R.id.layoutAddPackageWeight);
        layoutAddContactInfo = vi.findViewById(R.id.layoutAddContactInfo);
        layoutAddPackageSize = vi.findViewById(R.id.layoutAddPackageSize);
        imgViewAddContacts = vi.findViewById(R.id.imgViewAddContacts);
        imgViewAddPackageWeight = vi.findViewById(R.id.imgViewAddPackageWeight);
        imgViewAddPackageSize = vi.findViewById(R.id.imgViewAddPackageSize);
        viewLineContacts = vi.findViewById(R.id.viewLineContacts);
        viewLinePackage = vi.findViewById(R.id.viewLinePackage);
        // Next on the contacts section moves to step 1, the weight section.
        btnNextAddContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeOrderDetailsLayout(1, false);
            }
        });
        // Next on the size section is step 3, which closes this dialog and opens the delivery one.
        btnNextAddPackageSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeOrderDetailsLayout(3, false);
            }
        });
        // Next on the weight section moves to step 2, the size section.
        btnNextAddPackageWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeOrderDetailsLayout(2, false);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the raw progress value on every change, including changes made in code.
                Toast.makeText(getApplicationContext(), "" + progress, Toast.LENGTH_LONG).show();
                // Move the logo along the screen width with the progress, keeping it inside the screen
                float posX = (float) progress * point.x / 100;
                // Example with point.x = 1080: progress 10 gives posX = 10 * 1080 / 100 = 108 and
                // left = 108 - 5 = 103. Progress 100 gives left = 1030, near the screen edge.
                double left = posX - progress * 0.5;
                // The cast drops the fraction, so 103.7 becomes 103.
                int finalX = (int) left;
                // When fewer pixels than the logo's width remain to the right, the margin is
                // pinned to point.x minus that width, so the logo ends at the screen edge. At
                // progress 100 above, 1080 - 1030 leaves 50 pixels, so a wider logo is pinned.
                if (point.x - finalX < imageViewLogo.getWidth()) {
                    params.leftMargin = point.x - imageViewLogo.getWidth();
                } else {
                    params.leftMargin = finalX;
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
     * Step 1 shows only the weight section and its next button, and step 2 shows only the size
     * section and its button. Step 3 moves on to the delivery dialog, and any other value changes
     * nothing. The flow runs from contacts to 1, then 2, then 3.
     */
    private void changeOrderDetailsLayout(int step, boolean isSkip) {
        if (step == 1) {
            layoutAddContactInfo.setVisibility(View.GONE);
            layoutAddPackageSize.setVisibility(View.GONE);
            layoutAddPackageWeight.setVisibility(View.VISIBLE);
            btnNextAddPackageSize.setVisibility(View.GONE);
            btnNextAddContacts.setVisibility(View.GONE);
            btnNextAddPackageWeight.setVisibility(View.VISIBLE);
            // At step 1 contacts and weight show the complete indicator, while size shows its
            // numbered indicator; step 2 marks all three as complete.
            imgViewAddPackageWeight.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_complete));
            imgViewAddPackageSize.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_three));
            imgViewAddContacts.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_complete));
        } else if (step == 2) {
            layoutAddContactInfo.setVisibility(View.GONE);
            layoutAddPackageSize.setVisibility(View.VISIBLE);
            layoutAddPackageWeight.setVisibility(View.GONE);
            btnNextAddPackageSize.setVisibility(View.VISIBLE);
            btnNextAddContacts.setVisibility(View.GONE);
            btnNextAddPackageWeight.setVisibility(View.GONE);
            imgViewAddPackageWeight.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_complete));
            imgViewAddPackageSize.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_complete));
            imgViewAddContacts.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_complete));
        } else if (step == 3) {
            //request Delivery Screen
            Toast.makeText(getApplicationContext(), "Completed package details", Toast.LENGTH_SHORT).show();
            // The package dialog is dismissed before requestDeliverTimePopUp overwrites
            // alertDialog; if the order were reversed, the new dialog would be the one closed.
            alertDialog.dismiss();
            requestDeliverTimePopUp();
        }
    }

    /**
     * Builds the delivery dialog: the EOD and Instant buttons toggle the dated price list, and the
     * request button moves on to order confirmation.
     */
    private void requestDeliverTimePopUp() {
        dialogBuilder = new AlertDialog.Builder(this);
        View vi = getLayoutInflater().inflate(R.layout.layout_request_delivery_popup, null, false);
        dialogBuilder.setView(vi);
        buttonEOD = vi.findViewById(R.id.buttonEOD);
        buttonInstant = vi.findViewById(R.id.buttonInstant);
        buttonRequest = vi.findViewById(R.id.buttonRequest);
        recyclerViewEOD = vi.findViewById(R.id.recyclerViewEod);

        // Reassigns the shared mLayoutManager field to the vertical manager of the end-of-day
        // list; the weight list keeps the manager it was given earlier.
        mLayoutManager = new LinearLayoutManager(AddPackageInfoActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerViewEOD.setLayoutManager(mLayoutManager);
        recyclerViewEOD.setItemAnimator(new DefaultItemAnimator());
        endOfDayDeliveryOptionsAdapter = new EndOfDayDeliveryOptionsAdapter(AddPackageInfoActivity.this, eodOptionsPojos);
        recyclerViewEOD.setAdapter(endOfDayDeliveryOptionsAdapter);


        // The EOD and Instant buttons act as a pair: each one highlights itself in the accent
        // colour, turns the other white, and shows or hides the date list.
        buttonEOD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Navigation to the confirmation screen is handed to CommonMethods.
                mCommonmethods.movetoactivtywithoutfinish(ConfirmOrderScreenActivity.class);
            }
        });


        // Eleven fixed date and price rows are added after the adapter is attached but before the
        // dialog is shown, so the first layout already includes them.
        eodOptionsPojos.add(new EOD_Options_Pojo("22/02/2019", "Rs.650"));
        eodOptionsPojos.add(new EOD_Options_Pojo("23/02/2019", "Rs.600"));
        eodOptionsPojos.add(new EOD_Options_Pojo("24/02/2019", "Rs.620"));
        eodOptionsPojos.add(new EOD_Options_Pojo("25/02/2019", "Rs.610"));
        eodOptionsPojos.add(new EOD_Options_Pojo("26/02/2019", "Rs.600"));
        eodOptionsPojos.add(new EOD_Options_Pojo("27/02/2019", "Rs.580"));
        eodOptionsPojos.add(new EOD_Options_Pojo("28/02/2019", "Rs.570"));
        eodOptionsPojos.add(new EOD_Options_Pojo("01/03/2019", "Rs.550"));
        eodOptionsPojos.add(new EOD_Options_Pojo("02/03/2019", "Rs.500"));
        eodOptionsPojos.add(new EOD_Options_Pojo("03/03/2019", "Rs.450"));
        eodOptionsPojos.add(new EOD_Options_Pojo("04/03/2019", "Rs.400"));

        alertDialog = dialogBuilder.create();
        // Pins the delivery dialog to the bottom of the screen, like the package dialog.
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.show();
    }

}
