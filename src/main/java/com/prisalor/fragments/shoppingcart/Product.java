/*
 * Holds one store product's code, name, price, image URLs, description and featured flag. It is
 * Serializable so that a whole product can travel in an intent extra, as ProductDetailsFragment
 * reads it back from "productDetails". Apart from that, it only stores values and checks none of
 * them.
 */
package com.prisalor.fragments.shoppingcart;

import com.prisalor.model.CommonDataItem;

import java.io.Serializable;

/**
 * A store product.
 */
public class Product extends CommonDataItem implements Serializable {
    /**
     * Fixed, so serialized products stay readable after compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    private String productCode;
    private String productName;
    /**
     * Stored as a float; the details screen formats it with two decimals.
     */
    private float productPrice;
    private String imageUrl;
    private String smallImageUrl;
    private String productDescription;
    private boolean featured;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public float getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(float productPrice) {
        this.productPrice = productPrice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }
}
