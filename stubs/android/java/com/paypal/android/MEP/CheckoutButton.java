package com.paypal.android.MEP;

import android.content.Context;
import android.widget.Button;

/**
 * Stand-in for PayPal's library's checkout button (com.paypal.android.MEP.CheckoutButton).
 */
public class CheckoutButton extends Button {
    public CheckoutButton(Context context) {
        super(context);
        setText("Pay with PayPal");
    }
}
