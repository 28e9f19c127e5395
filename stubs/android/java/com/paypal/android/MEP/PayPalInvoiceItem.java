package com.paypal.android.MEP;

import java.math.BigDecimal;

/**
 * Stand-in for PayPal's library's invoice line (com.paypal.android.MEP.PayPalInvoiceItem): the
 * setters the checkout calls; the stand-in's checkout reads none of it.
 */
public class PayPalInvoiceItem {
    public void setName(String name) {
    }

    public void setID(String id) {
    }

    public void setTotalPrice(BigDecimal totalPrice) {
    }

    public void setUnitPrice(BigDecimal unitPrice) {
    }

    public void setQuantity(int quantity) {
    }
}
