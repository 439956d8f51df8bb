// Stand-in for the payment SDK's Checkout (a billing service that cannot be reached here). It answers unpaid:
// open() reports onPaymentError to the Activity, posted on the main thread. Only test code in package
// com.razorpay can make it answer paid, by setting paidPaymentId. Like the service, it takes the "amount" option
// only as whole paise (digits alone) and otherwise answers unpaid.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    /** Code passed to onPaymentError when no payment was made. */
    static final int PAYMENT_NOT_MADE = 0;

    /** When set (only by test code in this package), open() reports this payment id as paid. */
    static String paidPaymentId;

    /** Nothing to load ahead of time. */
    public static void preload(Context context) {
    }

    /** No checkout screen is shown, so this has no effect. */
    public void setFullScreenDisable(boolean disable) {
    }

    public void open(final Activity activity, JSONObject options) {
        final String paymentId = options.optString("amount").matches("[0-9]+") ? paidPaymentId : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!(activity instanceof PaymentResultListener)) {
                    return;
                }
                PaymentResultListener listener = (PaymentResultListener) activity;
                if (paymentId != null) {
                    listener.onPaymentSuccess(paymentId);
                } else {
                    listener.onPaymentError(PAYMENT_NOT_MADE, "Payment not made: no billing service is available");
                }
            }
        });
    }
}
