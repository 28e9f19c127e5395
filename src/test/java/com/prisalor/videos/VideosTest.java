/*
 * Opens sampleapp's Videos and Fan Wall sub-tabs under Robolectric and follows taps down to the
 * reply threads by launching the intent each screen started. openSubTab wraps a tab intent through
 * ViewControllerUtils, so the controller name picks the screen. rowText waits for rows to be laid
 * out before reading them. setUp clears CachingManager and sets the app code, so each test loads
 * sampleapp's data afresh.
 */
package com.prisalor.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalor.AppTestRunner;
import com.prisalor.TestSupport;
import com.prisalor.api.CachingManager;
import com.prisalor.api.ViewControllerUtils;
import com.prisalor.layout.R;
import com.prisalor.layout.views.FanWallView;
import com.prisalor.layout.views.YoutubeItemView;
import com.prisalor.utils.MemoryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The home sub-tabs "Videos" (24) and "Fan Wall" (25) of sampleapp, down to the replies. */
@RunWith(AppTestRunner.class)
public class VideosTest {

    @Before
    public void setUp() {
        // Clearing the cache keeps data loaded by an earlier test from being reused.
        CachingManager.instance().clear();
        CachingManager.instance().setAppCode("sampleapp");
        // MemoryUtils gets the application context before any screen is built.
        MemoryUtils.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void videosListOpensTappedVideo() {
        Activity videos = openSubTab("YoutubeViewController", 24, "Videos");
        ListView list = (ListView) videos.findViewById(R.id.list_view);
        assertEquals("Welcome tour", rowText(list, 0, R.id.youtube_list_row_title));
        assertEquals("Opening night", rowText(list, 1, R.id.youtube_list_row_title));

        shadowOf(list).performItemClick(0);
        Intent item = TestSupport.nextStartedActivity(videos);
        assertEquals(YoutubeItemView.class.getName(), item.getComponent().getClassName());
        assertEquals("http://www.appvendor.example/images/v1.jpg", item.getStringExtra("IMAGE_URL"));
        assertEquals("http://www.appvendor.example/uploads/abc123", item.getStringExtra("LINK"));
        // The intent carries the video's image and link, its id v1 as the parent of its comments,
        // and the tab id as a string.
        assertEquals("v1", item.getStringExtra("FAN_WALL_COMMENT_PARENT_ID"));
        assertEquals("24", item.getStringExtra("TAB_SPECIAL_ID"));
        assertEquals("Videos", item.getStringExtra("TAB_LABEL"));
    }

    @Test
    public void videoTapOpensWatchPageOnlyForUploadLinks() {
        final YoutubeItemView video = openVideo(0);
        // The thumbnail loads asynchronously, so the test waits until the image has a drawable
        // before tapping it.
        TestSupport.waitFor("thumbnail", new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) video.findViewById(R.id.youtube_item_image)).getDrawable() != null;
            }
        });
        assertEquals("Great video!", rowText(comments(video), 0, R.id.fan_wall_item_text));
        // The thumbnail and the play overlay both open the watch page, which is built from the id
        // after uploads/ in the link: abc123 gives watch?v=abc123.
        for (int id : new int[] {R.id.youtube_item_image, R.id.youtube_play_item_image}) {
            video.findViewById(id).performClick();
            Intent watch = TestSupport.nextStartedActivity(video);
            assertEquals(Intent.ACTION_VIEW, watch.getAction());
            assertEquals("http://youtube.com/watch?v=abc123", watch.getDataString());
        }

        YoutubeItemView other = openVideo(1);
        other.findViewById(R.id.youtube_item_image).performClick();
        // Tapping the second video's image starts nothing.
        assertNull(TestSupport.nextStartedActivity(other));
    }

    @Test
    public void videoCommentOpensItsReplies() {
        YoutubeItemView video = openVideo(0);
        ListView list = comments(video);
        // The result is unused; the call only waits for row 0 to be laid out before it is clicked.
        rowText(list, 0, R.id.fan_wall_item_text);
        shadowOf(list).performItemClick(0);
        Intent thread = TestSupport.nextStartedActivity(video);
        assertEquals(FanWallView.class.getName(), thread.getComponent().getClassName());
        // The tapped comment's id, v1c1, becomes the parent id of the replies screen.
        assertEquals("v1c1", thread.getStringExtra("FAN_WALL_COMMENT_PARENT_ID"));
        assertTrue(thread.getBooleanExtra("YOUTUBE_MODE", false));

        FanWallView replies = TestSupport.launch(thread);
        assertEquals("Agreed, loved it.", rowText(comments(replies), 0, R.id.fan_wall_item_text));
    }

    @Test
    public void fanWallListsCommentsAndOpensReplies() {
        FanWallView wall = openSubTab("FanWallViewController", 25, "Fan Wall");
        // The screen's title is the tab label passed in.
        assertEquals("Fan Wall", ((TextView) wall.findViewById(R.id.title_text)).getText().toString());
        ListView list = comments(wall);
        assertEquals("Dan", rowText(list, 0, R.id.fan_wall_item_author));
        assertEquals("Friendly staff.", rowText(list, 1, R.id.fan_wall_item_text));

        shadowOf(list).performItemClick(0);
        FanWallView replies = TestSupport.launch(TestSupport.nextStartedActivity(wall));
        assertEquals("Thanks, come again!", rowText(comments(replies), 0, R.id.fan_wall_item_text));
    }

    private static <T extends Activity> T openSubTab(String controller, long tabId, String label) {
        Intent tab = new Intent();
        // The same tabId goes in as the long unique id and, as a string, as the special id.
        tab.putExtra("TAB_UNIQUE_ID", tabId);
        tab.putExtra("TAB_LABEL", label);
        tab.putExtra("TAB_SPECIAL_ID", String.valueOf(tabId));
        tab.putExtra("TAB_FRAGMENT", controller);
        // T is not checked here. The caller's declared type must match the screen the controller
        // maps to, or the assignment throws ClassCastException.
        return TestSupport.launch(
                ViewControllerUtils.wrapIntentByController(RuntimeEnvironment.getApplication(), tab, controller));
    }

    private static YoutubeItemView openVideo(int position) {
        Activity videos = openSubTab("YoutubeViewController", 24, "Videos");
        ListView list = (ListView) videos.findViewById(R.id.list_view);
        // Waits for the row to be laid out before the click.
        rowText(list, position, R.id.youtube_list_row_title);
        shadowOf(list).performItemClick(position);
        return TestSupport.launch(TestSupport.nextStartedActivity(videos));
    }

    private static ListView comments(Activity screen) {
        return (ListView) screen.findViewById(R.id.fan_wall_comments_list);
    }

    /** Waits for the row to be shown and gives the text of its view. */
    private static String rowText(final ListView list, final int position, final int viewId) {
        TestSupport.waitFor("row " + position, new Callable<Boolean>() {
            public Boolean call() {
                // getChildAt counts laid-out children, which match adapter positions only while
                // the list is scrolled to the top. A row that is never laid out never satisfies
                // the wait.
                return list.getChildAt(position) != null;
            }
        });
        return ((TextView) list.getChildAt(position).findViewById(viewId)).getText().toString();
    }
}
