package com.prisalor.layout.views.shoppingcart;

import android.util.Log;

import com.paypal.android.MEP.PayPalResultDelegate;

/**
 * Receives PayPal's payment outcome; ShoppingCartCheckoutView acts on it in onActivityResult, so
 * this only logs it.
 */
public class PaypalResultDelegate implements PayPalResultDelegate {
    public void onPaymentSucceeded(String payKey) {
        Log.i("PayPal", "payment succeeded: " + payKey);
    }

    public void onPaymentCanceled() {
        Log.i("PayPal", "payment canceled");
    }
}
