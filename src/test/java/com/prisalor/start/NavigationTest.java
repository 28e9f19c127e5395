/*
 * Tests how the app picks and hosts its screens. A one-tab app opens straight into
 * SingleFragmentActivity, and the new-design home shows kept tabs as grid buttons across ViewPager
 * pages. The host either shows a title or forwards controllers it cannot show as fragments.
 * ViewControllerUtils.wrapIntentByController maps each controller name to an activity class while
 * keeping the incoming extras. Each next call removes one recorded start from the application
 * shadow.
 */
package com.prisalor.start;

import static com.prisalor.TestSupport.launch;
import static com.prisalor.TestSupport.startMain;
import static com.prisalor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.prisalor.AppTestRunner;
import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.api.ViewControllerUtils;
import com.prisalor.fragments.single.HomeFragment;
import com.prisalor.layout.R;
import com.prisalor.layout.fragments.NewHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class NavigationTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Intent awaitStarted() {
        final Intent[] started = new Intent[1];
        // Starts arrive asynchronously after startMain, so the lambda stores the first intent it
        // finds.
        waitFor("a started screen", () -> (started[0] = next()) != null);
        return started[0];
    }

    private static Fragment shown(Activity host) {
        return ((FragmentActivity) host).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static GridView grid(Activity home, int page) {
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and the
        // position, which locates each page's fragment and its grid.
        return (GridView) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView()
                .findViewById(R.id.cliding_gallery_view);
    }

    private Intent host(String name) {
        // Every host intent carries the label "Label" and the special id "77", which the
        // forwarding check reads back.
        return new Intent(app, SingleFragmentActivity.class).putExtra("TAB_FRAGMENT", name)
                .putExtra("TAB_LABEL", "Label").putExtra("TAB_SPECIAL_ID", "77");
    }

    @Test
    public void oneTabAppOpensThatTabsFragment() {
        startMain("onetab");
        Intent first = awaitStarted();
        assertEquals(SingleFragmentActivity.class.getName(), first.getComponent().getClassName());
        assertTrue(shown(launch(first)) instanceof HomeFragment);
    }

    @Test
    public void newDesignShowsKeptTabsAsButtonsThatOpenTheirTab() {
        startMain("newdesign");
        // recreate rebuilds the activity, and its fragments are restored.
        Activity home = Robolectric.buildActivity(NewHomeActivity.class, awaitStarted()).setup().recreate().get();
        for (int page : new int[] {0, 2, 0}) { // page 0's view is made twice
            ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(page);
            // Idling runs the pending page change, so the page's fragment gets created.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // left out: the tab with neither image nor label, and the sub-tabs, which have no fragment
        assertEquals(0, grid(home, 1).getAdapter().getCount()); // all 6 fit on page 0
        GridView grid = grid(home, 0);
        assertEquals(6, grid.getAdapter().getCount());
        // The grid adapter's items are the Button views themselves.
        Button gallery = (Button) grid.getAdapter().getItem(1);
        assertEquals("Gallery", gallery.getText().toString());
        // Index 1 of the compound drawables is the top drawable, where the tab image sits.
        assertNotNull(gallery.getCompoundDrawables()[1]);
        gallery.performClick();
        Intent tab = next();
        assertEquals("GalleryViewController", tab.getStringExtra("TAB_FRAGMENT"));
        assertEquals(2L, tab.getLongExtra("TAB_UNIQUE_ID", 0));
    }

    @Test
    public void hostShowsTitleAndHandsOnWhatItCannotShow() {
        TextView title = (TextView) launch(host("homeviewcontroller")).findViewById(R.id.title_text);
        assertEquals("Label", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        // The gallery preview fragment is shown without a title.
        assertEquals(View.GONE, launch(host("GALLERY_PREVIEW_FRAGMENT")).findViewById(R.id.title_text).getVisibility());
        for (String[] handOn : new String[][]{{"AroundUsViewController", "activities.AroundUsActivity"},
                {"infosectionviewcontroller", "layout.views.InfoSectionView"}}) {
            // A host for a controller with no fragment finishes and starts the matching activity
            // with the same extras.
            assertTrue(launch(host(handOn[0])).isFinishing());
            Intent forwarded = next();
            assertEquals("com.prisalor." + handOn[1], forwarded.getComponent().getClassName());
            assertEquals("77", forwarded.getStringExtra("TAB_SPECIAL_ID"));
        }
    }

    @Test
    public void routingPicksTheNamedScreenWithTheIncomingExtras() throws Exception {
        // Each route is "controller screen [EXTRA=value]", with the screen relative to
        // com.prisalor.layout.views. One controller can reach several screens depending on the
        // extra; for example, menuviewcontroller goes to GroupExItemDetailActivity with
        // MENUITEMDETAILID and to GroupExActivity with an empty MENUITEMID.
        String[] routes = {"HOMEVIEWCONTROLLER HomeView", "contentchangerviewcontroller LoadAppView",
                "webviewcontroller custom.TweetActivity URL=http://twitter.com/#!/SampleAccount/",
                "webviewcontroller WebTiersView URL=http://example.com/", "messagesviewcontroller MessageView",
                "menuviewcontroller GroupExItemActivity MENUITEMID=1",
                "menuviewcontroller GroupExItemDetailActivity MENUITEMDETAILID=1",
                "menuviewcontroller GroupExActivity MENUITEMID=", "eventsviewcontroller EventDetailActivity EVENTID=1",
                "eventsviewcontroller EventActivity", "locationviewcontroller ContactListActivity",
                "rssfeedviewcontroller RssDetailActivity DESCRIPTION=d", "rssfeedviewcontroller RssActivity",
                "tipcalculatorviewcontroller TipCalculatorActivity", "couponsviewcontroller CouponDetailActivity COUPONID=4",
                "couponsviewcontroller CouponActivity", "qrcouponviewcontroller QrCouponsView",
                "repaymentviewcontroller MortgageCalculatorActivity", "moreviewcontroller MoreView",
                "infodetailviewcontroller InfoDetailActivity", "infosectionviewcontroller InfoSectionView",
                "infoitemsviewcontroller InfoDetailActivity ITEMID=3", "infoitemsviewcontroller InfoItemActivity SECTIONID=3",
                "infoitemsviewcontroller InfoSectionView TAB_SPECIAL_ID=3", "MailingListViewController MailingListView",
                "galleryviewcontroller GalleryView", "GalleryCoverFlowViewController GalleryView",
                "EmailPhotoViewController EmailPhotoView", "FanWallViewController FanWallView",
                "StatRecorderViewController FlexibleCounterView", "AroundUsViewController AroundUsView",
                "QRViewController QRScannerView", "PodcastViewController PodcastView", "YoutubeViewController YoutubeView",
                "VoiceRecordingViewController VoiceRecordingView",
                "ProductViewController shoppingcart.ShoppingCartCategoryView",
                "LoyaltyTabViewController loyalty.LoyaltyCardListView", "NotepadListController notepad.NotepadListView"};
        for (String route : routes) {
            String[] part = route.split(" ");
            Intent incoming = new Intent().putExtra("TAB_LABEL", "L");
            if (part.length > 2) {
                // Splitting with a limit of 2 keeps a value that contains "=" and keeps an empty
                // value, such as "MENUITEMID=".
                incoming.putExtra(part[2].split("=", 2)[0], part[2].split("=", 2)[1]);
            }
            Intent routed = ViewControllerUtils.wrapIntentByController(app, incoming, part[0]);
            ComponentName target = routed.getComponent();
            assertEquals(route, "com.prisalor.layout.views." + part[1], target.getClassName());
            assertEquals("L", routed.getStringExtra("TAB_LABEL"));
            // The controller name is carried on the routed intent as VIEW_CONTROLLER.
            assertEquals(part[0], routed.getStringExtra("VIEW_CONTROLLER"));
            // getActivityInfo throws NameNotFoundException unless the target is declared in the
            // manifest.
            app.getPackageManager().getActivityInfo(target, 0);
            // Only these screens are also launched, and each must stay open.
            if (target.getClassName().matches(".*(LoadApp|WebTiers|GroupEx|Event|Rss|More|Podcast|Voice).*")) {
                assertFalse(launch(routed).isFinishing());
            }
        }
        // An unknown controller name routes to null.
        assertNull(ViewControllerUtils.wrapIntentByController(app, new Intent(), "NoSuchViewController"));
    }

    @Test
    public void loyaltyScreenOpensEmpty() {
        // The loyalty screen opens and stays open even with no extras.
        assertFalse(launch(ViewControllerUtils.wrapIntentByController(app, new Intent(), "LoyaltyTabViewController"))
                .isFinishing());
    }
}
