/*
 * Keeps the tab list in static state: setTabsItems stores it and hands one TabButton per tab to
 * SwipeyTabFragments, and clear() wipes both and resets the design flag. An instance, tied to an
 * activity, turns the stored tabs into screen intents with updateTabs() and starts the first one
 * with openFirstTab(). setTabsItems must therefore run before updateTabs.
 */
package com.prisalor.api.navigation;

import android.app.Activity;
import android.content.Intent;

import com.prisalor.api.ViewControllerUtils;
import com.prisalor.layout.fragments.SwipeyTabFragments;
import com.prisalor.model.Tab;
import com.prisalor.model.TabButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's tab navigation: the tabs kept at the start, the design in use, and (old design)
 * the tabs' screens.
 */
public class NavigationManager {
    /**
     * Static, so it outlives the activities and is shared by every NavigationManager.
     */
    private static List<Tab> tabsItems;
    private static boolean newDesign;

    private final Activity activity;
    private final List<Intent> tabIntents = new ArrayList<Intent>();

    public NavigationManager(Activity activity) {
        this.activity = activity;
    }

    public static void clear() {
        tabsItems = null;
        newDesign = false;
        SwipeyTabFragments.setTabButtons(null);
    }

    public static void hasNewDesign(boolean useNewDesign) {
        newDesign = useNewDesign;
    }

    public static void setTabsItems(List<Tab> tabs) {
        tabsItems = tabs;
        final List<TabButton> buttons = new ArrayList<TabButton>();
        // tabs must not be null; the buttons are built in list order, each with its tab's own
        // image id.
        for (Tab tab : tabs) {
            buttons.add(new TabButton(tab, tab.getImageId()));
        }
        SwipeyTabFragments.setTabButtons(buttons);
    }

    /**
     * Builds each kept tab's screen intent.
     */
    public void updateTabs() {
        tabIntents.clear();
        for (Tab tab : tabsItems) {
            final Intent tabIntent = new Intent();
            // These are the extras the screens read back: TAB_FRAGMENT picks the fragment,
            // TAB_LABEL fills the title, and TAB_UNIQUE_ID is what getTabId() returns.
            tabIntent.putExtra("TAB_FRAGMENT", tab.getViewController());
            tabIntent.putExtra("TAB_SPECIAL_ID", tab.getTabId());
            tabIntent.putExtra("TAB_UNIQUE_ID", tab.getId());
            tabIntent.putExtra("TAB_LABEL", tab.getLabel());
            tabIntent.putExtra("TAB", tab);
            final Intent screen = ViewControllerUtils.wrapIntentByController(
                    activity.getApplicationContext(), tabIntent, tab.getViewController());
            // Tabs whose name gives no intent are skipped, so positions in tabIntents can differ
            // from those in the tab list.
            if (screen != null) {
                tabIntents.add(screen);
            }
        }
    }

    public void openFirstTab() {
        // Does nothing when no tab produced a screen.
        if (!tabIntents.isEmpty()) {
            activity.startActivity(tabIntents.get(0));
        }
    }
}
