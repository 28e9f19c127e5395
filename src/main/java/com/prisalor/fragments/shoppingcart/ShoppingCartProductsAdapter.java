/*
 * Shows a category's products as rows and keeps a second, full copy of them (originalItems) beside
 * the list the base adapter displays. Sorting reorders both copies with the same comparator, so a
 * later filter pass returns its matches in the chosen order. The filter always searches the full
 * copy on the Filter's worker thread and builds a new match list. publishResults then replaces the
 * displayed rows with that list through clear and add.
 */
package com.prisalor.fragments.shoppingcart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisalor.layout.R;
import com.prisalor.layout.adapters.AbstractAdapter;
import com.prisalor.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A category's products: name, price, image and a featured mark; sortable and filtered by name.
 */
public class ShoppingCartProductsAdapter extends AbstractAdapter<Product> {
    /**
     * The unfiltered products. The filter reads these, so narrowing the typed text and then
     * widening it again brings products back.
     */
    private List<Product> originalItems;

    public ShoppingCartProductsAdapter(Context context, List<Product> items) {
        super(context, items, R.layout.shop_products_row);
        // A separate list is needed because clear() in publishResults empties the list the base
        // adapter holds. Without the copy, the full set would be lost after the first filter.
        originalItems = new ArrayList<Product>(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when no recycled row is offered. A reused row gets its name,
            // price, featured mark and image set again below.
            convertView = inflater.inflate(layoutItemResourceId, null);
        }
        Product item = items.get(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.product_name);
        TextView priceView = (TextView) convertView.findViewById(R.id.product_price);
        nameView.setText(item.getProductName());
        // The price always has two decimals. For example, 3.5 becomes $3.50 where the default
        // locale uses a dot.
        priceView.setText(String.format("$%.2f", item.getProductPrice()));
        // GONE rather than INVISIBLE, so a row without the featured mark gives up that mark's
        // space.
        convertView.findViewById(R.id.product_featured).setVisibility(item.isFeatured() ? View.VISIBLE : View.GONE);
        ImageUtils.download(item.getSmallImageUrl(), (ImageView) convertView.findViewById(R.id.product_image));
        // Without colours of its own, the row keeps whatever background and text colours its view
        // already has.
        if (item.hasColor()) {
            convertView.setBackgroundDrawable(getListItemDrawable(item.getItemColor()));
            setTextColorToView(item.getItemTextColor(), nameView);
            setTextColorToView(item.getItemTextColor(), priceView);
        }
        return convertView;
    }

    public void sortListDataByName() {
        sortListData(new Comparator<Product>() {
            public int compare(Product a, Product b) {
                // Case-insensitive order, so "apple" comes before "Banana".
                return a.getProductName().compareToIgnoreCase(b.getProductName());
            }
        });
    }

    public void sortListDataByPrice() {
        sortListData(new Comparator<Product>() {
            public int compare(Product a, Product b) {
                // Ascending price. Float.compare also gives NaN and -0.0 a fixed place.
                return Float.compare(a.getProductPrice(), b.getProductPrice());
            }
        });
    }

    /**
     * The full copy is sorted first, then the displayed rows through ArrayAdapter.sort. If only
     * the displayed rows were sorted, the next filter pass would bring back the old order.
     */
    private void sortListData(Comparator<Product> comparator) {
        Collections.sort(originalItems, comparator);
        sort(comparator);
    }

    /**
     * Keeps the products whose name, or a word of it, starts with the typed text.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                // Both the typed text and each name are lowercased, so matching ignores case.
                String text = prefix.toString().toLowerCase();
                List<Product> found = new ArrayList<Product>();
                for (Product product : originalItems) {
                    String name = product.getProductName().toLowerCase();
                    // Typing "ch" keeps "Cheese Cake" (the name starts with it) and "Dark
                    // Chocolate" (a word after a space starts with it), but not "Peach". Empty
                    // text keeps every product, because every name starts with "".
                    if (name.startsWith(text) || name.contains(" " + text)) {
                        found.add(product);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence prefix, FilterResults results) {
                // The displayed rows are replaced wholesale by the matches, in originalItems'
                // current order.
                clear();
                for (Product product : (List<Product>) results.values) {
                    add(product);
                }
            }
        };
    }
}
