/*
 * Drives the MyCart checkout of "sampleapp" end to end under Robolectric, using StoreTest's static
 * helpers to open the store and its first category. Products enter the cart through their details
 * screens, and the cart icon opens the checkout screen. Each next screen is reached by launching
 * the intent the previous one started. The ShoppingCart singleton carries the cart between screens
 * and between tests, so setUp empties it. The static PayPalActivity.paid flag picks the PayPal
 * screen's answer, so it is reset after each test.
 */
package com.prisalor.store;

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
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Map;
import java.util.Scanner;

/** Details, checkout, PayPal and Google Checkout in "sampleapp"'s MyCart store (merchant 100200300400500). */
@RunWith(AppTestRunner.class)
public class CheckoutTest {
    /**
     * Fetched from the ShoppingCart singleton when JUnit builds the test instance for each test
     * method, which happens before setUp clears the cart.
     */
    private final Map<String, Integer> cart = ShoppingCart.getInstance().getCheckoutProducts();

    @Before
    public void setUp() {
        // StoreTest's setUp resets the stub server and empties every ShoppingCart table and the
        // store, so no product carries over from an earlier test.
        new StoreTest().setUp();
    }

    @After
    public void unpaid() {
        // paid is static, so a test that set it would otherwise make the next test's PayPal screen
        // answer paid.
        PayPalActivity.paid = false;
    }

    /**
     * Launches the intent that from last started and returns the new screen.
     */
    private static Activity follow(Activity from) {
        return TestSupport.launch(TestSupport.nextStartedActivity(from));
    }

    /** Adds the quantity of the product in the row through its details screen. */
    private static Activity addToCart(Activity products, int position, String quantity) {
        tap(list(products), position);
        Activity details = follow(products);
        ((EditText) details.findViewById(R.id.product_quantity)).setText(quantity);
        // Each click adds the typed quantity to what the cart already holds for that product.
        details.findViewById(R.id.add_to_cart_button).performClick();
        return details;
    }

    /** Ethiopia Yirgacheffe ($14.00) x 1 and Colombia Supremo ($12.50) x 3, then the cart icon. */
    private static Activity checkout() {
        // Category 0 lists $14.00, $9.75, $12.50 in that order, so rows 0 and 2 give 1 + 3 = 4
        // items and a subtotal of 14.00 + 3 x 12.50 = 51.50.
        Activity products = openCategory(openStore("sampleapp"), 0);
        addToCart(products, 0, "1");
        addToCart(products, 2, "3");
        products.findViewById(R.id.cart_button).performClick();
        return follow(products);
    }

    private static View rowNamed(ListView list, String name) {
        int i = 0;
        // The loop has no bound on i, so the name must be among the rows, and it must match
        // exactly.
        while (!name.equals(text(row(list, i), R.id.product_name))) {
            i++;
        }
        return row(list, i);
    }

    private static void assertTotals(Activity checkout, String... values) {
        // values come in this order: items, subtotal, tax, total. Passing fewer than four throws
        // ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.total_items_value, R.id.text_subtotal_value, R.id.tax_value, R.id.total_value};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(values[i], text(checkout, ids[i]));
        }
    }

    private static void payWithPayPal(Activity checkout) {
        ((ViewGroup) checkout.findViewById(R.id.checkout_buttons)).getChildAt(0).performClick();
        // The first child of checkout_buttons is clicked as the PayPal button, and the intent it
        // started opens the PayPal screen.
        Intent payPal = TestSupport.nextStartedActivity(checkout);
        Activity screen = TestSupport.launch(payPal);
        // The PayPal screen sets its result and finishes inside onCreate. Robolectric does not
        // route that result back, so receiveResult hands its code and intent to the checkout's
        // onActivityResult.
        shadowOf(checkout).receiveResult(payPal, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void detailsAddQuantityToCartAndCountersShowIt() {
        Activity store = openStore("sampleapp");
        Activity details = addToCart(openCategory(store, 0), 1, "3");
        // House Blend is row 1 of category 0, at $9.75.
        assertEquals("House Blend|$9.75|Our everyday medium roast, 250 g.", text(details, R.id.product_name) + "|"
                + text(details, R.id.product_price) + "|" + text(details, R.id.product_description));
        assertEquals(Integer.valueOf(3), cart.get("House Blend"));
        // A second click on the same details screen adds 3 more, so quantities sum rather than
        // replace: 3 + 3 = 6.
        details.findViewById(R.id.add_to_cart_button).performClick();
        assertEquals(Integer.valueOf(6), cart.get("House Blend"));
        // The counters count distinct products, not units, so 6 of one product shows 1.
        assertEquals("1", text(openCategory(store, 0), R.id.cart_counter_text_product_list));
        assertEquals("1", text(openStore("sampleapp"), R.id.cart_counter_text));
    }

    @Test
    public void checkoutTotalsRecomputeAfterUpdateAndRemoveNotOnEmptyQuantity() {
        Activity checkout = checkout();
        ListView list = list(checkout);
        // Tax is 6% of the subtotal: 51.50 x 0.06 = 3.09, giving a total of 54.59.
        assertTotals(checkout, "4", "$51.50", "$3.09", "$54.59");
        View colombia = rowNamed(list, "Colombia Supremo");
        // The row shows the raw price, 12.5, not the $12.50 format used by the totals.
        assertEquals("12.5", text(colombia, R.id.product_price));
        assertEquals("3", text(colombia, R.id.quantity_edit_text));
        ((EditText) colombia.findViewById(R.id.quantity_edit_text)).setText("");
        // Updating with an empty quantity leaves the cart and the totals as they were.
        colombia.findViewById(R.id.update_btn).performClick();
        assertTotals(checkout, "4", "$51.50", "$3.09", "$54.59");
        ((EditText) colombia.findViewById(R.id.quantity_edit_text)).setText("1");
        colombia.findViewById(R.id.update_btn).performClick();
        // With Colombia Supremo at 1, items are 1 + 1 = 2 and the subtotal is 14.00 + 12.50 =
        // 26.50, with tax 1.59.
        assertTotals(checkout, "2", "$26.50", "$1.59", "$28.09");
        rowNamed(list, "Ethiopia Yirgacheffe").findViewById(R.id.remove_btn).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // Only Colombia Supremo x 1 is left: 12.50, tax 0.75, total 13.25.
        assertTotals(checkout, "1", "$12.50", "$0.75", "$13.25");
    }

    @Test
    public void payPalUnpaidKeepsCartAndPaidEmptiesItAndItsListWithSuccessToast() {
        Activity checkout = checkout();
        // paid is still false, so the PayPal screen answers canceled and the cart keeps both
        // products.
        payWithPayPal(checkout);
        assertEquals(2, cart.size());
        assertFalse(ShadowToast.showedToast(AppConstants.PAYMENT_SUCCESSFUL));
        PayPalActivity.paid = true;
        payWithPayPal(checkout);
        assertTrue(cart.isEmpty());
        assertTrue(ShadowToast.showedToast(AppConstants.PAYMENT_SUCCESSFUL));
        assertEquals(0, list(checkout).getCount());
        // After a paid answer, the cart, its list and all four totals go to zero.
        assertTotals(checkout, "0", "$0.00", "$0.00", "$0.00");
    }

    @Test
    public void googleCheckoutShowsStandInPageListingTheCart() throws Exception {
        Activity checkout = checkout();
        View google = checkout.findViewById(R.id.google_checkout_button);
        assertEquals(View.VISIBLE, google.getVisibility());
        google.performClick();
        WebView web = (WebView) follow(checkout).findViewById(R.id.google_checkout_webview);
        // The page loads asynchronously, so waitFor polls until the WebView has been given a URL.
        TestSupport.waitFor("the checkout page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The \A delimiter matches only at the start of input, so next() returns the whole page as
        // one token.
        String page = new Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        // The page lists each product by name, with quantity x unit price in the next cell, and
        // shows the same 54.59 total as the checkout.
        assertTrue(page, page.contains("Ethiopia Yirgacheffe</td><td>1 x $14.00"));
        assertTrue(page, page.contains("Colombia Supremo</td><td>3 x $12.50"));
        assertTrue(page, page.contains("Total: $54.59"));
    }
}
