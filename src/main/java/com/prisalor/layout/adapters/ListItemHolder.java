/*
 * Plain holders, each a private field with a getter and a setter and no logic. A getter returns
 * null until its setter is called. InfoItem extends CommonItem, so code written for a title-only
 * row also accepts a title-and-image row.
 */
package com.prisalor.layout.adapters;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a list row, kept in the row's tag.
 */
public class ListItemHolder {

    /**
     * A holder for a row that has only a title.
     */
    public static class CommonItem {
        private TextView textViewTitle;

        public TextView getTextViewTitle() {
            return textViewTitle;
        }

        public void setTextViewTitle(TextView textViewTitle) {
            this.textViewTitle = textViewTitle;
        }
    }

    /**
     * Adds an image to the title holder. Anything that takes a CommonItem can take this.
     */
    public static class InfoItem extends CommonItem {
        private ImageView imageView;

        public ImageView getImageView() {
            return imageView;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }
    }

    /**
     * A holder for a shopping-cart category row showing the category's name.
     */
    public static class ShoppingCartCategoryItem {
        private TextView catNameView;

        public TextView getCatNameView() {
            return catNameView;
        }

        public void setCatNameView(TextView catNameView) {
            this.catNameView = catNameView;
        }
    }

    /**
     * A holder for a checkout row: the product's name, price and image, an editable quantity, and
     * update and remove buttons.
     */
    public static class ShoppingCartCheckoutItem {
        private TextView productNameView;
        private TextView productPriceView;
        private ImageView productImageView;
        /**
         * EditText, so the quantity can be typed into the row.
         */
        private EditText quantityView;
        private Button updateButton;
        private Button removeButton;

        public TextView getProductNameView() {
            return productNameView;
        }

        public void setProductNameView(TextView productNameView) {
            this.productNameView = productNameView;
        }

        public TextView getProductPriceView() {
            return productPriceView;
        }

        public void setProductPriceView(TextView productPriceView) {
            this.productPriceView = productPriceView;
        }

        public ImageView getProductImageView() {
            return productImageView;
        }

        /**
         * Despite the setter's name, it fills productImageView, which getProductImageView returns.
         */
        public void setSmallImageView(ImageView smallImageView) {
            this.productImageView = smallImageView;
        }

        public EditText getQuantityView() {
            return quantityView;
        }

        public void setQuantityView(EditText quantityView) {
            this.quantityView = quantityView;
        }

        public Button getUpdateButton() {
            return updateButton;
        }

        public void setUpdateButton(Button updateButton) {
            this.updateButton = updateButton;
        }

        public Button getRemoveButton() {
            return removeButton;
        }

        public void setRemoveButton(Button removeButton) {
            this.removeButton = removeButton;
        }
    }
}
