/*
 * Hosts the trader order form in a single fragment container and relays payment results to the
 * order summary. On creation it preloads the Checkout library and, from the order type stored in
 * shared preferences, adds one order fragment tagged "PlaceOrder": type 1 gets the single-package
 * form, types 2 and 3 the multiple-package form. Payment callbacks arrive at the activity and are
 * forwarded to whichever fragment is tagged "OrderDetails".
 */
package com.syvatix.octopus.activities.trader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.syvatix.octopus.R;
import com.syvatix.octopus.fragment.trader.SendPackageFragment;
import com.syvatix.octopus.fragment.trader.SendReceiveMultiplePackages;
import com.syvatix.octopus.utils.Allsharedpreference;

public class AddOrderDetailsActivity extends AppCompatActivity implements PaymentResultListener {
    int orderType = 0;
    Allsharedpreference mAllsharedpreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checkout.preload loads the payment library's resources ahead of a checkout that a
        // fragment may start later.
        Checkout.preload(getApplicationContext());
        setContentView(R.layout.activity_add_order_details);
        mAllsharedpreference = new Allsharedpreference(getApplicationContext());
        orderType = mAllsharedpreference.getShared_Int("Trader_Order_Type");
        // A fragment already under this tag means the activity is being recreated with its
        // restored fragment, so no second one is added.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("PlaceOrder");
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // With extras, a fragment is added only when "MainOrderDetails" is present, and the
            // whole intent bundle becomes its arguments; an order type other than 1, 2 or 3 adds
            // nothing.
            if (b.containsKey("MainOrderDetails") && fragment == null) {
                if (orderType == 1) {
                    goToFragment(new SendPackageFragment(), b);
                } else if (orderType == 3) {
                    goToFragment(new SendReceiveMultiplePackages(), b);
                } else if (orderType == 2) {
                    goToFragment(new SendReceiveMultiplePackages(), b);
                }
            }
        } else if (fragment == null) {
            if (orderType == 1) {
                goToFragment(new SendPackageFragment());
            } else if (orderType == 3) {
                goToFragment(new SendReceiveMultiplePackages());
            } else if (orderType == 2) {
                goToFragment(new SendReceiveMultiplePackages());
            }
        }
    }


    /**
     * Gives the fragment an empty argument bundle, so getArguments is non-null even when the
     * intent had no extras.
     */
    private void goToFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Bundle b = new Bundle();
        FragmentTransaction fragmenttransaction = fragmentManager.beginTransaction();
        fragmenttransaction.add(R.id.fragment_order_details, fragment, "PlaceOrder");
        fragment.setArguments(b);
        fragmenttransaction.commit();
    }

    /**
     * Arguments are set before commit, which runs the transaction later, so the fragment holds
     * them by the time it is created.
     */
    private void goToFragment(Fragment fragment, Bundle b) {
        FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
        fragmenttransaction.add(R.id.fragment_order_details, fragment, "PlaceOrder");
        fragment.setArguments(b);
        fragmenttransaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checkout reports to the activity; the order summary that opened it ("OrderDetails") acts on
     * the result.
     */
    @Override
    public void onPaymentSuccess(String s) {
        Fragment summary = getSupportFragmentManager().findFragmentByTag("OrderDetails");
        if (summary instanceof PaymentResultListener) {
            ((PaymentResultListener) summary).onPaymentSuccess(s);
        }
    }

    @Override
    public void onPaymentError(int i, String s) {
        // If no fragment carries that tag or it does not implement PaymentResultListener, the
        // error is not passed on.
        Fragment summary = getSupportFragmentManager().findFragmentByTag("OrderDetails");
        if (summary instanceof PaymentResultListener) {
            ((PaymentResultListener) summary).onPaymentError(i, s);
        }
    }
}
