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
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.prisalor.AppTestRunner;
import com.prisalor.activities.AroundUsActivity;
import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.api.ViewControllerUtils;
import com.prisalor.fragments.single.HomeFragment;
import com.prisalor.layout.R;
import com.prisalor.layout.fragments.NewHomeActivity;
import com.prisalor.layout.views.*;
import com.prisalor.layout.views.custom.TweetActivity;
import com.prisalor.layout.views.loyalty.LoyaltyCardListView;
import com.prisalor.layout.views.notepad.NotepadListView;
import com.prisalor.layout.views.shoppingcart.ShoppingCartCategoryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class NavigationTest {

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent awaitStarted() {
        final Intent[] started = new Intent[1];
        waitFor("a started screen", () -> (started[0] = next()) != null);
        return started[0];
    }

    private static Fragment shown(FragmentActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void oneTabAppOpensThatTabsFragment() {
        startMain("onetab");
        Intent first = awaitStarted();
        assertEquals(SingleFragmentActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("homeviewcontroller", first.getStringExtra("TAB_FRAGMENT"));
        assertTrue(shown(launch(first)) instanceof HomeFragment);
    }

    @Test
    public void newDesignShowsKeptTabsAsButtonsThatOpenTheirTab() {
        startMain("newdesign");
        Intent home = awaitStarted();
        assertEquals(NewHomeActivity.class.getName(), home.getComponent().getClassName());
        NewHomeActivity activity = launch(home);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        GridView grid = (GridView) page.getView().findViewById(R.id.cliding_gallery_view);
        // the tab with neither image nor label and the tab with no fragment are left out
        assertEquals(3, grid.getAdapter().getCount());
        Button gallery = (Button) grid.getAdapter().getItem(1);
        assertEquals("Gallery", gallery.getText().toString());
        assertNotNull("icon of gallery.png", gallery.getCompoundDrawables()[1]);
        gallery.performClick();
        Intent tab = next();
        assertEquals(SingleFragmentActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals("GalleryViewController", tab.getStringExtra("TAB_FRAGMENT"));
        assertEquals(2L, tab.getLongExtra("TAB_UNIQUE_ID", 0));
    }

    @Test
    public void oldDesignOpensTheFirstTabsScreen() {
        startMain(null);
        Intent first = awaitStarted();
        while (first != null && !first.getComponent().getClassName().equals(HomeView.class.getName())) {
            first = next();
        }
        assertNotNull("HomeView started", first);
        assertEquals("homeviewcontroller", first.getStringExtra("VIEW_CONTROLLER"));
        assertEquals("Home", first.getStringExtra("TAB_LABEL"));
        assertTrue(shown(launch(first)) instanceof HomeFragment);
    }

    private static Intent hostIntent(String name) {
        return new Intent(RuntimeEnvironment.getApplication(), SingleFragmentActivity.class)
                .putExtra("TAB_FRAGMENT", name).putExtra("TAB_LABEL", "Label").putExtra("TAB_SPECIAL_ID", "77");
    }

    @Test
    public void hostShowsTitleAndHandsOnWhatItCannotShow() {
        Activity home = launch(hostIntent("homeviewcontroller"));
        TextView title = (TextView) home.findViewById(R.id.title_text);
        assertEquals("Label", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());

        Activity preview = launch(hostIntent("GALLERY_PREVIEW_FRAGMENT"));
        assertEquals(View.GONE, preview.findViewById(R.id.title_text).getVisibility());

        Activity aroundUs = launch(hostIntent("AroundUsViewController"));
        Intent forwarded = next();
        assertEquals(AroundUsActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("77", forwarded.getStringExtra("TAB_SPECIAL_ID"));
        assertTrue(aroundUs.isFinishing());

        Activity info = launch(hostIntent("infosectionviewcontroller"));
        Intent screen = next();
        assertEquals(InfoSectionView.class.getName(), screen.getComponent().getClassName());
        assertEquals("77", screen.getStringExtra("TAB_SPECIAL_ID"));
        assertTrue(info.isFinishing());
    }

    @Test
    public void routingPicksTheNamedScreenWithTheIncomingExtras() throws Exception {
        Object[][] routes = {
                {"HOMEVIEWCONTROLLER", null, HomeView.class}, {"contentchangerviewcontroller", null, LoadAppView.class},
                {"webviewcontroller", "URL=http://twitter.com/#!/SampleAccount/", TweetActivity.class},
                {"webviewcontroller", "URL=http://example.com/", WebTiersView.class},
                {"messagesviewcontroller", null, MessageView.class},
                {"menuviewcontroller", "MENUITEMID=1", GroupExItemActivity.class},
                {"menuviewcontroller", "MENUITEMDETAILID=1", GroupExItemDetailActivity.class},
                {"menuviewcontroller", "MENUITEMID=", GroupExActivity.class},
                {"eventsviewcontroller", "EVENTID=1", EventDetailActivity.class},
                {"eventsviewcontroller", null, EventActivity.class},
                {"locationviewcontroller", null, ContactListActivity.class},
                {"rssfeedviewcontroller", "DESCRIPTION=d", RssDetailActivity.class},
                {"rssfeedviewcontroller", null, RssActivity.class},
                {"tipcalculatorviewcontroller", null, TipCalculatorActivity.class},
                {"couponsviewcontroller", "COUPONID=4", CouponDetailActivity.class},
                {"couponsviewcontroller", null, CouponActivity.class},
                {"qrcouponviewcontroller", null, QrCouponsView.class},
                {"repaymentviewcontroller", null, MortgageCalculatorActivity.class},
                {"moreviewcontroller", null, MoreView.class},
                {"infodetailviewcontroller", null, InfoDetailActivity.class},
                {"infosectionviewcontroller", null, InfoSectionView.class},
                {"infoitemsviewcontroller", "ITEMID=3", InfoDetailActivity.class},
                {"infoitemsviewcontroller", "SECTIONID=3", InfoItemActivity.class},
                {"infoitemsviewcontroller", "TAB_SPECIAL_ID=3", InfoSectionView.class},
                {"MailingListViewController", null, MailingListView.class},
                {"galleryviewcontroller", null, GalleryView.class},
                {"GalleryCoverFlowViewController", null, GalleryView.class},
                {"EmailPhotoViewController", null, EmailPhotoView.class},
                {"FanWallViewController", null, FanWallView.class},
                {"StatRecorderViewController", null, FlexibleCounterView.class},
                {"AroundUsViewController", null, AroundUsView.class},
                {"QRViewController", null, QRScannerView.class},
                {"PodcastViewController", null, PodcastView.class},
                {"YoutubeViewController", null, YoutubeView.class},
                {"VoiceRecordingViewController", null, VoiceRecordingView.class},
                {"ProductViewController", null, ShoppingCartCategoryView.class},
                {"LoyaltyTabViewController", null, LoyaltyCardListView.class},
                {"NotepadListController", null, NotepadListView.class},
        };
        for (Object[] route : routes) {
            Intent incoming = new Intent().putExtra("TAB_LABEL", "L");
            if (route[1] != null) {
                String[] extra = ((String) route[1]).split("=", 2);
                incoming.putExtra(extra[0], extra[1]);
            }
            Intent routed = ViewControllerUtils.wrapIntentByController(
                    RuntimeEnvironment.getApplication(), incoming, (String) route[0]);
            Class<?> target = (Class<?>) route[2];
            assertEquals(route[0] + " " + route[1], target.getName(), routed.getComponent().getClassName());
            assertEquals("L", routed.getStringExtra("TAB_LABEL"));
            assertEquals(route[0], routed.getStringExtra("VIEW_CONTROLLER"));
            // declared in the manifest
            RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                    new ComponentName(RuntimeEnvironment.getApplication(), target), 0);
        }
        assertNull(ViewControllerUtils.wrapIntentByController(
                RuntimeEnvironment.getApplication(), new Intent(), "NoSuchViewController"));
        for (Class<? extends Activity> plain : new Class[]{AroundUsActivity.class, LoadAppView.class,
                WebTiersView.class, GroupExActivity.class, EventActivity.class, RssActivity.class, MoreView.class,
                VoiceRecordingView.class, CouponActivity.class, PodcastView.class}) {
            assertFalse(Robolectric.buildActivity(plain).setup().get().isFinishing());
        }
    }

    @Test
    public void loyaltyScreenOpensEmpty() {
        Intent intent = ViewControllerUtils.wrapIntentByController(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("TAB_LABEL", "Loyalty"), "LoyaltyTabViewController");
        Activity loyalty = launch(intent);
        assertFalse(loyalty.isFinishing());
    }
}
