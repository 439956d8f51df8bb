package com.razorpay;

/** Test code only: makes the payment stand-in answer paid with this payment id, or unpaid again (null). */
public final class Payments {

    private Payments() {
    }

    public static void answerPaid(String paymentId) {
        Checkout.paidPaymentId = paymentId;
    }
}
