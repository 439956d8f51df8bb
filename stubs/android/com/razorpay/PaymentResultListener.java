// Stand-in for the payment SDK's PaymentResultListener: what an Activity implements to hear how checkout ended.
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String response);
}
