/*
 * Shows the order confirmation screen, whose links open the coupon and points screens, and whose
 * payment button opens a dialog, anchored to the bottom of the screen, for choosing how to pay.
 * init wires the views of the activity layout, and requestDeliverTimePopUp inflates the chooser,
 * points the payment fields at its views and attaches their listeners. Each option listener
 * records the choice in paymentTypeIndicator and updates check marks, label colours and the button
 * text. The dialog's button reads that indicator when tapped, so the two share state through the
 * field rather than through arguments.
 */
package com.syvatix.octopus.activities.users;

import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvatix.octopus.R;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

public class ConfirmOrderScreenActivity extends AppCompatActivity {

    ImageView imgBackButton;
    LinearLayout layoutApplyCoupon,layoutViewLedger,layoutCOD_Options;
    CommonMethods mCommonMethods;
    Button buttonNext;
    Allsharedpreference mAllsharedPreference;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    Button buttonPayment;
    BottomSheetBehavior sheetBehavior;
    //Payment Options
    RelativeLayout layoutOnLine,layoutCashOnDelivery,layoutAddNewPayment;
    /**
     * These fields stay null until the payment button is first tapped, because only
     * requestDeliverTimePopUp assigns them from the inflated dialog view.
     */
    RegularTextView txtOnline,txtCashOnDelivery,txtAddNewPayment,txtCOD_DropPoint,txtCOD_PickupPoint;
    ImageView imgOnlineChecked,imgCashOnDeliveryChecked,imgAddNewPaymentChecked;
    //Payment Type = 0 - None, 1 - Online, 2 - COD, 3 - New Card
    int paymentTypeIndicator = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init runs, since init's findViewById lookups resolve
        // against it and would return null, making the setOnClickListener calls throw.
        setContentView(R.layout.activity_confirm_order_screen);
        init();
    }

    private void init(){
        mCommonMethods = new CommonMethods(this);
        mAllsharedPreference = new Allsharedpreference(getApplicationContext());
        layoutApplyCoupon = (LinearLayout)findViewById(R.id.layoutApplyCoupon);
        layoutViewLedger = (LinearLayout)findViewById(R.id.layoutViewLedger);
        imgBackButton = (ImageView)findViewById(R.id.imgBackButton);
        buttonPayment = (Button)findViewById(R.id.buttonPayment);
        View bottomSheet = findViewById(R.id.bottom_sheet);
        // BottomSheetBehavior.from throws IllegalArgumentException unless the bottom_sheet view
        // sits in a CoordinatorLayout and carries a BottomSheetBehavior, so the layout must keep
        // that structure.
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        layoutApplyCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coupon and points links pass only a target class to CommonMethods, so no
                // order data is sent to those screens from here.
                mCommonMethods.movetoactivtywithoutfinish(ApplyCouponsActivity.class);
            }
        });

        layoutViewLedger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommonMethods.movetoactivtywithoutfinish(RedeemOctopusPointsActivity.class);
            }
        });

        buttonPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDeliverTimePopUp();
            }
        });
    }

    //Popup for choosing the payment type
    private void requestDeliverTimePopUp(){
        // Each tap builds a new dialog and points all the payment fields at that dialog's views.
        // Listeners and fields therefore always refer to the dialog shown last.
        // paymentTypeIndicator is reset, as the new dialog shows no choice made.
        paymentTypeIndicator = 0;
        dialogBuilder = new AlertDialog.Builder(ConfirmOrderScreenActivity.this);
        // The null root means the popup layout's own root layout parameters are not applied at
        // inflation; the dialog becomes the parent through setView.
        View dialogView = getLayoutInflater().inflate(R.layout.layout_choose_payment_type_popup, null);

        dialogBuilder.setView(dialogView);
        // Lookups go through dialogView, not the activity, because these ids belong to the popup
        // layout and are not found in the activity's content view.
        layoutOnLine = (RelativeLayout) dialogView.findViewById(R.id.layoutOnLine);
        layoutAddNewPayment = (RelativeLayout) dialogView.findViewById(R.id.layoutAddNewPayment);
        layoutCashOnDelivery = (RelativeLayout) dialogView.findViewById(R.id.layoutCashOnDelivery);

        imgCashOnDeliveryChecked = (ImageView) dialogView.findViewById(R.id.imgCashOnDeliveryChecked);
        imgAddNewPaymentChecked = (ImageView) dialogView.findViewById(R.id.imgAddNewPaymentChecked);
        imgOnlineChecked = (ImageView) dialogView.findViewById(R.id.imgOnlineChecked);
        txtOnline = (RegularTextView) dialogView.findViewById(R.id.txtOnline);
        txtCashOnDelivery = (RegularTextView) dialogView.findViewById(R.id.txtCashOnDelivery);
        txtAddNewPayment = (RegularTextView) dialogView.findViewById(R.id.txtAddNewPayment);
        txtCOD_DropPoint = (RegularTextView) dialogView.findViewById(R.id.txtCOD_DropPoint);
        txtCOD_PickupPoint = (RegularTextView) dialogView.findViewById(R.id.txtCOD_PickupPoint);
        layoutCOD_Options = (LinearLayout)dialogView.findViewById(R.id.layoutCOD_Options);
        buttonNext = (Button) dialogView.findViewById(R.id.buttonNext);

        // Pickup point and drop point act as a two-way toggle: the tapped one turns white on
        // purple and the other brownish grey on grey. Neither listener writes a field, so the
        // chosen point exists only in these colours.
        txtCOD_PickupPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtCOD_PickupPoint.setTextColor(getResources().getColor(R.color.white));
                txtCOD_PickupPoint.setBackgroundDrawable(getResources().getDrawable(R.drawable.purple_background_rectangle));
                txtCOD_DropPoint.setTextColor(getResources().getColor(R.color.brownish_grey_three));
                txtCOD_DropPoint.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_background_rectangle));
            }
        });

        txtCOD_DropPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtCOD_DropPoint.setTextColor(getResources().getColor(R.color.white));
                txtCOD_DropPoint.setBackgroundDrawable(getResources().getDrawable(R.drawable.purple_background_rectangle));
                txtCOD_PickupPoint.setTextColor(getResources().getColor(R.color.brownish_grey_three));
                txtCOD_PickupPoint.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_background_rectangle));
            }
        });

        // All three option listeners follow one pattern: set the indicator, show their own check
        // mark and hide the other two, and darken their own label while greying the rest. Online
        // and new card hide the cash-on-delivery sub-options and label the button Next; for
        // example, tapping Cash on Delivery after Online sets the indicator to 2, shows the pickup
        // and drop options and relabels the button Confirm.
        layoutOnLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentTypeIndicator = 1;
                buttonNext.setText("Next");
                layoutCOD_Options.setVisibility(View.GONE);
                imgOnlineChecked.setVisibility(View.VISIBLE);
                imgAddNewPaymentChecked.setVisibility(View.GONE);
                imgCashOnDeliveryChecked.setVisibility(View.GONE);
                txtOnline.setTextColor(getResources().getColor(R.color.greyish_brown_four));
                txtCashOnDelivery.setTextColor(getResources().getColor(R.color.greyish_two));
                txtAddNewPayment.setTextColor(getResources().getColor(R.color.greyish_two));
            }
        });

        layoutAddNewPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentTypeIndicator = 3;
                buttonNext.setText("Next");
                layoutCOD_Options.setVisibility(View.GONE);
                imgOnlineChecked.setVisibility(View.GONE);
                imgAddNewPaymentChecked.setVisibility(View.VISIBLE);
                imgCashOnDeliveryChecked.setVisibility(View.GONE);
                txtAddNewPayment.setTextColor(getResources().getColor(R.color.greyish_brown_four));
                txtCashOnDelivery.setTextColor(getResources().getColor(R.color.greyish_two));
                txtOnline.setTextColor(getResources().getColor(R.color.greyish_two));
            }
        });

        layoutCashOnDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentTypeIndicator = 2;
                layoutCOD_Options.setVisibility(View.VISIBLE);
                imgOnlineChecked.setVisibility(View.GONE);
                imgAddNewPaymentChecked.setVisibility(View.GONE);
                imgCashOnDeliveryChecked.setVisibility(View.VISIBLE);
                buttonNext.setText("Confirm");
                txtCashOnDelivery.setTextColor(getResources().getColor(R.color.greyish_brown_four));
                txtOnline.setTextColor(getResources().getColor(R.color.greyish_two));
                txtAddNewPayment.setTextColor(getResources().getColor(R.color.greyish_two));
            }
        });

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The indicator is read at tap time, so it reflects the option tapped last in this
               // dialog; with 0, when nothing has been chosen, no branch matches and the tap has
               // no effect.
               if(paymentTypeIndicator == 1){

               }else if(paymentTypeIndicator == 2){

               }else if(paymentTypeIndicator == 3){
                   // The dialog is not dismissed here, so it is still showing when the user comes
                   // back from the new-card screen.
                   mCommonMethods.movetoactivtywithoutfinish(AddNewPaymentActivity.class);
               }

            }
        });

        // The dialog is created only after every listener is attached; setGravity on its window
        // before show places it at the bottom of the screen instead of the centre.
        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.show();

    }
}
