/*
 * Shows the products of one category, read from ShoppingCartCategoryFragment.productsList, in a
 * searchable list that can be sorted by name or by price. Tapping a row looks up the product in
 * the cart's products table by the name shown in that row, then opens a details screen carrying
 * the product. The cart button and the counter open checkout. For the custom store type with a
 * background URL and no cached image, BackgroundDownLoadTask downloads the image, stores it on the
 * Store and applies it to the list.
 */
package com.prisalor.fragments.shoppingcart;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.fragments.CommonListFragment;
import com.prisalor.layout.R;
import com.prisalor.layout.views.shoppingcart.ShoppingCart;
import com.prisalor.layout.views.shoppingcart.ShoppingCartCheckoutView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The shopping cart products view
 */
public class ShoppingCartProductsFragment extends CommonListFragment<Product>  implements View.OnClickListener {
   	 /**
   	  * Cart singleton fetched at construction. Its store must already be set when onCreateView
   	  * runs, because onCreateView reads it.
   	  */
   	 private ShoppingCart cart = ShoppingCart.getInstance();
   	 private EditText filterText;
   	 /**
   	  * Tab id from the hosting intent, forwarded to the details and checkout screens.
   	  */
   	 private String tabId;
     
   	 
 	/*********************************************************/
     /************************ Life cycle ************************/
     /*********************************************************/
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(getLayoutId(), null);
		initViews(root);
		 
		tabId = getHoldActivity().getIntent().getStringExtra("TAB_SPECIAL_ID");
		
		TextView cartCounterTextView = (TextView) root.findViewById(R.id.cart_counter_text_product_list);
	    ImageView cartBtn = (ImageView) root.findViewById(R.id.cart_button);
	    Button sortByNameBtn = (Button) root.findViewById(R.id.list_header_name_btn);
	    Button sortByPriceBtn = (Button) root.findViewById(R.id.list_header_price_btn);
	    
	    cartBtn.setOnClickListener(this);
	    cartCounterTextView.setOnClickListener(this);
	    sortByNameBtn.setOnClickListener(this);
	    sortByPriceBtn.setOnClickListener(this);
	        
		 // Downloads only for the custom store type when the URL is non-empty and no Drawable is
		 // cached on the Store.
		 if (cart.getStore().getStoreName().equalsIgnoreCase("MyCart")) {
			if (cart.getStore().getBackgroundURL().length() != 0) {
				if (cart.getStore().getBackgroundDrawable() == null) {
				  new BackgroundDownLoadTask().execute();
				}
			} 
		 }	
		 
		 loadData();
		 return root;
	 }
	 
	 /**
     * {@inheritDoc}
     */
	 @Override
	 protected  void loadData() {
		 // Uses the static list the category fragment set before starting this screen.
		 items = ShoppingCartCategoryFragment.productsList; 						 	
		 plugListView();	 
	 }

	 /********************************************************* 
	  /************************ Events **************************
	 /*********************************************************/
	 private void plugListView() {
    		// Unlike the category screen, this builds a new adapter on each call.
    		List<Product> products = new ArrayList<Product>();
    		for (Product item : items) {
    			item = getWrappedItem(item, products);
    			products.add(item);
    		}               
    		
    		adapter = new ShoppingCartProductsAdapter(getApplicationContext(), products);	                 
    		listView.setAdapter(adapter);
    		listView.setTextFilterEnabled(true);
    		initListViewListener();
    		listView.requestFocus();            

    	initSearchFilter();
	 	}

	 private void initSearchFilter() {
    		 // filterText is found here, so it stays null until plugListView has run.
    		 filterText = ((EditText) root.findViewById(R.id.shop_product_search_box));
    		 filterText.addTextChangedListener(filterTextWatcher);
	}
	   
	 @Override
    protected int getLayoutId() {
		   return R.layout.shop_products_list;
	}

	@Override
    protected void onListItemClick(final AdapterView<?> parent, final View view,final int position, final long id) {
		// The product is found by the clicked row's name text, so names must match the keys of the
		// cart's products table. A name that is not found opens nothing.
		TextView nameView = (TextView) view.findViewById(R.id.product_name);
		String productName = nameView.getText().toString();

		Intent intent = new Intent(getApplicationContext(),SingleFragmentActivity.class);
		intent.putExtra("TAB_UNIQUE_ID", tabId);
		intent.putExtra("TAB_LABEL", productName);
    	intent.putExtra("TAB_FRAGMENT", "SHOPPPING_CART_PRODUCTS_DETAILS"); 	

    	Product product = cart.getProductsTable().get(productName);	   	
    	if (product != null) {
    		// Passing the product as an extra requires Product to be a type Intent accepts as an
    		// extra (Serializable or Parcelable).
    		intent.putExtra("productDetails", product);
    		startActivity(intent);
    	}
	}

	@Override
	 public void onClick(final View v) {
		 	int id = v.getId();
		 	// The header buttons sort through the adapter; the cart button and the counter open
		 	// checkout.
		 	if (id == R.id.list_header_name_btn) {
		 		((ShoppingCartProductsAdapter) adapter).sortListDataByName(); 
		 	} else if (id == R.id.list_header_price_btn) {
		 		((ShoppingCartProductsAdapter) adapter).sortListDataByPrice(); 
		 	} else if (id == R.id.cart_button) {
		 		showCheckOutActivity();
		 	} else if (id == R.id.cart_counter_text_product_list) {
		 		showCheckOutActivity();
		 	}
	}
	 
	 private void showCheckOutActivity() {
	   	// Checkout opens only when the cart has at least one checkout product; otherwise a short
	   	// toast is shown.
	   	if(cart.getCheckoutProducts().size() > 0) {
	   		Intent intent = new Intent(getApplicationContext(), ShoppingCartCheckoutView.class);
	   		intent.putExtra("TAB_UNIQUE_ID", tabId);
	   		intent.putExtra("TAB_LABEL","Checkout");
	   		intent.putExtra("TAB_FRAGMENT", "SHOPPING_CART_CHECKOUT");
	   		startActivity(intent);
	   	}  else {
	   		Toast.makeText(getHoldActivity(), "Your cart is Empty", Toast.LENGTH_SHORT).show();
	   	}	
	}
	
	@Override
    public void onResume() {
    	super.onResume();
    	// Refreshed on each resume, so changes to checkout made while another screen was on top
    	// appear on return.
    	TextView tv = (TextView) root.findViewById(R.id.cart_counter_text_product_list);
    	tv.setText(String.valueOf(cart.getCheckoutProducts().size()));	 	
	 }
	 
    /**
     * Implementation of AsyncTask class to download background image  
     * from server in background
     */
   	private class BackgroundDownLoadTask extends AsyncTask<Void, Void, Drawable> {
		
		@Override
		protected Drawable doInBackground(Void... params){
			// Stays null when the download or decoding fails; the exception is only printed.
			Drawable d = null;
			try {
				URL url = new URL(cart.getStore().getBackgroundURL());				
				InputStream in = (InputStream) url.getContent();
				try {
					d = Drawable.createFromStream(in,"src");
				} finally {
					in.close();
				}
			} catch (Exception e){
				e.printStackTrace();
			}
			return d;
		}

		@Override
		protected void onPostExecute(Drawable background){
			// Caches the image on the Store so later openings skip the download. A null result is
			// also stored and applied.
			cart.getStore().setBackgroundDrawable(background);
			listView.setBackgroundDrawable(background);
		} 
      }
   	
   /**
    * Listener that handles changes to text in the search text box
    */
   	private TextWatcher filterTextWatcher = new TextWatcher() {

    	public void afterTextChanged(Editable s) {		 
    	}

    	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    	}

    	// Filters the adapter with the typed text. No filtered flag is kept, because row clicks
    	// read the name from the clicked view.
    	public void onTextChanged(CharSequence s, int start, int before, int count) {  	                 
    		((Filterable)adapter).getFilter().filter(s);               
    		adapter.notifyDataSetChanged();  
    	}	 
	};
	
	protected void initViews() {
		root = (ViewGroup) root.findViewById(R.id.list_view_root);
		listView = (ListView) root.findViewById(R.id.list_view);
        listView.setItemsCanFocus(false); 
	}
	   
}
