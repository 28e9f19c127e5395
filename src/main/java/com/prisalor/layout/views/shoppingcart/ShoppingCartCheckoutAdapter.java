package com.prisalor.layout.views.shoppingcart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisalor.fragments.shoppingcart.Product;
import com.prisalor.layout.R;
import com.prisalor.layout.adapters.AbstractAdapter;
import com.prisalor.layout.adapters.ListItemHolder;
import com.prisalor.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShoppingCartCheckoutAdapter extends AbstractAdapter<Product> {
	
	private ShoppingCartCheckoutView shoppingCartCheckoutView;
	private ShoppingCart cart;
	
	/**
	 * Constructor
	 * @param context
	 * @param items
	 */
	public ShoppingCartCheckoutAdapter(Context context, List<Product> items, 
										ShoppingCartCheckoutView shoppingCartCheckoutView) 
	{
		super(context, items, R.layout.shop_checkout_row);
		this.shoppingCartCheckoutView = shoppingCartCheckoutView;
		cart = ShoppingCart.getInstance();
	}

	/* (non-Javadoc)
	 * @see com.prisalor.layout.adapters.AbstractAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	/**
	 * Override get View to populate each individual Product item with appropriate data
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemHolder.ShoppingCartCheckoutItem holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(layoutItemResourceId, null);
			holder = new ListItemHolder.ShoppingCartCheckoutItem();
			
			//Load each view items into the holder object
			holder.setProductNameView((TextView) convertView.findViewById(R.id.product_name));
			holder.setProductPriceView((TextView) convertView.findViewById(R.id.product_price));
			holder.setSmallImageView((ImageView) convertView.findViewById(R.id.checkout_product_image));
		
			holder.setQuantityView((EditText) convertView.findViewById(R.id.quantity_edit_text));
			holder.setUpdateButton((Button) convertView.findViewById(R.id.update_btn));
			holder.setRemoveButton((Button) convertView.findViewById(R.id.remove_btn));
			
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder.ShoppingCartCheckoutItem) convertView.getTag();
		}
		
		Product item = items.get(position);
		if (item != null) {
		
			//Plugs in the data
			String productName = item.getProductName();
			holder.getProductNameView().setText(productName);
			holder.getProductPriceView().setText(String.valueOf(item.getProductPrice()));
			
			// Assumes every listed product has a quantity entry; a missing key throws a
			// NullPointerException here.
			String quantity = (cart.getCheckoutProducts().get(productName)).toString();
			holder.getQuantityView().setText(quantity);
		
			//pass in the product as reference for update/delete button
			holder.getUpdateButton().setTag(productName);
			// The EditText is stored under a key on the button so the click listener can read the
			// quantity from the same row.
			holder.getUpdateButton().setTag(R.id.quantity_edit_text, holder.getQuantityView());	//for getting value of the EditText next to the button
			holder.getUpdateButton().setOnClickListener(updateProductQuantityClickListener);	
			
			holder.getRemoveButton().setTag(productName);
			holder.getRemoveButton().setOnClickListener(removeProductClickListener);
		
			// The product must also be in productsTable, otherwise this line throws; ".jpg" is
			// appended to the stored URL.
			String url = cart.getProductsTable().get(productName).getImageUrl();
			if(url != null){
				ImageUtils.download(url+".jpg", holder.getProductImageView());
			} else {
				holder.getProductImageView().setImageResource(R.drawable.product_default);
			}
	
			}
		
		
		return convertView;
	}
	
	/**
	 * Productlistener for update button on the ProductView
	 */
	View.OnClickListener updateProductQuantityClickListener = new View.OnClickListener() {

        public void onClick(View v) {
        	//Getting data from the view elem passed in as tag
        	String productName = (String) v.getTag();
        	EditText quantityEditText = (EditText) v.getTag(R.id.quantity_edit_text); 	//for getting value of the EditText next to the button
        	
        	// Non-numeric or empty input leaves the quantity as it was; zero or negative values are
        	// stored as entered.
        	Integer quantity;
        	try {
        		quantity = Integer.parseInt(quantityEditText.getText().toString());
        	} catch (NumberFormatException e) {
        		return;
        	}
        	
    	   	//put the new value into the hashmap
    	   	cart.getCheckoutProducts().put(productName, quantity);
    	   	
    	   	System.out.println(productName + " quantity =" + cart.getCheckoutProducts().get(productName));
    	   	
    	   	//Update the totals
    	   	shoppingCartCheckoutView.updateCheckoutTotals();
        }
    };
    
    /**
	 * Productlistener for remove Product button on the ProductView
	 */
	View.OnClickListener removeProductClickListener = new View.OnClickListener() {

        public void onClick(View v) {
        	
        	//Getting data from the view elem passed in as tag
        	String productName = (String) v.getTag();
        	
        	System.out.println("remove item" + productName);
        	
        	//remove all item in the list prior to adding back
        	
        	//Remove item from the list
        	List<Product> newItems = new ArrayList<Product>();
			// Matching ignores case here, whereas the map removal further down uses the exact key.
			for (Iterator<Product> iterator = items.iterator(); iterator.hasNext();){
        		Product product = iterator.next();
        		if (!(product.getProductName()).equalsIgnoreCase(productName)){
        			newItems.add(product);
        		}
        	}
        	
			//Re-build the list
    	    notifyDataSetChanged();
    	    clear();
    	    for (Iterator<Product> iterator = newItems.iterator(); iterator.hasNext();) {
    	    	Product product = iterator.next();
    	    	// Repeats the name check already made when building newItems, so this condition is
    	    	// always true here.
    	    	if (!(product.getProductName()).equalsIgnoreCase(productName))
    	    		add(product);
    	    }
    	    
        	//remove the product from the hashmap
        	cart.getCheckoutProducts().remove(productName);
    	   	
        	//Update the totals
    	   	shoppingCartCheckoutView.updateCheckoutTotals();
        }
    };
}
