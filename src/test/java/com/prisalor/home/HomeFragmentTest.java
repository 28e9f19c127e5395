/*
 * Tests the home tab. open builds the tab list by fetching and parsing the tabs feed for an app
 * code, hosts the first tab in SingleFragmentActivity, and waits until the home's App data is
 * cached. The helpers then click buttons inside the home fragment's view, read the location-choice
 * dialogs, and check the dial, map and share intents Robolectric recorded. Tests that stub data
 * for an app code rely on the After hook to reset the stub, so later tests see the usual
 * responses.
 */
package com.prisalor.home;

import static com.prisalor.TestSupport.launch;
import static com.prisalor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalor.AppTestRunner;
import com.prisalor.TestSupport;
import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.api.AppHttpUtils;
import com.prisalor.api.CachingManager;
import com.prisalor.layout.R;
import com.prisalor.layout.views.InfoSectionView;
import com.prisalor.model.App;
import com.prisalor.model.Tab;
import com.prisalor.utils.JsonParserUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(AppTestRunner.class)
public class HomeFragmentTest {

    private View home;

    @After
    public void resetStub() {
        TestSupport.resetStub();
    }

    /** Opens the app's first tab (the home) as the tab bar does and waits for its data. */
    private void open(String appCode, boolean callButton) {
        // The cache is cleared first so the wait below sees data from this open, not from an
        // earlier one; oneLocationIsUsedWithoutAChoice opens twice and depends on this.
        CachingManager cacher = CachingManager.instance();
        cacher.clear();
        cacher.setAppCode(appCode);
        // The feed is fetched synchronously, so the tab list is complete before the host starts.
        List<Tab> tabs = JsonParserUtils.parseTabs(AppHttpUtils.executeGetSyncRequest(
                "http://www.appbuilder.example/iphone/tabs.php?version=4&app_code=" + appCode));
        cacher.setTabList(tabs);
        Tab tab = tabs.get(0);
        // Overriding the parsed tab's call-button flag lets tabFlagsHideTheirButtons hide that
        // button without any other data.
        tab.setCallButton(callButton);
        // The host receives the tab's fields as separate extras and the whole Tab under "TAB".
        FragmentActivity host = launch(new Intent(RuntimeEnvironment.getApplication(), SingleFragmentActivity.class)
                .putExtra("TAB_FRAGMENT", tab.getViewController()).putExtra("TAB_SPECIAL_ID", tab.getTabId())
                .putExtra("TAB_UNIQUE_ID", tab.getId()).putExtra("TAB_LABEL", tab.getLabel()).putExtra("TAB", tab));
        // The wait ends once an App object is cached under APP_INFO_PROPERTY followed by the tab
        // id, which marks the home data as loaded.
        waitFor("home data", () -> cacher.getData("APP_INFO_PROPERTY" + tab.getTabId()) instanceof App);
        // Only the fragment's view is kept, and every helper looks up its buttons inside it.
        home = host.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String started(String action) {
        Intent intent = next();
        assertEquals(action, intent.getAction());
        // Checks the action, then returns the data URI, such as the tel: or geo: string.
        return intent.getDataString();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
    }

    /** Checks the location dialog's title and "City,State" rows, then picks one. */
    private void pick(int title, int row, String... rows) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows its title as its message.
        assertEquals(RuntimeEnvironment.getApplication().getString(title), shadowOf(dialog).getMessage().toString());
        ListView list = (ListView) dialog.findViewById(R.id.list_view);
        // The row count must match the expected rows, for example 2 for "Springfield,IL" and
        // "Portland,OR".
        assertEquals(rows.length, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            View rowView = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i], ((TextView) rowView.findViewById(R.id.simple_text_view)).getText().toString());
        }
        // The chosen row is clicked; in callUsWithSeveralLocationsDialsThePickedOne, row 1 picks
        // Portland, whose number is then dialed.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void homeShowsTheAppBackgroundAndSubTabs() {
        open("sampleapp", true);
        // sampleapp's home shows seven sub-tab cells in the grid.
        assertEquals(7, ((GridView) home.findViewById(R.id.home_tab_gallery_view)).getAdapter().getCount());
        // The background image is loaded asynchronously, so the test waits for it.
        waitFor("background", () -> home.findViewById(R.id.home_layout_container).getBackground() != null);
    }

    @Test
    public void callUsWithSeveralLocationsDialsThePickedOne() {
        open("sampleapp", true);
        click(R.id.call_us_button);
        pick(R.string.branch_call_title, 1, "Springfield,IL", "Portland,OR");
        assertEquals("tel:503-555-0102", started(Intent.ACTION_DIAL));
    }

    @Test
    public void directionsWithSeveralLocationsMapThePickedOne() {
        open("sampleapp", true);
        click(R.id.direction_button);
        pick(R.string.branch_directions_title, 0, "Springfield,IL", "Portland,OR");
        assertTrue(started(Intent.ACTION_VIEW).startsWith("geo:39.7817,-89.6501"));
    }

    @Test
    public void oneLocationIsUsedWithoutAChoice() {
        open("onelocation", true);
        click(R.id.call_us_button);
        assertEquals("tel:978-555-0103", started(Intent.ACTION_DIAL));
        click(R.id.direction_button);
        assertTrue(started(Intent.ACTION_VIEW).startsWith("geo:42.5195,-70.8967"));

        // a location with no number dials nothing
        TestSupport.stubData("onelocation", "{\"home.php\":[{\"body\":{\"locations\":[{\"city\":\"Salem\"}]}}]}");
        // Reopening clears the cache, so the stubbed single location without a number is used this
        // time.
        open("onelocation", true);
        click(R.id.call_us_button);
        // No dial intent is started at all.
        assertNull(next());
    }

    @Test
    public void tellAFriendPanelSharesTheMarketLinkAndCloses() {
        open("sampleapp", true);
        View panel = home.findViewById(R.id.tell_friends_content);
        click(R.id.tell_friend_button);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(R.id.tell_friend_share_button);
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is a space followed by the store link for the app's package.
        assertEquals(" https://market.android.com/details?id=com.prisalor.layout",
                share.getStringExtra(Intent.EXTRA_TEXT));
        click(R.id.tell_friend_close_button);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void tabFlagsHideTheirButtons() {
        open("sampleapp", false);
        // With callButton false only the call button is hidden, and directions stay visible.
        assertEquals(View.GONE, home.findViewById(R.id.call_us_button).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.direction_button).getVisibility());
    }

    @Test
    public void subTabOpensItsTabsScreen() {
        open("onelocation", true);
        // The grid adapter's items are the cell views themselves.
        View cell = (View) ((GridView) home.findViewById(R.id.home_tab_gallery_view)).getAdapter().getItem(0);
        TextView label = (TextView) cell.findViewById(R.id.sub_home_text);
        assertEquals("About Us", label.getText().toString());
        assertEquals(Color.BLACK, label.getCurrentTextColor());
        // The tap goes to the cell's image, not to the cell.
        cell.findViewById(R.id.sub_home_image).performClick();
        Intent tab = next();
        assertEquals(SingleFragmentActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals("21", tab.getStringExtra("TAB_SPECIAL_ID"));
        // an activity screen: the host hands the tab on to it
        launch(tab);
        // Launching the host for this tab forwards it to InfoSectionView instead of showing a
        // fragment, as NavigationTest also checks.
        assertEquals(InfoSectionView.class.getName(), next().getComponent().getClassName());
    }
}
