/* Stand-in for the Razorpay SDK (a billing service, not rebuilt): told how a payment ended. */
package com.razorpay;

public interface PaymentResultWithDataListener {
    void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData);

    void onPaymentError(int code, String description, PaymentData paymentData);
}
