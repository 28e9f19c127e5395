package com.prisalor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalor.AppTestRunner;
import com.prisalor.TestSupport;
import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.api.CachingManager;
import com.prisalor.fragments.shoppingcart.Product;
import com.prisalor.layout.R;
import com.prisalor.layout.views.shoppingcart.ShoppingCart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.ContentHandlerFactory;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The store tab (tab_id 14): "sampleapp" has a MyCart store, "volusionapp" a Volusion store of 30 categories. */
@RunWith(AppTestRunner.class)
public class StoreTest {

    static {
        // as on Android, URL.getContent() of an image is its stream (the JDK would give an ImageProducer)
        try {
            URLConnection.setContentHandlerFactory(new ContentHandlerFactory() {
                public ContentHandler createContentHandler(String type) {
                    return new ContentHandler() {
                        public Object getContent(URLConnection c) throws IOException {
                            return c.getInputStream();
                        }
                    };
                }
            });
        } catch (Error alreadySet) {
            // already set in this JVM
        }
    }

    @Before
    public void setUp() {
        emptyCart();
    }

    static void emptyCart() {
        TestSupport.resetStub();
        ShoppingCart cart = ShoppingCart.getInstance();
        cart.getCategoryTable().clear();
        cart.getProductsTable().clear();
        cart.getCategoryProductsTbl().clear();
        cart.getCheckoutProducts().clear();
        cart.setStore(null);
    }

    /** Opens the store tab as the tab bar does and waits for its categories. */
    static ActivityController<SingleFragmentActivity> openStore(String appCode) {
        CachingManager.instance().setAppCode(appCode);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleFragmentActivity.class);
        intent.putExtra("TAB_FRAGMENT", "ProductViewController");
        intent.putExtra("TAB_SPECIAL_ID", "14");
        intent.putExtra("TAB_UNIQUE_ID", 4L);
        intent.putExtra("TAB_LABEL", "Store");
        ActivityController<SingleFragmentActivity> store = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup();
        waitForRows(list(store.get()), -1);
        return store;
    }

    /** Follows the intent started last-but-unfollowed into a created, started and resumed activity. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> follow(Activity from) {
        Intent intent = TestSupport.nextStartedActivity(from);
        try {
            return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.list_view);
    }

    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Waits for the list to have count rows (count < 0: any rows). */
    static void waitForRows(final ListView list, final int count) {
        TestSupport.waitFor(count + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return count < 0 ? rows(list) > 0 : rows(list) == count;
            }
        });
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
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
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    /** Opens the category at the position and waits for its products. */
    static ActivityController<Activity> openCategory(Activity store, int position) {
        tap(list(store), position);
        ActivityController<Activity> products = follow(store);
        waitForRows(list(products.get()), -1);
        return products;
    }

    static void type(Activity screen, int boxId, String text, int rowsAfter) {
        ((EditText) screen.findViewById(boxId)).setText(text);
        waitForRows(list(screen), rowsAfter);
    }

    @Test
    public void firstStoreLoadsAndCachedCategoriesShowWithoutReload() {
        assertEquals(Arrays.asList("Coffee Beans", "Brewing Gear", "Gift Cards"),
                texts(list(openStore("sampleapp").get()), R.id.category_name));
        List<String> again = texts(list(openStore("sampleapp").get()), R.id.category_name);
        Collections.sort(again);
        assertEquals(Arrays.asList("Brewing Gear", "Coffee Beans", "Gift Cards"), again);
        assertEquals(1, TestSupport.posted("cart_get_category.php").length());
    }

    @Test
    public void myCartShowsBackgroundCategoriesAndTheirProducts() {
        Activity store = openStore("sampleapp").get();
        assertNotNull(list(store).getBackground());
        assertEquals(0, list(store).getFooterViewsCount());
        ListView products = list(openCategory(store, 1).get());
        assertEquals(Arrays.asList("French Press", "Ceramic Dripper"), texts(products, R.id.product_name));
    }

    @Test
    public void volusionShowsFirst25CategoriesThenTheRestAndMarksFeatured() {
        Activity store = openStore("volusionapp").get();
        ListView categories = list(store);
        assertEquals(25, rows(categories));
        waitForRows(categories, 30);
        assertEquals(0, categories.getFooterViewsCount());
        assertEquals("Spatulas", texts(categories, R.id.category_name).get(27));
        ListView products = list(openCategory(store, 27).get());
        assertEquals("$33.50", text(row(products, 0), R.id.product_price));
        assertEquals(View.VISIBLE, row(products, 0).findViewById(R.id.product_featured).getVisibility());
    }

    @Test
    public void categorySearchMatchesNameOrWordPrefixAndOpensFilteredRow() {
        Activity store = openStore("sampleapp").get();
        type(store, R.id.shop_category_search_box, "b", 2);
        assertEquals(Arrays.asList("Coffee Beans", "Brewing Gear"), texts(list(store), R.id.category_name));
        type(store, R.id.shop_category_search_box, "", 3);
        type(store, R.id.shop_category_search_box, "Gear", 1);
        ListView products = list(openCategory(store, 0).get());
        assertEquals("French Press", texts(products, R.id.product_name).get(0));
    }

    @Test
    public void productsSortByNameAndPriceFilterByNameAndOpenDetails() {
        Activity products = openCategory(openStore("sampleapp").get(), 0).get();
        final ListView list = list(products);
        assertEquals(Arrays.asList("$14.00", "$9.75", "$12.50"), texts(list, R.id.product_price));
        final ImageView image = (ImageView) row(list, 0).findViewById(R.id.product_image);
        TestSupport.waitFor("product image", new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        products.findViewById(R.id.list_header_name_btn).performClick();
        assertEquals(Arrays.asList("Colombia Supremo", "Ethiopia Yirgacheffe", "House Blend"), texts(list, R.id.product_name));
        products.findViewById(R.id.list_header_price_btn).performClick();
        assertEquals(Arrays.asList("House Blend", "Colombia Supremo", "Ethiopia Yirgacheffe"), texts(list, R.id.product_name));
        type(products, R.id.shop_product_search_box, "blend", 1);
        tap(list, 0);
        Intent details = TestSupport.nextStartedActivity(products);
        assertEquals("SHOPPPING_CART_PRODUCTS_DETAILS", details.getStringExtra("TAB_FRAGMENT"));
        assertEquals("House Blend", ((Product) details.getSerializableExtra("productDetails")).getProductName());
    }

    @Test
    public void cartCountersShowEmptyCartAndTappingThemSaysSo() {
        Activity store = openStore("sampleapp").get();
        assertEquals("0", text(store, R.id.cart_counter_text));
        store.findViewById(R.id.cart_counter_text).performClick();
        assertEquals("Your cart is Empty", ShadowToast.getTextOfLatestToast());
        Activity products = openCategory(store, 0).get();
        assertEquals("0", text(products, R.id.cart_counter_text_product_list));
        ShadowToast.reset();
        products.findViewById(R.id.cart_button).performClick();
        assertEquals("Your cart is Empty", ShadowToast.getTextOfLatestToast());
    }
}
