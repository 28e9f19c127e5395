package com.paypal.android.MEP;

import java.math.BigDecimal;

/**
 * Stand-in for PayPal's library's payment (com.paypal.android.MEP.PayPalPayment): the setters the
 * checkout calls; the stand-in's checkout reads none of it.
 */
public class PayPalPayment {
    public void setCurrencyType(String currencyType) {
    }

    public void setRecipient(String recipient) {
    }

    public void setSubtotal(BigDecimal subtotal) {
    }

    public void setPaymentType(int paymentType) {
    }

    public void setInvoiceData(PayPalInvoiceData invoiceData) {
    }

    public void setMerchantName(String merchantName) {
    }

    public void setCustomID(String customID) {
    }

    public void setIpnUrl(String ipnUrl) {
    }
}
