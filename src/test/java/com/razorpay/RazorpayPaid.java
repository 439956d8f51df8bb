package com.razorpay;

/** Test code only: the payment stand-in answers paid with this payment id from now on (null: unpaid again). */
public final class RazorpayPaid {

    private RazorpayPaid() {
    }

    public static void pay(String id) {
        Checkout.paidPaymentId = id;
    }
}
