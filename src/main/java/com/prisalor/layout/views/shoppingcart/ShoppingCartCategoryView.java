package com.prisalor.layout.views.shoppingcart;

import com.prisalor.activities.SingleFragmentActivity;

/**
 * The store screen ("ProductViewController"): hosts ShoppingCartCategoryFragment.
 */
public class ShoppingCartCategoryView extends SingleFragmentActivity {
}
