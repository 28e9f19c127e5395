package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for PayPal's Mobile Payments Library (com.paypal.android.MEP.PayPal): the members the
 * checkout calls; checkout() opens the stand-in's PayPalActivity.
 */
public class PayPal {
    private static PayPal instance;
    static PayPalResultDelegate resultDelegate;

    public static PayPal getInstance() {
        return instance;
    }

    public static PayPal initWithAppID(Context context, String appId, int environment) {
        instance = new PayPal();
        return instance;
    }

    public CheckoutButton getCheckoutButton(Context context, int style, int textType) {
        return new CheckoutButton(context);
    }

    public Intent checkout(PayPalPayment payment, Context context, PayPalResultDelegate delegate) {
        resultDelegate = delegate;
        return new Intent(context, PayPalActivity.class);
    }
}
