/*
 * Shows one gallery item full screen, with its image downloaded from the backend by item id and
 * its HTML info rendered in a WebView, and lets horizontal flings step through the item list. The
 * list arrives through a static field that the caller sets before starting the screen, while the
 * starting item and its index come as intent extras. currentPos tracks the shown index and is
 * moved only within the list bounds.
 */
package com.prisalor.fragments.gallery;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.prisalor.fragments.CommonFragment;
import com.prisalor.layout.R;
import com.prisalor.model.GalleryData;
import com.prisalor.utils.ImageUtils;

import java.util.List;

/**
 * GalleryPreviewFragment is responsible for displaying ImagePreview
 */
public class GalleryPreviewFragment extends CommonFragment {
	/**
	 * A fling counts only when horizontal travel exceeds 120 pixels and horizontal speed exceeds
	 * 200 pixels per second.
	 */
	public static final int GESTURE_MIN_DISTANCE = 120;
	public static final int GESTURE_VELOCITY = 200;
	public static final String GALLERY_PREVIEW_EXTRA = "gallery_preview_extra";
	public static final String GALLERY_CURRENT_POS_EXTRA = "gallery_current_position_extra";
	
	/**
	 * Static, so shared by every instance and outliving any one screen; the latest setGalleryItems
	 * call wins.
	 */
	private static List<GalleryData.Item> galleryItems;
	private ImageView imageView;
	private ProgressBar imageProgressBar;
	private WebView imageTextWebView;
	private int currentPos = 0;
	
	public static List<GalleryData.Item> getGalleryItems() {
		return galleryItems;
	}

	public static void setGalleryItems(List<GalleryData.Item> galleryItems) {
		GalleryPreviewFragment.galleryItems = galleryItems;
	}

	private final GestureDetector gestureListener = new GestureDetector(new ImageGestureListener());
	
	/**
     * Creates the preview view and shows the selected item
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	root = (ViewGroup) inflater.inflate(R.layout.gallery_preview_layout, null);
    	imageView = (ImageView) root.findViewById(R.id.gallery_image_preview);
    	imageProgressBar = (ProgressBar) root.findViewById(R.id.gallery_preview_progressbar);
    	imageTextWebView = (WebView) root.findViewById(R.id.gallery_text_preview);
    	GalleryData.Item item = (GalleryData.Item) getIntent().getSerializableExtra(GALLERY_PREVIEW_EXTRA);
    	// Defaults to 0 when the extra is missing, so navigation then starts from the first item.
    	currentPos = getIntent().getIntExtra(GALLERY_CURRENT_POS_EXTRA, 0);
    	setImage(item);
    	ViewGroup rootView = (ViewGroup) root.findViewById(R.id.gallery_preview_root);
    	rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
		    public boolean onTouch(View v, MotionEvent event) {
		        gestureListener.onTouchEvent(event);
		        // Returning true claims every touch, so the detector sees the full down, move and
		        // up sequence it needs to report a fling.
		        return true;
		    }
		});
    	return root;
    }
    
    @Override
    protected boolean hasTitleBar() {
    	return false;
    }

	/**
     * Begin of the Fragment life cycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Method responsible to loading the Image from the web and set it to the ImageView.
     * @param item Gallery Item with Image data.
     */
    private void setImage(GalleryData.Item item) {
    	if (item != null) {
    		// The image URL is the item id plus .jpg under the gallery_images path, e.g. id 17
    		// gives .../gallery_images/17.jpg.
    		ImageUtils.download(String.format("https://www.apps-backend.example/gallery_images/%s.jpg", item.getId()), imageView, false);
    		
    		// String.replace changes every exact "<body>" and "<p>" tag, giving a black page with
    		// white centered paragraphs; tags that already carry attributes stay as they are. The
    		// info text must be non-null here.
    		String itemInfo = item.getInfo().replace("<body>", "<body bgcolor=\"#000000\" text=\"#ffffff\">")
    				.replace("<p>", "<p align=\"center\">");
    		imageTextWebView.loadDataWithBaseURL(null, itemInfo, "text/html", "utf-8", null);
    	}
    }
    
    /**
     * Class that implements the gesturing logic for move to the next or previous Image Item.
     */
    private class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Example: a finger moving from x=400 to x=250 travels 150, more than 120, and at -600
            // px/s passes the speed test, so the next item is shown.
            if (e1.getX() - e2.getX() > GESTURE_MIN_DISTANCE && Math.abs(velocityX) > GESTURE_VELOCITY) {
                // handle left swipe
            	if (currentPos != -1 && galleryItems != null) {
            		// At the last index a left swipe does nothing, so currentPos never leaves the
            		// list.
            		if (currentPos + 1 < galleryItems.size()) {
            			currentPos++;
	            		GalleryData.Item item = galleryItems.get(currentPos);
	        			setImage(item);
            		} 
            	}
            } else {
            	if (e2.getX() - e1.getX() > GESTURE_MIN_DISTANCE && Math.abs(velocityX) > GESTURE_VELOCITY) {
                    // handle right swipe
            		
            		if (currentPos > 0 && galleryItems != null) {
            			currentPos--;
	            		GalleryData.Item item = galleryItems.get(currentPos);
	        			setImage(item);
            		} 
                }
            } 
            // The fling is reported as handled whether or not the index changed.
            return true;
        }
    }
}
