/*
 * Imitates PayPal's invoice: getInvoiceItems gives one list the caller fills, while setTax
 * discards its value, which PayPal's class keeps.
 */
package com.paypal.android.MEP;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Stand-in for PayPal's library's invoice (com.paypal.android.MEP.PayPalInvoiceData).
 */
public class PayPalInvoiceData {
    private ArrayList<PayPalInvoiceItem> invoiceItems = new ArrayList<PayPalInvoiceItem>();

    public void setTax(BigDecimal tax) {
    }

    public ArrayList<PayPalInvoiceItem> getInvoiceItems() {
        return invoiceItems;
    }
}
