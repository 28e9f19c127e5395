package com.paypal.android.MEP;

/**
 * Stand-in for PayPal's library's result listener (com.paypal.android.MEP.PayPalResultDelegate):
 * the stand-in's PayPalActivity reports its outcome to it.
 */
public interface PayPalResultDelegate {
    void onPaymentSucceeded(String payKey);

    void onPaymentCanceled();
}
