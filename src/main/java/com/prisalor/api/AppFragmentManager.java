/*
 * Maps a screen name taken from the TAB_FRAGMENT extra to a newly created fragment for it. Names
 * are compared ignoring case, so "HomeViewController" and "homeviewcontroller" both give a
 * HomeFragment, and the two gallery names share GalleryFragment. A missing extra or an unknown
 * name falls through to null.
 */
package com.prisalor.api;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.prisalor.fragments.coupons.CouponDetailFragment;
import com.prisalor.fragments.coupons.QrCouponsListFragment;
import com.prisalor.fragments.gallery.GalleryFragment;
import com.prisalor.fragments.gallery.GalleryPreviewFragment;
import com.prisalor.fragments.gallery.WebViewSingleFragment;
import com.prisalor.fragments.shoppingcart.ProductDetailsFragment;
import com.prisalor.fragments.shoppingcart.ShoppingCartCategoryFragment;
import com.prisalor.fragments.shoppingcart.ShoppingCartProductsFragment;
import com.prisalor.fragments.single.AroundUsFragment;
import com.prisalor.fragments.single.HomeFragment;
import com.prisalor.fragments.single.MessagesFragment;

/**
 * Gives the fragment that an intent's TAB_FRAGMENT names (any case), or null for a name with
 * no fragment.
 */
public class AppFragmentManager {

    public static Fragment getFragmentByController(Intent intent) {
        // equalsIgnoreCase is called on the constant, so a null name (no extra) fails every test
        // instead of throwing.
        final String name = intent.getStringExtra("TAB_FRAGMENT");
        if ("homeviewcontroller".equalsIgnoreCase(name)) {
            // Each call returns a new instance; nothing is cached, so two calls give two separate
            // fragments.
            return new HomeFragment();
        } else if ("GalleryViewController".equalsIgnoreCase(name)
                || "GalleryCoverFlowViewController".equalsIgnoreCase(name)) {
            return new GalleryFragment();
        } else if ("QRCouponViewController".equalsIgnoreCase(name)) {
            return new QrCouponsListFragment();
        } else if ("ProductViewController".equalsIgnoreCase(name)) {
            return new ShoppingCartCategoryFragment();
        } else if ("AroundUsViewController".equalsIgnoreCase(name)) {
            return new AroundUsFragment();
        } else if ("messagesviewcontroller".equalsIgnoreCase(name)) {
            return new MessagesFragment();
        } else if ("COUPON_DETAIL_FRAGMENT".equalsIgnoreCase(name)) {
            return new CouponDetailFragment();
        } else if ("GALLERY_PREVIEW_FRAGMENT".equalsIgnoreCase(name)) {
            return new GalleryPreviewFragment();
        } else if ("WEB_VIEW_SINGLE_FRAGMENT".equalsIgnoreCase(name)) {
            // The fragments read their inputs, such as WEB_DATA or productDetails, from the host
            // activity's intent rather than from arguments, so only the class is chosen here.
            return new WebViewSingleFragment();
        } else if ("SHOPPPING_CART_PRODUCTS".equalsIgnoreCase(name)) {
            return new ShoppingCartProductsFragment();
        } else if ("SHOPPPING_CART_PRODUCTS_DETAILS".equalsIgnoreCase(name)) {
            return new ProductDetailsFragment();
        }
        // Also reached for a null name.
        return null;
    }
}
