/*
 * Shows a product received as the serialized "productDetails" extra of the host intent: its name,
 * price, description and a downloaded image. When the add-to-cart button is tapped, it reads the
 * quantity field and adds that amount to the shared ShoppingCart's checkout map, which is keyed by
 * product name.
 */
package com.prisalor.fragments.shoppingcart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisalor.fragments.CommonFragment;
import com.prisalor.layout.R;
import com.prisalor.layout.views.shoppingcart.ShoppingCart;
import com.prisalor.utils.ImageUtils;
import com.prisalor.utils.StringUtils;

import java.util.Map;

/**
 * A product's details ("productDetails" extra) with a quantity field and "Add to cart", which adds
 * that quantity of the product to the cart's checkout products.
 */
public class ProductDetailsFragment extends CommonFragment implements View.OnClickListener {
    private Product product;
    private EditText quantityView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.shop_product_details, null);
        product = (Product) getIntent().getSerializableExtra("productDetails");
        ((TextView) root.findViewById(R.id.product_name)).setText(product.getProductName());
        ((TextView) root.findViewById(R.id.product_price)).setText(String.format("$%.2f", product.getProductPrice()));
        ((TextView) root.findViewById(R.id.product_description)).setText(product.getProductDescription());
        ImageUtils.download(product.getImageUrl(), (ImageView) root.findViewById(R.id.product_image));
        quantityView = (EditText) root.findViewById(R.id.product_quantity);
        // The fragment itself is the click listener, so onClick serves only this button.
        root.findViewById(R.id.add_to_cart_button).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        String text = quantityView.getText().toString();
        // An empty field counts as 0, and a quantity of 0 or less adds nothing and shows no toast.
        int quantity = StringUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
        if (quantity > 0) {
            Map<String, Integer> checkoutProducts = ShoppingCart.getInstance().getCheckoutProducts();
            Integer inCart = checkoutProducts.get(product.getProductName());
            // Quantities add up per product name: adding 2 and then 3 of the same product leaves
            // 5. Two products with the same name share one entry.
            checkoutProducts.put(product.getProductName(), inCart == null ? quantity : inCart + quantity);
            Toast.makeText(getHoldActivity(), "Added to cart", Toast.LENGTH_SHORT).show();
        }
    }
}
