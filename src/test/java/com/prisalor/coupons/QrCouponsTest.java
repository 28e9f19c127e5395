/*
 * Drives the coupons tab of the app with code couponsapp from start to finish. start launches
 * MainView and then the tab activity it opens, list waits for the coupons to load, and scan pushes
 * a code through the scanner activity and hands its result back to the list by hand. Rows are read
 * by asking the adapter for a new view, so each check sees the adapter's current data. stubCoupons
 * replaces the coupon list on the shared stub server for one app code, and tearDown resets that
 * override.
 */
package com.prisalor.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalor.AppTestRunner;
import com.prisalor.TestSupport;
import com.prisalor.fragments.coupons.QrCouponsListFragment;
import com.prisalor.layout.R;
import com.prisalor.layout.views.MainView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** The one-tab app "couponsapp": coupons a, b (both code A), c (code C, 2 h interval), d (code D). */
@RunWith(AppTestRunner.class)
public class QrCouponsTest {

    /**
     * JUnit runs this after each test, failing ones included, so a coupon list posted by
     * stubCoupons in one test does not shape the next.
     */
    @After
    public void tearDown() {
        TestSupport.stubData("couponsapp", "");
    }

    @Test
    public void listShowsCouponsAndPlaceholderTakesNoTaps() {
        // Rows 0 and 3 are coffee and dessert from the default couponsapp data; a set item
        // listener shows that these rows take taps.
        ListView list = list(start());
        assertEquals("Free coffee|Check-ins needed: 2", row(list, 0));
        assertEquals("Free dessert|Check-ins needed: 1", row(list, 3));
        assertNotNull(list.getOnItemClickListener());

        // A single entry with only a title acts as an empty-list placeholder: its check-ins text
        // is empty, as "No coupons|" shows, and the list sets no click listener.
        stubCoupons("{\"title\":\"No coupons\"}");
        list = list(start());
        assertEquals("No coupons|", row(list, 0));
        assertNull(list.getOnItemClickListener());
    }

    @Test
    public void singleCouponOpensItsDetailAndListFinishes() {
        // With one coupon in the data the list does not stay: it starts that coupon's detail and
        // finishes, so the test waits for finishing and only then reads the started intent.
        stubCoupons("{\"id\":\"d\",\"title\":\"Free dessert\",\"code\":\"D\",\"checkins\":1}");
        final Activity screen = start();
        TestSupport.waitFor("list to finish", new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        Intent detail = TestSupport.nextStartedActivity(screen);
        assertEquals("COUPON_DETAIL_FRAGMENT", detail.getStringExtra("TAB_FRAGMENT"));
        assertEquals("d", detail.getStringExtra("COUPONID"));
    }

    @Test
    public void scanCountsUnlocksKeepsIntervalIgnoresUnknownCodeAndSurvivesRestart() {
        Activity screen = start();
        ListView list = list(screen);
        // Coupons a and b both carry code A, so one scan lowers coffee from 2 to 1 and muffin to
        // 2; a second A scan brings coffee to 0 and the dialog switches to the unlocked message.
        scan(screen, "A");
        assertEquals(string(R.string.checking_more), dialog());
        assertEquals("Free coffee|Check-ins needed: 1", row(list, 0));
        assertEquals("Free muffin|Check-ins needed: 2", row(list, 1));
        scan(screen, "A");
        assertEquals(string(R.string.have_unlocked_coupon), dialog());
        assertEquals("Free coffee|Check-ins needed: 0", row(list, 0));

        // the last check-in was just now: within coupon c's 2 hours, nothing is counted
        scan(screen, "C");
        assertEquals(String.format(string(R.string.checkin_interval), 2), dialog());
        assertEquals("Free lunch|Check-ins needed: 2", row(list, 2));

        // Scanning the unknown code X shows no dialog: the latest dialog is still the very same
        // object.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        scan(screen, "X");
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());

        QrCouponsListFragment.lastQrChecking = 0; // a restart of the app in a new process
        // The counts after the new start match those before it, so they come from storage and not
        // from the old activity.
        screen = start();
        list = list(screen);
        assertEquals("Free coffee|Check-ins needed: 0", row(list, 0));
        assertEquals("Free muffin|Check-ins needed: 1", row(list, 1));
        scan(screen, "C"); // the stored check-in time still counts
        assertEquals(String.format(string(R.string.checkin_interval), 2), dialog());
    }

    @Test
    public void redeemEndsDetailAndListResetsAndDisablesCoupon() {
        Activity screen = start();
        ListView list = list(screen);
        // Before any D scan the dessert still needs one check-in, so the redeem button on its
        // detail is disabled.
        assertFalse(TestSupport.launch(openDetail(list, 3)).findViewById(R.id.coupon_redeem_button).isEnabled());

        // One D scan brings the dessert to 0 needed, which enables redeem on the detail opened
        // next.
        scan(screen, "D");
        Intent detailIntent = openDetail(list, 3);
        Activity detail = TestSupport.launch(detailIntent);
        View shown = detail.findViewById(android.R.id.content);
        assertEquals("Check in once for a free dessert.", text(shown, R.id.coupon_text));
        assertEquals("Check-ins needed: 0", text(shown, R.id.coupon_checkins));
        detail.findViewById(R.id.coupon_redeem_button).performClick();
        assertTrue(detail.isFinishing());
        // The detail's result code and data are passed to the list by hand; the list then sets the
        // dessert back to 1 needed and disables its row.
        shadowOf(screen).receiveResult(detailIntent, shadowOf(detail).getResultCode(),
                shadowOf(detail).getResultIntent());
        assertEquals("Free dessert|Check-ins needed: 1|disabled", row(list, 3));
        // A new start shows the same reset, disabled row, so the redemption was stored.
        assertEquals("Free dessert|Check-ins needed: 1|disabled", row(list(start()), 3));
    }

    /** Starts the app as the launcher does; its only tab, the coupons list, opens. */
    private static Activity start() {
        final MainView main = TestSupport.startMain("couponsapp");
        final Intent[] tab = new Intent[1];
        TestSupport.waitFor("the coupons tab", new Callable<Boolean>() {
            public Boolean call() {
                // Robolectric's getNextStartedActivity removes the intent it returns, so the
                // assignment inside the condition keeps the one that ended the wait for start to
                // launch.
                return (tab[0] = TestSupport.nextStartedActivity(main)) != null;
            }
        });
        return TestSupport.launch(tab[0]);
    }

    private static ListView list(Activity screen) {
        final ListView list = (ListView) screen.findViewById(R.id.list_view);
        TestSupport.waitFor("coupons", new Callable<Boolean>() {
            public Boolean call() {
                // A null adapter means the coupons have not been loaded yet.
                return list.getAdapter() != null;
            }
        });
        return list;
    }

    private static String row(ListView list, int position) {
        // Passing null as convertView makes the adapter inflate a new row from its current data,
        // so rows off screen can be read as well, e.g. "Free coffee|Check-ins needed: 1".
        View row = list.getAdapter().getView(position, null, list);
        return text(row, R.id.coupon_title) + "|" + text(row, R.id.coupon_checkins) + (row.isEnabled() ? "" : "|disabled");
    }

    private static Intent openDetail(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        return TestSupport.nextStartedActivity((Activity) list.getContext());
    }

    /** Taps the scan button, types the code into the scanner and hands its answer back. */
    private static void scan(Activity screen, String code) {
        screen.findViewById(R.id.qr_scan_button).performClick();
        Intent scanner = TestSupport.nextStartedActivity(screen);
        Activity capture = TestSupport.launch(scanner);
        // The scanner's content holds one form: child 0 is the code field and child 1 the button
        // that returns the typed code as the activity result.
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        // Delivers the scanner's result to the coupons screen as onActivityResult would, which is
        // where the counts and the dialog change.
        shadowOf(screen).receiveResult(scanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    private static void stubCoupons(String coupons) {
        // Wraps the given coupon objects as the body of the first qrcoupons.php rule, the
        // endpoint-to-rules shape that stubData layers over the app's data.
        TestSupport.stubData("couponsapp", "{\"qrcoupons.php\":[{\"body\":[" + coupons + "]}]}");
    }

    private static String dialog() {
        // Reads the newest dialog shown anywhere, so it must be called right after the step that
        // opened the dialog in question.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
