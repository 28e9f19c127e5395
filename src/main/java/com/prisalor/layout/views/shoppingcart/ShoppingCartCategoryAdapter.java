/*
 * Binds categories to list rows and narrows them by a typed prefix. The constructor hands the rows
 * to the base adapter and keeps a separate, duplicate-free master list. The filter searches that
 * master list on Android's worker thread, then publishResults rebuilds the adapter's rows from the
 * matches, so an empty prefix brings every category back. A shared lock guards the master and
 * filtered lists between those two steps.
 */
package com.prisalor.layout.views.shoppingcart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.prisalor.fragments.shoppingcart.Category;
import com.prisalor.layout.R;
import com.prisalor.layout.adapters.AbstractAdapter;
import com.prisalor.layout.adapters.ListItemHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Custom array list adapter for Category list View
 *
 */
public class ShoppingCartCategoryAdapter extends AbstractAdapter<Category> {
	
	/**
	 * Master list the filter always searches; this class only adds to it, so it keeps every
	 * category even while the rows are narrowed.
	 */
	private ArrayList<Category> originalItems = new ArrayList<Category>();
	/**
	 * Latest result for a non-empty prefix, replaced by a new list on each such run; null until
	 * the first one.
	 */
	private ArrayList<Category> filteredItems;
	private categoryFilter 		filter;
    private final Object mLock = new Object();  //The lock for synchronization
    

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param items
	 */
	public ShoppingCartCategoryAdapter(Context context, List<Category> items) {
		super(context, items, R.layout.shop_category_row);
		cloneItems(items);
	}
	
	/**
	 * Appends only categories not already present, by equals, so overlapping lists add just the
	 * new ones.
	 */
	public void cloneItems(List<Category> items) {
	    
	    for (Iterator<Category> iterator = items.iterator(); iterator.hasNext();) {
            Category categoryItem = iterator.next();
            if (!originalItems.contains(categoryItem)) 
            	originalItems.add(categoryItem);
        }
	}

	/* (non-Javadoc)
	 * @see com.prisalor.layout.adapters.AbstractAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	/**
	 * Override get View to populate each individual category item 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemHolder.ShoppingCartCategoryItem holder = null;

		// A recycled row already carries its holder in the tag, so the view lookups run only when
		// a row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(layoutItemResourceId, null);
			holder = new ListItemHolder.ShoppingCartCategoryItem();
			
			//Load each view items into the holder object
			holder.setCatNameView(
					(TextView) convertView.findViewById(R.id.category_name));
		
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder.ShoppingCartCategoryItem) convertView.getTag();
		}
		
		Category item = items.get(position);
		if (item != null) {
		
			//Plugs in the data
			holder.getCatNameView().setText(item.getCatName());
			
		}
		
		//Reset the color in case the data are changed (saving of info)
		if(item.hasColor()){
			convertView.setBackgroundDrawable(getListItemDrawable(item.getItemColor()));
			setTextColorToView(item.getItemTextColor(), holder.getCatNameView());
		}
		
		return convertView;
	}

	
	//
	// Filtering
	//

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getFilter()
	 */
	@Override
	public Filter getFilter()
	{
        // Built once and reused for every search.
        if (filter == null)
            filter = new categoryFilter();
        
		return filter;
	}
	
	public ArrayList<Category> getOriginalItems(){
		return originalItems;
	}
	
    public ArrayList<Category> getFilteredItems(){
    	return filteredItems;
    }
	
	private class categoryFilter extends Filter {
		
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults filterResults = new FilterResults();
			
			
			//Check for null or empty search string
    		if (prefix == null || prefix.length() == 0) {
    			
    			// Restore non-filtered data
                synchronized (mLock) {
                    filterResults.values = originalItems;
                    filterResults.count  = originalItems.size();
                }
                
			} else {
				//Filter based on the search string
				synchronized (mLock) {
                    
                    // Both the prefix and each name are lowercased, so matching ignores case.
                    prefix = prefix.toString().toLowerCase();
                    filteredItems = new ArrayList<Category>();
                    
                    ArrayList<Category> localItems = new ArrayList<Category>();
                    localItems.addAll(originalItems);
                    final int count = localItems.size();

                    for (int i = 0; i < count; i++) {
                    	//The matching algo
                    	Category item = localItems.get(i);
                    	
                        String itemName = item.getCatName().toString().toLowerCase();
                        
                        // A category matches if its full name or any space-separated word starts
                        // with the prefix: for "fr", "Fresh Fruit" matches on the name, "Dried
                        // Fruit" on its second word, "Apricots" not at all. The break stops a name
                        // with several matching words from being added twice.
                        if (itemName.startsWith(prefix.toString())) {
                        	filteredItems.add(item);
                        } else {
                        	final String[] words = itemName.split(" ");
                        	final int wordCount = words.length;
                        	
                        	for (int k = 0; k < wordCount; k++) {
                        		if (words[k].startsWith(prefix.toString())) {
                        			filteredItems.add(item);
                        			break;
                        		}
                        	}
                        }
                    }

                    filterResults.values = filteredItems;
                    filterResults.count = filteredItems.size();
				}
	
			}


			return filterResults;
      }
		
		
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			 synchronized (mLock) {
            //noinspection unchecked
				 ArrayList<Category> localItems = (ArrayList<Category>) results.values;
				 notifyDataSetChanged();
				 // Replaces all rows with the result list in its order; with an empty prefix that
				 // list is the master list itself.
				 clear();
				 for (Iterator<Category> iterator = localItems.iterator(); iterator.hasNext();) {
					 Category categoryItem = iterator.next();
					 add(categoryItem);
				 }
			 }

		}
		
		
	}

}
