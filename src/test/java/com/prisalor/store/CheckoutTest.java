package com.prisalor.store;

import static com.prisalor.store.StoreTest.follow;
import static com.prisalor.store.StoreTest.list;
import static com.prisalor.store.StoreTest.openCategory;
import static com.prisalor.store.StoreTest.openStore;
import static com.prisalor.store.StoreTest.row;
import static com.prisalor.store.StoreTest.tap;
import static com.prisalor.store.StoreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.paypal.android.MEP.PayPalActivity;
import com.prisalor.AppTestRunner;
import com.prisalor.TestSupport;
import com.prisalor.api.AppConstants;
import com.prisalor.layout.R;
import com.prisalor.layout.views.shoppingcart.ShoppingCart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Map;
import java.util.Scanner;

/** Details, checkout, PayPal and Google Checkout in "sampleapp"'s MyCart store (merchant 100200300400500). */
@RunWith(AppTestRunner.class)
public class CheckoutTest {
    private final Map<String, Integer> cart = ShoppingCart.getInstance().getCheckoutProducts();

    @Before
    public void setUp() {
        StoreTest.emptyCart();
    }

    @After
    public void unpaid() {
        PayPalActivity.paid = false;
    }

    /** Adds the product at the position of the products screen through its details screen. */
    private static Activity addToCart(Activity products, int position, String quantity) {
        tap(list(products), position);
        Activity details = follow(products).get();
        ((EditText) details.findViewById(R.id.product_quantity)).setText(quantity);
        details.findViewById(R.id.add_to_cart_button).performClick();
        return details;
    }

    /** Ethiopia Yirgacheffe ($14.00) x 1 and Colombia Supremo ($12.50) x 3, then the cart icon. */
    private static Activity checkout() {
        Activity products = openCategory(openStore("sampleapp").get(), 0).get();
        addToCart(products, 0, "1");
        addToCart(products, 2, "3");
        products.findViewById(R.id.cart_button).performClick();
        return follow(products).get();
    }

    private static View rowNamed(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(text(row(list, i), R.id.product_name))) {
                return row(list, i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void assertTotals(Activity checkout, String items, String subtotal, String tax, String total) {
        assertEquals(items, text(checkout, R.id.total_items_value));
        assertEquals(subtotal, text(checkout, R.id.text_subtotal_value));
        assertEquals(tax, text(checkout, R.id.tax_value));
        assertEquals(total, text(checkout, R.id.total_value));
    }

    private static void payWithPayPal(Activity checkout) {
        ((ViewGroup) checkout.findViewById(R.id.checkout_buttons)).getChildAt(0).performClick();
        Intent payPal = TestSupport.nextStartedActivity(checkout);
        Activity screen = Robolectric.buildActivity(PayPalActivity.class, payPal).setup().get();
        shadowOf(checkout).receiveResult(payPal, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void detailsShowProductAndAddToCartAddsQuantityAndCounters() {
        ActivityController<?> store = openStore("sampleapp");
        ActivityController<Activity> products = openCategory((Activity) store.get(), 0);
        Activity details = addToCart(products.get(), 1, "3");
        assertEquals("House Blend", text(details, R.id.product_name));
        assertEquals("$9.75", text(details, R.id.product_price));
        assertEquals("Our everyday medium roast, 250 g.", text(details, R.id.product_description));
        assertEquals(Integer.valueOf(3), cart.get("House Blend"));
        addToCart(products.get(), 1, "2");
        assertEquals(Integer.valueOf(5), cart.get("House Blend"));
        products.pause().resume();
        assertEquals("1", text(products.get(), R.id.cart_counter_text_product_list));
        store.pause().resume();
        assertEquals("1", text((Activity) store.get(), R.id.cart_counter_text));
    }

    @Test
    public void checkoutRowsAndTotalsRecomputeAfterUpdateAndRemove() {
        Activity checkout = checkout();
        ListView list = list(checkout);
        assertTotals(checkout, "4", "$51.50", "$3.09", "$54.59");
        View colombia = rowNamed(list, "Colombia Supremo");
        assertEquals("12.5", text(colombia, R.id.product_price));
        EditText quantity = (EditText) colombia.findViewById(R.id.quantity_edit_text);
        assertEquals("3", quantity.getText().toString());
        quantity.setText("1");
        colombia.findViewById(R.id.update_btn).performClick();
        assertTotals(checkout, "2", "$26.50", "$1.59", "$28.09");
        rowNamed(list, "Ethiopia Yirgacheffe").findViewById(R.id.remove_btn).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertTotals(checkout, "1", "$12.50", "$0.75", "$13.25");
    }

    @Test
    public void payPalUnpaidKeepsCartAndPaidEmptiesItWithSuccessToast() {
        Activity checkout = checkout();
        payWithPayPal(checkout);
        assertEquals(2, cart.size());
        assertFalse(ShadowToast.showedToast(AppConstants.PAYMENT_SUCCESSFUL));
        PayPalActivity.paid = true;
        payWithPayPal(checkout);
        assertTrue(cart.isEmpty());
        assertTrue(ShadowToast.showedToast(AppConstants.PAYMENT_SUCCESSFUL));
    }

    @Test
    public void googleCheckoutPostsCartAndShowsStandInPageListingIt() throws Exception {
        Activity checkout = checkout();
        View google = checkout.findViewById(R.id.google_checkout_button);
        assertEquals(View.VISIBLE, google.getVisibility());
        google.performClick();
        WebView web = (WebView) follow(checkout).get().findViewById(R.id.google_checkout_webview);
        String page = new Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("Ethiopia Yirgacheffe</td><td>1 x $14.00"));
        assertTrue(page, page.contains("Colombia Supremo</td><td>3 x $12.50"));
        assertTrue(page, page.contains("Total: $54.59"));
    }
}
