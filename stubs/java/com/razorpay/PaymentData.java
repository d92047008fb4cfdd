/* Stand-in for the Razorpay SDK (a billing service, not rebuilt): what a payment result carries. */
package com.razorpay;

public class PaymentData {
    private String orderId, paymentId, signature;

    public String getOrderId() {
        return orderId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getSignature() {
        return signature;
    }
}
