/*
 * Exercises the gallery tab screens against the sampleapp data named in the class comment. Tabs
 * hosted in SingleFragmentActivity show either a grid or a coverflow, taps open a preview or a web
 * info screen, and touch drags move the preview between items. setUp clears the CachingManager
 * singleton before each test, so every test starts with an empty cache; the cache checks then
 * switch to an unknown app code and expect later opens to be served from what was cached. The
 * helpers wait for asynchronous loading through TestSupport.waitFor before they read any view.
 */
package com.prisalor.gallery;

import static com.prisalor.TestSupport.launch;
import static com.prisalor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisalor.AppTestRunner;
import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.api.CachingManager;
import com.prisalor.fragments.gallery.GalleryPreviewFragment;
import com.prisalor.layout.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** sampleapp: tab 12 a grid (201, 202, 203), tab 16 a coverflow (301, 302 without info). */
@RunWith(AppTestRunner.class)
public class GalleryTest {

    @Before
    public void setUp() {
        CachingManager.instance().clear();
        CachingManager.instance().setAppCode("sampleapp");
    }

    @Test
    public void tabShowsGridOrCoverflowCachedPerTab() {
        Activity host = open("16");
        // Tab 16 fills the coverflow with its two items while the grid view stays hidden.
        assertEquals(2, shown(host, R.id.gallery_view_coverflow).getCount());
        assertEquals(View.GONE, host.findViewById(R.id.gallery_view).getVisibility());
        AdapterView<?> grid = shown(open("12"), R.id.gallery_view);
        assertEquals(3, grid.getCount());
        // Opening the grid shows a toast telling the user that images are still loading.
        assertEquals(host.getString(R.string.wait_till_images_loading), getTextOfLatestToast());
        ImageView cell = (ImageView) grid.getAdapter().getView(0, null, grid);
        // Thumbnails load asynchronously, so the test waits for the drawable instead of checking
        // it at once.
        waitFor("thumbnail", () -> cell.getDrawable() != null);
        CachingManager.instance().setAppCode("nosuchapp"); // a request would fail now
        // With an unknown app code, three items can only come from the data cached when tab 12 was
        // first opened.
        assertEquals(3, shown(open("12"), R.id.gallery_view).getCount());
    }

    @Test
    public void gridTapOpensPreview() {
        Activity preview = preview();
        // The preview wraps the item's info text in an HTML page with a black background and
        // centred white text.
        assertEquals("<html><body bgcolor=\"#000000\" text=\"#ffffff\"><p align=\"center\">Our dining room</p>"
                + "</body></html>", web(preview, R.id.gallery_text_preview));
        ImageView image = (ImageView) preview.findViewById(R.id.gallery_image_preview);
        waitFor("image", () -> image.getDrawable() != null);
    }

    @Test
    public void previewFlingsStopAtEndsAndWithoutTheList() {
        Activity preview = preview();
        // The preview starts at item 1 (dining). Two right-to-left drags reach item 0 and then
        // stay there, three left-to-right drags pass dining and stop at the last item, and a final
        // drag made after the list is cleared changes nothing.
        String[] shown = {"terrace", "terrace", "dining", "Sunrise", "Sunrise", "Sunrise"};
        View root = preview.findViewById(R.id.gallery_preview_root);
        for (int i = 0; i < shown.length; i++) {
            if (i == 5) {
                GalleryPreviewFragment.setGalleryItems(null); // as in a recreated process
            }
            // Drags 0, 1 and 5 run from x=300 to x=50 and the others from 50 to 300, because the
            // up point is 350 minus the start and the move passes through 175.
            float from = i < 2 || i == 5 ? 300 : 50;
            // The down, move and up events, at 0, 30 and 60 ms, go to the preview's root view,
            // which turns them into a fling.
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 200, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, 175, 200, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 350 - from, 200, 0));
            assertEquals(shown[i], true, web(preview, R.id.gallery_text_preview).contains(shown[i]));
        }
    }

    @Test
    public void coverflowTapOpensInfoOrFailureToast() {
        AdapterView<?> coverflow = shown(open("16"), R.id.gallery_view_coverflow);
        // Item 0 has info, so tapping it starts a web screen titled with the tab label.
        coverflow.performItemClick(null, 0, 0);
        Activity web = launch(next());
        assertEquals("Gallery", ((TextView) web.findViewById(R.id.title_text)).getText().toString());
        assertEquals("<html><body><p>Harbour lights</p></body></html>", web(web, R.id.web_view_single));
        // Item 1 has no info, so nothing starts and a failure toast appears instead.
        coverflow.performItemClick(null, 1, 1);
        assertNull(next());
        assertEquals(web.getString(R.string.web_view_data_failure), getTextOfLatestToast());
    }

    private static Activity open(String tabId) {
        // Tab "16" is hosted by the coverflow controller and any other id by the grid controller.
        return launch(new Intent(RuntimeEnvironment.getApplication(), SingleFragmentActivity.class)
                .putExtra("TAB_FRAGMENT", tabId.equals("16") ? "GalleryCoverFlowViewController" : "GalleryViewController")
                .putExtra("TAB_SPECIAL_ID", tabId).putExtra("TAB_UNIQUE_ID", 2L).putExtra("TAB_LABEL", "Gallery"));
    }

    private static AdapterView<?> shown(Activity host, int id) {
        AdapterView<?> view = (AdapterView<?>) host.findViewById(id);
        // A gallery is ready only once it is visible and has an adapter, so the wait requires
        // both.
        waitFor("gallery", () -> view.getVisibility() == View.VISIBLE && view.getAdapter() != null);
        return view;
    }

    private static Activity preview() {
        // Position 1 of the grid is the dining item that the preview tests start from.
        shown(open("12"), R.id.gallery_view).performItemClick(null, 1, 1);
        return launch(next());
    }

    private static Intent next() {
        // Removes and returns the next recorded start, or null when none is left;
        // coverflowTapOpensInfoOrFailureToast relies on the null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String web(Activity screen, int id) {
        // Returns the last HTML that was loaded with a base URL into the given WebView.
        return shadowOf((WebView) screen.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }
}
