/*
 * Shows a tab's image gallery either as a grid or as a coverflow strip, depending on a flag in the
 * parsed gallery data. The tab id read from the hosting intent sets both the server request URL
 * and the cache key, so fresh and cached data are kept per tab. Parsed or cached data lands in
 * galleryData, which every later step reads: building the adapter, choosing the view, and
 * resolving clicks by position. Grid taps open a full-screen preview that can page through the
 * whole item list, while coverflow taps open the item's HTML info in a web view screen.
 */
package com.prisalor.fragments.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.fragments.CommonFragment;
import com.prisalor.layout.R;
import com.prisalor.layout.adapters.ImageAdapter;
import com.prisalor.model.GalleryData;
import com.prisalor.utils.JsonParserUtils;
import com.prisalor.utils.StringUtils;
import com.prisalor.widgets.TabGallery;

/**
 * GalleryFragment is responsible for displaying Gallery
 */
public class GalleryFragment extends CommonFragment {
	
	/**
	 * Set by tryParseData or canUseCachedData; the view setup and both click listeners index into
	 * its item list, so it must be non-null before initGridView runs.
	 */
	private GalleryData galleryData;
	private GridView galleryView;
	/**
	 * Tab identifier copied from the intent in preDataLoading; it becomes the tab_id query value
	 * and the cache key suffix, so it must be set before either is built.
	 */
	private String tabId;
	
	/**
     * Creates the fragment view and starts loading the gallery data
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// root must exist before updateControlsWithData runs, since initGridView looks up both
    	// gallery views under it.
    	root = (ViewGroup) inflater.inflate(R.layout.gallery_layout, null);
		// prepare GalleryData
		loadData();
    	return root;
    }

	protected void preDataLoading(Activity holdActivity) {
		tabId = getIntent().getStringExtra("TAB_SPECIAL_ID");
	}

	/**
     * Prepare request url to server
     */
    @Override
    protected String getRequestUrl() {
        // Both values are substituted as they are, e.g. app code ABC and tab 42 give a query of
        // app_code=ABC&tab_id=42.
        return String.format("https://www.apps-backend.example/iphone/gallery.php?app_code=%s&tab_id=%s",
                cacher().getAppCode(), tabId);
    }

    /**
     * Parse json to model and save it
     */
    @Override
    protected boolean tryParseData(String dataToParse) {
        galleryData = JsonParserUtils.parseGalleryMetadata(dataToParse);
        // For tab 42 the key is "GALLERY_DATA_PROPERTY42", the same key canUseCachedData reads;
        // the result is whether the save succeeded, and galleryData is already assigned even if it
        // fails.
        return cacher().saveData("GALLERY_DATA_PROPERTY" + tabId, galleryData);
    }
    
    /**
     * Method for the Controls update.
     */
    @Override
    protected void updateControlsWithData(Activity holdActivity) {
        initGridView(holdActivity);
        Toast.makeText(getApplicationContext(), R.string.wait_till_images_loading, Toast.LENGTH_LONG).show();
    }
    
    @Override
    protected boolean canUseCachedData() {
    	// A non-null cache hit both answers true and leaves galleryData ready for initGridView.
    	galleryData = (GalleryData) cacher().getData("GALLERY_DATA_PROPERTY" + tabId);
        return (galleryData != null);
    }
    
    /**
     * Prepare and init GridView or coverflow.
     * @param holdActivity the current Activity.
     */
    private void initGridView(Activity holdActivity) {
    	// Exactly one of the two views is wired and made visible; the other keeps its layout
    	// visibility, and only the grid is kept in a field.
    	if (galleryData.isUseCoverflow()) {
    		TabGallery coverGallery = (TabGallery) root.findViewById(R.id.gallery_view_coverflow);
            coverGallery.setAdapter(getCoverFlowAdapter(holdActivity));
            coverGallery.setOnItemClickListener(getOnCoverflowItemClickListener());
            coverGallery.setVisibility(View.VISIBLE);
    	} else {
        	galleryView = (GridView) root.findViewById(R.id.gallery_view);
        	galleryView.setAdapter(getGalleryAdapter(holdActivity));
        	galleryView.setOnItemClickListener(getOnGridItemClickListener());
        	galleryView.setVisibility(View.VISIBLE);
       }
	}
    
    /**
     * Method generates the OnItemClickListener for the coverflow gallery.
     * @return generated OnItemClickListener
     */
    private AdapterView.OnItemClickListener getOnCoverflowItemClickListener() {
    	return new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
        		// Positions outside the item list are ignored; items whose info is null do
        		// nothing, while an empty info reaches openWebView and shows its failure toast.
        		if (position >= 0 && position < galleryData.getItems().size()) {
        			GalleryData.Item currentItem = galleryData.getItems().get(position);
        			// prepare intent for launching WebViewSingleFragment
        			if (currentItem.getInfo() != null) {
        				openWebView(currentItem.getInfo());
					} 
        		}
            }
        };
    }
    
    /**
     * Method generates the OnItemClickListener for the GridView.
     * @return generated OnItemClickListener
     */
    private AdapterView.OnItemClickListener getOnGridItemClickListener() {
    	return new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
        		if (position >= 0 && position < galleryData.getItems().size()) {
        			System.gc();
        			GalleryData.Item currentItem = galleryData.getItems().get(position);
        			// prepare intent for launching GalleryPreviewFragment
        			final Intent previewIntent = new Intent(getApplicationContext(), SingleFragmentActivity.class);
        			// The full list goes through a static setter rather than the intent so the
        			// preview can page through neighbours; only the tapped item and its index
        			// travel as extras.
        			GalleryPreviewFragment.setGalleryItems(galleryData.getItems());
        			previewIntent.putExtra("TAB_FRAGMENT", "GALLERY_PREVIEW_FRAGMENT");
                    previewIntent.putExtra(GalleryPreviewFragment.GALLERY_PREVIEW_EXTRA, currentItem);
                    // The index lets the preview start its swipe navigation at the tapped item.
                    previewIntent.putExtra(GalleryPreviewFragment.GALLERY_CURRENT_POS_EXTRA, position);
                    startActivity(previewIntent);
        		}
            }
        };
    }
    
    private void openWebView(String webData) {
		final Intent intent = new Intent(getApplicationContext(), SingleFragmentActivity.class);
		// Empty web data opens nothing and shows a failure toast instead.
		if (StringUtils.isNotEmpty(webData)) {
			intent.putExtra("WEB_DATA", webData);
			intent.putExtra("TAB_FRAGMENT", "WEB_VIEW_SINGLE_FRAGMENT");
			// Tab id and label are copied from this screen's intent, with 0 as the id when that
			// extra is absent.
			intent.putExtra("TAB_UNIQUE_ID", getIntent().getLongExtra("TAB_UNIQUE_ID", 0L));
			intent.putExtra("TAB_LABEL", getIntent().getStringExtra("TAB_LABEL"));
			startActivity(intent);
		} else {
			Toast.makeText(getApplicationContext(), R.string.web_view_data_failure, Toast.LENGTH_LONG).show();
		}
	}
    
    /**
     * Method creates ArrayAdapter for the GridView.
     * @param holdActivity the current Activity
     * @return created Adapter
     */
    private ArrayAdapter<GalleryData.Item> getGalleryAdapter(Activity holdActivity) {
    	return new ImageAdapter(holdActivity.getApplicationContext(), galleryData.getItems(), R.layout.gallery_item_layout);
    }
    
    /**
     * Method creates Coverflow Adapter.
     * @param holdActivity the current Activity
     * @return created Adapter
     */
    private ArrayAdapter<GalleryData.Item> getCoverFlowAdapter(Activity holdActivity) {
    	// Same item list as the grid adapter, but with the coverflow item layout and the extra
    	// true argument.
    	return new ImageAdapter(holdActivity.getApplicationContext(), galleryData.getItems(), R.layout.coverflow_item_layout, true);
    }
    
}
