package com.paypal.android.MEP;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for PayPal's library's checkout screen: answers unpaid (RESULT_CANCELED) at once.
 * Only test code sets paid, which makes it answer RESULT_OK with a pay key.
 */
public class PayPalActivity extends Activity {
    public static boolean paid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (paid) {
            String payKey = "STANDIN-PAY-KEY";
            setResult(RESULT_OK, new Intent().putExtra("com.paypal.android.PAY_KEY", payKey));
            PayPal.resultDelegate.onPaymentSucceeded(payKey);
        } else {
            setResult(RESULT_CANCELED);
            PayPal.resultDelegate.onPaymentCanceled();
        }
        finish();
    }
}
