/*
 * Tests the info screens of sampleapp's sub-tab 21: a section list reached by routing
 * "infosectionviewcontroller", an item list for each section, and a detail screen. Each step
 * launches the intent recorded by the previous tap, so tests chain sections, list, tap and launch.
 * setUp clears the cache, sets the app code and gives MemoryUtils the application context before
 * each test.
 */
package com.prisalor.info;

import static com.prisalor.TestSupport.launch;
import static com.prisalor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalor.AppTestRunner;
import com.prisalor.api.CachingManager;
import com.prisalor.api.ViewControllerUtils;
import com.prisalor.layout.R;
import com.prisalor.utils.MemoryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** sampleapp's sub-tab 21: About (31 with image: one section of items, 32: two), Visit (33: "No info"). */
@RunWith(AppTestRunner.class)
public class InfoTest {

    @Before
    public void setUp() {
        CachingManager.instance().clear();
        CachingManager.instance().setAppCode("sampleapp");
        MemoryUtils.setContext(RuntimeEnvironment.getApplication()); // as MainView does
    }

    @Test
    public void sectionsShowEntriesUnderHeaders() {
        ListView list = list(sections());
        // Headers and entries share one list: positions 0 and 3 are the section headers, and 1, 2
        // and 4 are their entries.
        assertEquals("About|Our Story|Our Team|Visit|Opening Hours", texts(list));
        View story = row(list, 1);
        Spanned title = (Spanned) ((TextView) story.findViewById(R.id.info_item_text)).getText();
        // The first nine characters of the entry title carry exactly one StyleSpan.
        assertEquals(1, title.getSpans(0, 9, StyleSpan.class).length);
        // Section 31 has an image, so its image view gets a background, while section 32's row
        // hides the image view.
        assertNotNull(story.findViewById(R.id.info_item_image).getBackground());
        // Entry rows alternate between white and light gray, like the picker rows in the tweet
        // form.
        assertEquals(Color.WHITE, ((ColorDrawable) story.getBackground()).getColor());
        View team = row(list, 2);
        assertEquals(View.GONE, team.findViewById(R.id.info_item_image).getVisibility());
        assertEquals(Color.LTGRAY, ((ColorDrawable) team.getBackground()).getColor());
        // Tapping an entry passes its section id on to the items screen.
        assertEquals("32", tap(list, 2).getStringExtra("SECTIONID"));
    }

    @Test
    public void itemsPlainOrWithHeadersAndCached() {
        ListView sections = list(sections());
        Intent story = tap(sections, 1);
        // Section 31's items form a plain list, while section 32's items appear under the group
        // headers Kitchen and Hall.
        assertEquals("How we started|Where we go", texts(list(launch(story))));
        assertEquals("Kitchen|Head Chef|Hall|Manager", texts(list(launch(tap(sections, 2)))));
        CachingManager.instance().setAppCode("nosuchapp"); // a request would fail now
        // Relaunching the first items screen can only work from the cache now.
        ListView list = (ListView) launch(story).findViewById(R.id.list_view);
        assertEquals(2, list.getCount());
        Intent detail = tap(list, 1);
        // Tapping item 1 passes on both its item id and its title.
        assertEquals("312", detail.getStringExtra("ITEMID"));
        assertEquals("Where we go", detail.getStringExtra("CHILDREN_TAB_LABEL"));
    }

    @Test
    public void detailShowsContentUnderTitle() {
        Activity detail = launch(tap(list(launch(tap(list(sections()), 2))), 1));
        assertEquals("Head Chef", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
        WebView content = (WebView) detail.findViewById(R.id.info_detail_content);
        // The content loads asynchronously into the WebView, so the test waits until the loaded
        // HTML contains the expected text.
        waitFor("content", () -> shadowOf(content).getLastLoadDataWithBaseURL().data.contains("Maria has led"));
    }

    @Test
    public void noInfoListTakesNoTaps() {
        // Position 4 is the Visit entry (section 33), which has no items.
        ListView list = list(launch(tap(list(sections()), 4)));
        assertEquals("No info", texts(list));
        // The placeholder row takes no taps because no item click listener is set.
        assertNull(list.getOnItemClickListener());
    }

    private static Activity sections() {
        return launch(ViewControllerUtils.wrapIntentByController(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("TAB_SPECIAL_ID", "21"), "infosectionviewcontroller"));
    }

    private static ListView list(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        // The adapter is set only once the data arrives, so its presence marks the list as loaded.
        waitFor("list", () -> list.getAdapter() != null);
        return list;
    }

    private static View row(ListView list, int position) {
        // A fresh row view is built from the adapter, so any position can be read without layout.
        return list.getAdapter().getView(position, null, list);
    }

    private static String texts(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            View row = row(list, i);
            // Header rows are plain TextViews, while entry rows keep their text in info_item_text.
            TextView text = (TextView) (row instanceof TextView ? row : row.findViewById(R.id.info_item_text));
            // Rows are joined with "|" between them, giving strings such as "About|Our Story".
            all.append(i > 0 ? "|" : "").append(text.getText());
        }
        return all.toString();
    }

    private static Intent tap(ListView list, int position) {
        // The item click uses the row's own view and position, and the started intent is then read
        // from the application shadow.
        list.performItemClick(row(list, position), position, position);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
