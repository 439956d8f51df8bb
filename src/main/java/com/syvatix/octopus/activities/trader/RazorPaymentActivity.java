/*
 * Shows the Razorpay payment layout and implements PaymentResultListener so the Razorpay checkout
 * can report success or failure back to this activity.
 */
package com.syvatix.octopus.activities.trader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.razorpay.PaymentResultListener;
import com.syvatix.octopus.R;

public class RazorPaymentActivity extends AppCompatActivity implements PaymentResultListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_razor_payment);
    }

    @Override
    public void onPaymentSuccess(String s) {

    }

    @Override
    public void onPaymentError(int i, String s) {

    }
}
