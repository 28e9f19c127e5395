/*
 * Checks the store tab's categories and products under Robolectric, and holds the static helpers
 * that CheckoutTest also uses. Screens open from intents that mimic the tab bar, and each tap is
 * followed by launching the intent the tapped screen started. List checks read rows built from the
 * adapter, and they wait through TestSupport.waitFor for loads and filters to finish. The stub
 * server, the app code in CachingManager and the ShoppingCart singleton outlive a test, so setUp
 * resets the server and the cart.
 */
package com.prisalor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalor.AppTestRunner;
import com.prisalor.TestSupport;
import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.api.CachingManager;
import com.prisalor.layout.R;
import com.prisalor.layout.views.shoppingcart.ShoppingCart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The store tab (tab_id 14): "sampleapp" has a MyCart store, "volusionapp" a Volusion store of 27 categories. */
@RunWith(AppTestRunner.class)
public class StoreTest {

    @Before
    public void setUp() {
        TestSupport.resetStub();
        // ShoppingCart is a singleton, so its tables and store are emptied to keep an earlier
        // test's categories and products from counting as already loaded.
        ShoppingCart cart = ShoppingCart.getInstance();
        cart.getCategoryTable().clear();
        cart.getProductsTable().clear();
        cart.getCategoryProductsTbl().clear();
        cart.getCheckoutProducts().clear();
        cart.setStore(null);
    }

    /** The store tab as the tab bar opens it, once its categories show. */
    static Activity openStore(String appCode) {
        // The app code picks which app's stubbed data the store loads.
        CachingManager.instance().setAppCode(appCode);
        // The extras are those the tab bar sends: the fragment name, special id 14, unique id 4
        // and the label.
        Activity store = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), SingleFragmentActivity.class)
                .putExtra("TAB_FRAGMENT", "ProductViewController").putExtra("TAB_SPECIAL_ID", "14")
                .putExtra("TAB_UNIQUE_ID", 4L).putExtra("TAB_LABEL", "Store"));
        // A count of -1 waits only for an adapter, not for any number of rows.
        waitForRows(list(store), -1);
        return store;
    }

    /** Opens the row's category and waits for its products. */
    static Activity openCategory(Activity store, int position) {
        tap(list(store), position);
        Activity products = TestSupport.launch(TestSupport.nextStartedActivity(store));
        waitForRows(list(products), -1);
        return products;
    }

    static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.list_view);
    }

    static int rows(ListView list) {
        // The adapter count includes footer views, so a count of 26 with one footer gives 25 rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Waits for count rows (count < 0: the list's first rows, or none). */
    static void waitForRows(final ListView list, final int count) {
        TestSupport.waitFor(count + " rows", new Callable<Boolean>() {
            public Boolean call() {
                // count < 0 holds as soon as the list has an adapter, even with no rows, which
                // lets emptyStoreTakesASearch open a store with no categories.
                return count < 0 ? list.getAdapter() != null : rows(list) == count;
            }
        });
    }

    static View row(ListView list, int position) {
        // Builds a fresh row view with no recycled view, so rows that are not laid out on screen
        // can be read too.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        // Searches the whole window, so views outside the list, such as the cart counters, are
        // found.
        return text(screen.getWindow().getDecorView(), id);
    }

    static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < rows(list); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    static void tap(ListView list, int position) {
        // The position also serves as the row id.
        list.performItemClick(row(list, position), position, position);
    }

    private static void type(Activity screen, int box, String text, int rowsAfter) {
        ((EditText) screen.findViewById(box)).setText(text);
        // Setting the text starts the filter, and the wait holds until exactly rowsAfter rows
        // show.
        waitForRows(list(screen), rowsAfter);
    }

    @Test
    public void firstStoreLoadsAndCachedCategoriesShowWithoutReload() {
        assertEquals(Arrays.asList("Coffee Beans", "Brewing Gear", "Gift Cards"),
                texts(list(openStore("sampleapp")), R.id.category_name));
        // The second open comes from the cache, in an order the test does not fix, so the names
        // are sorted before comparing.
        List<String> again = texts(list(openStore("sampleapp")), R.id.category_name);
        Collections.sort(again);
        assertEquals(Arrays.asList("Brewing Gear", "Coffee Beans", "Gift Cards"), again);
        // A single category request across both opens shows that the second open did not fetch
        // again.
        assertEquals(1, TestSupport.posted("cart_get_category.php").length());
    }

    @Test
    public void myCartShowsBackgroundCategoriesAndTheirProducts() {
        Activity store = openStore("sampleapp");
        assertNotNull(list(store).getBackground());
        assertEquals(0, list(store).getFooterViewsCount());
        // Category 1 is Brewing Gear.
        assertEquals(Arrays.asList("French Press", "Ceramic Dripper"),
                texts(list(openCategory(store, 1)), R.id.product_name));
    }

    @Test
    public void volusionShowsFirst25CategoriesThenTheRestAndMarksFeatured() {
        Activity store = openStore("volusionapp");
        // Volusion first shows 25 of its 27 categories. The wait then holds until all 27 are in
        // and the footer is gone.
        assertEquals(25, rows(list(store)));
        waitForRows(list(store), 27);
        assertEquals(0, list(store).getFooterViewsCount());
        assertEquals("Spatulas", texts(list(store), R.id.category_name).get(26));
        View spatula = row(list(openCategory(store, 26)), 0);
        assertEquals("$32.50", text(spatula, R.id.product_price));
        assertEquals(View.VISIBLE, spatula.findViewById(R.id.product_featured).getVisibility());
    }

    @Test
    public void categorySearchMatchesNameOrWordPrefixAndOpensFilteredRow() {
        Activity store = openStore("sampleapp");
        // "b" matches Brewing Gear by the start of its name and Coffee Beans by the start of its
        // word Beans, but not Gift Cards.
        type(store, R.id.shop_category_search_box, "b", 2);
        assertEquals(Arrays.asList("Coffee Beans", "Brewing Gear"), texts(list(store), R.id.category_name));
        type(store, R.id.shop_category_search_box, "", 3);
        type(store, R.id.shop_category_search_box, "Gear", 1);
        // Row 0 of the filtered list is Brewing Gear, whose first product is French Press, so a
        // tap maps to the filtered rows rather than the full list.
        assertEquals("French Press", text(row(list(openCategory(store, 0)), 0), R.id.product_name));
    }

    @Test
    public void emptyStoreTakesASearch() {
        // The category request is made to answer an empty category array. The test passes if
        // filtering an empty list throws nothing and shows 0 rows.
        TestSupport.stubData("sampleapp", "{\"cart_get_category.php\":[{\"body\":{\"response\":{\"Catagories\":[]}}}]}");
        type(openStore("sampleapp"), R.id.shop_category_search_box, "b", 0);
    }

    @Test
    public void productsSortByNameAndPriceFilterByNameAndOpenDetails() {
        Activity products = openCategory(openStore("sampleapp"), 0);
        ListView list = list(products);
        // Unsorted, the products keep the order in which they were served.
        assertEquals(Arrays.asList("$14.00", "$9.75", "$12.50"), texts(list, R.id.product_price));
        products.findViewById(R.id.list_header_name_btn).performClick();
        assertEquals(Arrays.asList("Colombia Supremo", "Ethiopia Yirgacheffe", "House Blend"), texts(list, R.id.product_name));
        products.findViewById(R.id.list_header_price_btn).performClick();
        // The price sort is ascending: 9.75, 12.50, 14.00.
        assertEquals(Arrays.asList("House Blend", "Colombia Supremo", "Ethiopia Yirgacheffe"), texts(list, R.id.product_name));
        // The filter ignores case, so "blend" matches House Blend.
        type(products, R.id.shop_product_search_box, "blend", 1);
        tap(list, 0);
        Intent details = TestSupport.nextStartedActivity(products);
        // The details screen is opened by fragment name, with the product's name as its label.
        assertEquals("SHOPPPING_CART_PRODUCTS_DETAILS", details.getStringExtra("TAB_FRAGMENT"));
        assertEquals("House Blend", details.getStringExtra("TAB_LABEL"));
    }

    @Test
    public void emptyCartCountersShowZeroAndTappingThemSaysSo() {
        Activity store = openStore("sampleapp");
        assertEquals("0", text(store, R.id.cart_counter_text));
        store.findViewById(R.id.cart_counter_text).performClick();
        assertEquals("Your cart is Empty", ShadowToast.getTextOfLatestToast());
        Activity products = openCategory(store, 0);
        assertEquals("0", text(products, R.id.cart_counter_text_product_list));
        // Without the reset, the toast from the first counter would still be the latest, and the
        // second check would prove nothing.
        ShadowToast.reset();
        products.findViewById(R.id.cart_button).performClick();
        assertEquals("Your cart is Empty", ShadowToast.getTextOfLatestToast());
    }
}
