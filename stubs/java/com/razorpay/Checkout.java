/*
 * Stand-in for the Razorpay SDK (a billing service, not rebuilt): no payment can be made here, so
 * open() always answers unpaid, through the activity's onPaymentError.
 */
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    public static final int PAYMENT_CANCELED = 0;

    public void open(final Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultWithDataListener)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((PaymentResultWithDataListener) activity).onPaymentError(PAYMENT_CANCELED,
                        "Payment cancelled: no payment service here", new PaymentData());
            }
        });
    }
}
