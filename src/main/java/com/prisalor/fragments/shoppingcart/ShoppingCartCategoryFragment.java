/*
 * Shows the store categories for one tab and opens the product list for a tapped category.
 * loadData fetches the tab's stores. If the ShoppingCart singleton already holds categories for a
 * store with this app's code, those categories are reused. Otherwise loadStoreData clears the cart
 * tables and loads categories and per-category products for the first store. For the XML-parsed
 * store type, a first page of limited size is shown, then VolusionParseTask fills
 * categoryItemsCach, which RefreshTask merges into items before plugListView refills the adapter.
 * The chosen category's products reach the next screen through the static productsList field.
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
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.api.AppHttpUtils;
import com.prisalor.api.AsyncCallback;
import com.prisalor.fragments.CommonListFragment;
import com.prisalor.layout.R;
import com.prisalor.layout.views.shoppingcart.ShoppingCart;
import com.prisalor.layout.views.shoppingcart.ShoppingCartCategoryAdapter;
import com.prisalor.layout.views.shoppingcart.ShoppingCartCheckoutView;
import com.prisalor.widgets.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The shopping cart categories view
 */
public class ShoppingCartCategoryFragment extends CommonListFragment<Category> 
                                          implements View.OnClickListener, PullToRefreshListView.OnRefreshListener  {
	/**
	 * Most categories requested by the first parse in loadStoreData; the background task passes
	 * Integer.MAX_VALUE instead.
	 */
	private int RESULT_LIMIT = 25;
	/**
	 * Static flag, so it is shared across instances. It is set while a category parse runs.
	 * fetchMoreResult starts a task only when it is false, and loadStoreData cancels the task when
	 * it is true.
	 */
	public static boolean volusionParseThreadRunning=false;	
	/**
	 * Category name to product list, taken from the cart in onCreateView. The parsers fill it, and
	 * onListItemClick reads it by category name.
	 */
	private Map<String, List<Product>> categoryProducts;
	private ShoppingCart cart;	
	/**
	 * Store whose categories are shown: the cart's store when cached data is reused, otherwise the
	 * first fetched store.
	 */
	private Store currentStore;	
	private List<Store> stores;
	
	/**
	 * Tells onListItemClick whether a row position indexes the adapter's filtered items or its
	 * original items.
	 */
	private  boolean isListFiltered; // true if the list have been filtered	
	private EditText filterText;
	
	/**
	 * Static hand-off to ShoppingCartProductsFragment. It is set just before the product screen
	 * starts and is read there in loadData.
	 */
	public static List<Product> productsList;
	private String tabId;
	/**
	 * Built in loadStoreData and reused by VolusionParseTask, so the task only has a request after
	 * loadStoreData has run for this store type.
	 */
	private String volusionStoreUrlString;
	
	/**
	 * Category list passed to the background parse; RefreshTask copies its entries that are not
	 * yet in items.
	 */
	private List<Category> categoryItemsCach;
	
	

	/*********************************************************/
    /************************ Life cycle ************************/
    /*********************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		root = (ViewGroup) inflater.inflate(getLayoutId(), null);
		initViews(root);
        TextView cartCounterTextView = (TextView) root.findViewById(R.id.cart_counter_text); 
        cartCounterTextView.setOnClickListener(this);
	    ImageView cartImage = (ImageView) root.findViewById(R.id.cart_image);
	    cartImage.setOnClickListener(this);
	    
		// The cart must be set before loadData, because the request callback reads its store and
		// tables.
		cart =ShoppingCart.getInstance();

		filterText = ((EditText) root.findViewById(R.id.shop_category_search_box));
     	categoryProducts = cart.getCategoryProductsTbl();
     	categoryItemsCach = new ArrayList<Category>();
			    		     	
     	// Only starts the request. The list is filled later in the callback.
     	loadData();
     	
		return root;		
	} 
	
	/**
     * {@inheritDoc}
     */
	@Override		
	protected void loadData() {		
			// The tab id comes from the hosting activity's intent and is sent with both the store
			// request and the category request.
			tabId = getHoldActivity().getIntent().getStringExtra("TAB_SPECIAL_ID");
			AsyncCallback<String> storeCategoryParserCallback =  new AsyncCallback<String>() {
				@Override
				public void onResult(String result) {
					// stores is replaced on each result; loadStoreData reads its first entry.
					stores = JSONUtils.parseStoreInfoList(result);
										
					// Cached data counts as this app's only when the cart has a store whose app
					// code equals this app's code, ignoring case. With no store in the cart this
					// stays false and everything is reloaded.
					boolean sameAppCode = false;
					
					if (cart.getStore() != null) {
						sameAppCode = cacher().getAppCode().equalsIgnoreCase(cart.getStore().getAppCode());
					}
					
					// Both tests are needed: a non-empty category table left by a store with
					// another app code would otherwise be shown.
					if (!cart.getCategoryTable().isEmpty() && sameAppCode) {						
						Collection<Category> categories = cart.getCategoryTable().values();
						// Copies the table's values, in iteration order, into a fresh list for
						// plugListView to wrap.
						items = new ArrayList<Category>();
						
						for (Iterator<Category> iterator = categories.iterator(); iterator.hasNext();) {
							Category category = iterator.next();
							items.add(category);
						}
						
						currentStore = cart.getStore();  							
						plugListView();	
						getHoldActivity().stopProgressBar();
					} else {  						
						if (stores.isEmpty() == false) {
							// Gives the store this app's code. Because loadStoreData makes this
							// store the cart's store, a later visit passes the sameAppCode test
							// and reuses the cached tables.
							stores.get(0).setAppCode(cacher().getAppCode());  							
							loadStoreData();
						} else {
							// No store for this tab, so no list is built and only the progress bar
							// is stopped.
							getHoldActivity().stopProgressBar();
						}
					}  					
				}
			};
			getHoldActivity().showProgressBar();
			AppHttpUtils.executeGetRequest("http://cart-service.example/iphone/cart_get_stores.php?app_code=" + cacher().getAppCode() + "&tab_id=" + tabId, storeCategoryParserCallback);						
	} 
	
	/**
	 * Empties the cart's product, category, category-product and checkout tables, then loads the
	 * first store along the path chosen by its name.
	 */
	private void loadStoreData() {		
		cart.getProductsTable().clear();
		cart.getCategoryTable().clear();
		cart.getCategoryProductsTbl().clear();
		cart.getCheckoutProducts().clear();
		
		// A background parse still marked running is cancelled before the tables are refilled. The
		// flag is cleared first so fetchMoreResult can start a new task.
		if((volusionParseTask!=null) && (volusionParseThreadRunning==true)){
			volusionParseThreadRunning=false;
			volusionParseTask.cancel(true);
		}

		// Only the first store is loaded; any other entries are ignored.
		if (stores.size() > 0) {
			currentStore = stores.get(0);
			cart.setStore(currentStore);
			
            // Names are compared ignoring case. A name matching neither branch only sets the
            // cart's store.
            if (currentStore.getStoreName().equalsIgnoreCase("Volusion")) {  
 		    	// The request is built from the store's domain, key and secret and kept in a field
 		    	// for the background task.
 		    	volusionStoreUrlString = String.format("http://%s/net/WebService.aspx?Login=%s&EncryptedPassword=%s&EDI_Name=Generic/all_Products",             				                
             			currentStore.getDomain(),
             			currentStore.getApikey(), 
             			currentStore.getApiSecret());     
 		    			
             	volusionParseThreadRunning=true;
 				// First parse, of at most RESULT_LIMIT categories and with no cache list. The flag
 				// brackets it.
 				items =  XMLUtils.parseVolusionStoreCategoryList(volusionStoreUrlString, categoryProducts, RESULT_LIMIT, null);
 				volusionParseThreadRunning=false;
 				plugListView();
 				getHoldActivity().stopProgressBar();
 				// Once the first page is shown, starts the full background parse if the parser
 				// reports more data.
 				fetchMoreResult();   
 				
            } else  if(currentStore.getStoreName().equalsIgnoreCase("MyCart")) {  
 				// A background image is applied only when the store has a non-empty URL.
 				if (currentStore.getBackgroundURL().length()!=0)
 					setCustomeStoreBackground(); 					
 				
 				String customeStoreCategroiesUrlString = String.format("http://cart-service.example/iphone/cart_get_category.php?app_code=%s&tab_id=%s", cacher().getAppCode(), tabId);
 				items = JSONUtils.parseCustomeCartCategoryList(customeStoreCategroiesUrlString);
 				// Products come from a separate call that fills categoryProducts, keyed by the
 				// category names onListItemClick later looks up.
 				JSONUtils.parseCustomeCartProductList(cacher().getAppCode(), tabId, categoryProducts);
 				plugListView();
 				((PullToRefreshListView)listView).removeUpdateFooter();
 				getHoldActivity().stopProgressBar();				  					
            }  					
		}
	}
	
	/**
	 * Applies the store's background image to the list. It downloads the image only the first time
	 * and caches the Drawable on the Store for later calls. Any failure is printed, and the list
	 * keeps its current background.
	 */
	private void setCustomeStoreBackground() {
	   try {
		if(cart.getStore().getBackgroundURL().length()!=0) {
			if(currentStore.getBackgroundDrawable() == null) {
				URL url;
				url = new URL(currentStore.getBackgroundURL());
			    InputStream in = (InputStream) url.getContent();
			    Drawable d;
			    try {
			    	d = Drawable.createFromStream(in, "src");
			    } finally {
			    	// Closing in finally releases the stream even when decoding throws.
			    	in.close();
			    }
			    currentStore.setBackgroundDrawable(d);
			    listView.setBackgroundDrawable(d);	
			} else {				
				listView.setBackgroundDrawable(currentStore.getBackgroundDrawable());						
			}
		}
	} catch (Exception e) {		
		e.printStackTrace();
	}		
  }
	
	/**
	 * Only for the XML store type: sends the featured-products request, built from the same
	 * domain, key and secret, to XMLUtils to update product properties.
	 */
	private void updateVolusionFeaturedProductsProperties() {
		if (currentStore.getStoreName().equalsIgnoreCase("Volusion")) {
			String urlString = String.format("http://%s/net/WebService.aspx?Login=%s&EncryptedPassword=%s&EDI_Name=Generic/featured_Products",
					currentStore.getDomain(), currentStore.getApikey(), currentStore.getApiSecret());
			XMLUtils.updateFeaturedProductsProperties(urlString);
		}
	}
	
	/********************************************************* 
    /************************ Events **************************
    /*********************************************************/
	@Override
	protected void onListItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		String catName;
		//get the current category name
		if (!isListFiltered) {
			catName = ((ShoppingCartCategoryAdapter) adapter).getOriginalItems().get(position).getCatName();
		} else {
			catName = ((ShoppingCartCategoryAdapter) adapter).getFilteredItems().get(position).getCatName();
		} 

		Intent intent = new Intent(getApplicationContext(), SingleFragmentActivity.class);
		intent.putExtra("TAB_UNIQUE_ID", getHoldActivity().getTabId());
		intent.putExtra("TAB_LABEL", catName);
		intent.putExtra("TAB_FRAGMENT", "SHOPPPING_CART_PRODUCTS");
		
		// A category with no product list opens nothing.
		ArrayList<Product> productsList = (ArrayList<Product>) categoryProducts.get(catName);
		if (productsList != null) {
			// Must be set before startActivity, because the products fragment reads it when it
			// loads.
			ShoppingCartCategoryFragment.productsList = productsList;
			startActivity(intent);
		}   

	}

	@Override
	protected int getLayoutId() {
		return R.layout.shop_category_list;
	}
	
	@Override
	protected void initViews(final ViewGroup root) {
		ViewGroup listViewRoot = (ViewGroup) root.findViewById(R.id.list_view_root);
		// plugListView and the task callbacks cast this view to PullToRefreshListView, so the
		// layout must supply that type.
		listView = (ListView) listViewRoot.findViewById(R.id.list_view);
        listView.setItemsCanFocus(false);

	}  	

	/**
	 * Wraps each item through getWrappedItem. The first call creates the adapter and wires its
	 * listeners once. Later calls clear and refill the same adapter and refresh its copy of the
	 * items.
	 */
	private void plugListView() {
	    	 List<Category> categories = new ArrayList<Category>();
		     for (Category item : items) {
		    	 item = getWrappedItem(item, categories);
		    	 categories.add(item);
		      }

		     if ( adapter == null) {
		    	 //setup the ListView, and add the TextWatcher
		    	 adapter = new ShoppingCartCategoryAdapter(getApplicationContext(), categories);	                 
		    	 listView.setAdapter(adapter);

		    	 //set the ListView to text filter enabled by default
		    	 listView.setTextFilterEnabled(true);                  
		    	 initListViewListener();
		    	 ((PullToRefreshListView)listView).setOnRefreshListener(this);
		    	 listView.requestFocus();			    	 

		     } else {
		    	((ShoppingCartCategoryAdapter)adapter).clear();		 
		    	for (Category cat : categories) {
		    		((ShoppingCartCategoryAdapter)adapter).add(cat);
		    	}

		    	adapter.notifyDataSetChanged();
		    	((ShoppingCartCategoryAdapter)adapter).cloneItems(categories);
		    }     
		   				
		
		initSearchFilter();
	}

	private void initSearchFilter() {
     filterText.addTextChangedListener(filterTextWatcher);
	} 

	/**
     * {@inheritDoc}
     */
	@Override
	public void onResume() {		
	  super.onResume();
	  // The counter is found on the hosting activity and shows how many checkout products the cart
	  // holds.
	  TextView tv = (TextView) getHoldActivity().findViewById(R.id.cart_counter_text);
	  tv.setText(String.valueOf(cart.getCheckoutProducts().size()));	 
	  // Once the watcher is attached, clearing the box also clears the filter and sets
	  // isListFiltered to false.
	  filterText.setText("");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cart_image) {
			showCheckOutActivity();
		} else if (id == R.id.cart_counter_text) {
			showCheckOutActivity();
		}
	}
	
	/**
	 * Opens checkout only when the cart has at least one checkout product; otherwise shows a short
	 * toast.
	 */
	private void showCheckOutActivity() {		
		if(cart.getCheckoutProducts().size() > 0) {
	    	Intent intent = new Intent(getApplicationContext(), ShoppingCartCheckoutView.class);
			intent.putExtra("TAB_UNIQUE_ID", getHoldActivity().getTabId());
			intent.putExtra("TAB_LABEL","Checkout");
			intent.putExtra("TAB_FRAGMENT", "SHOPPING_CART_CHECKOUT");
			startActivity(intent);
		}  else {
			Toast.makeText(getHoldActivity(), "Your cart is Empty", Toast.LENGTH_SHORT).show();
		}	
	}
	
	private void fetchMoreResult() {
		// Starts the background parse only when the parser reports more data, no parse is flagged
		// running and the store is the XML type. The task is kept in a static field so
		// loadStoreData can cancel it.
		if ((XMLUtils.volusionStorelistHaveMoreData==true) && (volusionParseThreadRunning==false)
				&& (currentStore.getStoreName().equalsIgnoreCase("Volusion"))) {
			volusionParseTask = new VolusionParseTask();
			volusionParseTask.execute("");

		}
	}
	
	private static VolusionParseTask volusionParseTask;
	/**
     * Implementation of AsyncTask class to parse product data from Volusion store
     * in background
     */
	private class VolusionParseTask extends AsyncTask<String, Void, List<Category> >{

		@Override
		protected List<Category> doInBackground(String... urls) {
			volusionParseThreadRunning=true;
			System.out.println("parse thread started");
			// No limit is passed, together with categoryItemsCach, the list that RefreshTask
			// merges from.
			return XMLUtils.parseVolusionStoreCategoryList(volusionStoreUrlString, categoryProducts, Integer.MAX_VALUE, categoryItemsCach);
		}
		
		/** The system calls this to perform work in the UI thread 
		 *  and delivers the result from doInBackground() */
		protected void onPostExecute(List<Category> resultItems) {
			// Runs on the UI thread. It clears the flag and the static task, updates featured
			// product properties, then runs RefreshTask to merge the cache into the list.
			volusionParseThreadRunning=false;			
			volusionParseTask = null;
			updateVolusionFeaturedProductsProperties();							
			new RefreshTask().execute("");
			((PullToRefreshListView)listView).removeUpdateFooter();			
		}
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh runs the same merge that ends a background parse.
		new RefreshTask().execute("");	
	}
	
	/**
	 * Implementation of AsyncTask class to refresh content of list view data
	 */
	private class RefreshTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			// Simulates a background job.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Adds each cached category not already in items, compared with equals, so repeated
			// refreshes add no duplicates. Example: items [A, B] and cache [B, C] give [A, B, C].
			for (int i = 0; i < categoryItemsCach.size(); i++) {
				if (!items.contains(categoryItemsCach.get(i))) {
					items.add(categoryItemsCach.get(i));
				}
			}
			System.out.println("filterText= " + filterText);
			adapter.notifyDataSetChanged();
			listView.setSelection(adapter.getCount() - 2);						
			// Refills the adapter from the merged items.
			plugListView();
			((PullToRefreshListView) listView).onRefreshComplete();				 	
		}
	}
	
	/**
     * Implementation of AsyncTask class to parse product data from Volusion store
     * in background
     */
	private class parseTask extends AsyncTask<String, Void, List<Category> >{
		
		@Override
		protected List<Category> doInBackground(String... urls) {
			volusionParseThreadRunning=true;
			System.out.println("parse thread started");
			return XMLUtils.parseVolusionStoreCategoryList(volusionStoreUrlString, categoryProducts, Integer.MAX_VALUE, categoryItemsCach);
		}
		
		/** The system calls this to perform work in the UI thread 
		 *  and delivers the result from doInBackground() */
		protected void onPostExecute(List<Category> resultItems) {
			volusionParseThreadRunning=false;
			
			updateVolusionFeaturedProductsProperties();							
			new RefreshTask().execute("");
			((PullToRefreshListView)listView).removeUpdateFooter();			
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

    	public void onTextChanged(CharSequence s, int start, int before, int count) {  	                 
    		((Filterable)adapter).getFilter().filter(s);               
    		adapter.notifyDataSetChanged();     

    		// Any non-empty text marks the list as filtered; null or empty text clears the mark.
    		if ( (s != null) &&(s.length() != 0) ) {            	
    			isListFiltered = true;            	  
    		}  else {            	
    			isListFiltered = false;            	  
    		}          
    	}	 
	};

	
}
