/*
 * Checks the mailing-list screen opened as a home sub-tab: its data load, cached background,
 * button styles taken from the data, joining by button or Enter key, and the empty-field and
 * failed-post paths. open starts MainView first, then launches a tab intent wrapped for
 * MailingListViewController and waits until the loaded description shows. Forms sent by the screen
 * are read back from the stub server with posted, and data for extra app codes is layered on with
 * stubData.
 */
package com.prisalor.forms;

import static com.prisalor.TestSupport.launch;
import static com.prisalor.TestSupport.posted;
import static com.prisalor.TestSupport.startMain;
import static com.prisalor.TestSupport.stubData;
import static com.prisalor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.prisalor.AppTestRunner;
import com.prisalor.api.ViewControllerUtils;
import com.prisalor.layout.R;
import com.prisalor.layout.views.MailingListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class MailingListTest {
    private static final String DESCRIPTION = "Join our mailing list for news and special offers.";

    /** Starts the app and opens its "Mailing List" home sub-tab; waits until the screen has loaded. */
    private static MailingListView open(String appCode, final String description) {
        startMain(appCode);
        // TAB_SPECIAL_ID "22" comes back as tab_id in the posted form, as
        // joinsWithButtonOrEnterAndCloses checks.
        Intent tab = new Intent().putExtra("TAB_UNIQUE_ID", 22L).putExtra("TAB_LABEL", "Mailing List")
                .putExtra("TAB_SPECIAL_ID", "22").putExtra("TAB_FRAGMENT", "MailingListViewController");
        final MailingListView screen = launch(ViewControllerUtils.wrapIntentByController(
                RuntimeEnvironment.getApplication(), tab, "MailingListViewController"));
        // The description only matches once the data request has answered, so seeing it marks the
        // load as done.
        waitFor("mailing list data", () -> description.equals(text(screen, R.id.mailing_list_description)));
        return screen;
    }

    private static String text(MailingListView screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void fill(MailingListView screen, String name, String email) {
        ((EditText) screen.findViewById(R.id.user_name_text)).setText(name);
        ((EditText) screen.findViewById(R.id.user_email_text)).setText(email);
    }

    private static String toast(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void loadsOnceThenShowsTheCachedBackground() {
        MailingListView first = open(null, DESCRIPTION);
        Drawable background = first.findViewById(R.id.mailing_list_root).getBackground();
        assertTrue(background instanceof BitmapDrawable);
        // the data's custom button is a base64 image
        assertTrue(first.findViewById(R.id.join_button).getBackground() instanceof BitmapDrawable);

        // Copying the first screen's intent opens the same tab again; getting the identical
        // Drawable object shows the second screen reused the cached background instead of building
        // a new one.
        Intent again = new Intent(first.getIntent());
        MailingListView second = launch(again);
        assertSame(background, second.findViewById(R.id.mailing_list_root).getBackground());
        assertEquals(DESCRIPTION, text(second, R.id.mailing_list_description));
    }

    @Test
    public void knownButtonStyleFromTheData() {
        // The override gives mailstyleapp a mailing_list.php body whose custom_button names a
        // drawable resource; getCreatedFromResId then shows the button background was built from
        // R.drawable.product_default.
        stubData("mailstyleapp", "{\"mailing_list.php\":[{\"body\":{\"description\":\"Styled\","
                + "\"custom_button\":\"product_default\"}}]}");
        MailingListView screen = open("mailstyleapp", "Styled");
        assertEquals(R.drawable.product_default, org.robolectric.Shadows.shadowOf(
                screen.findViewById(R.id.join_button).getBackground()).getCreatedFromResId());
    }

    @Test
    public void joinsWithButtonOrEnterAndCloses() throws Exception {
        MailingListView screen = open(null, DESCRIPTION);
        fill(screen, "Ann", "ann@example.com");
        screen.findViewById(R.id.join_button).performClick();
        waitFor("joined", screen::isFinishing);
        assertEquals(toast(R.string.mailing_list_add_success), ShadowToast.getTextOfLatestToast());

        MailingListView next = launch(new Intent(screen.getIntent()));
        fill(next, "Bob", "bob@example.com");
        // Pressing Enter in the email field sends the form just as the join button does.
        next.findViewById(R.id.user_email_text).dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor("joined by Enter", next::isFinishing);

        // The stub server runs in its own process and is shared by every test, so only the last
        // two entries are checked; with no app code the form carries the app's own code,
        // sampleapp.
        JSONArray kept = posted("mailing_list_save.php");
        JSONObject ann = kept.getJSONObject(kept.length() - 2);
        JSONObject bob = kept.getJSONObject(kept.length() - 1);
        assertEquals("Ann ann@example.com sampleapp 22", ann.getString("name") + " " + ann.getString("email")
                + " " + ann.getString("app_code") + " " + ann.getString("tab_id"));
        assertEquals("Bob bob@example.com", bob.getString("name") + " " + bob.getString("email"));
    }

    @Test
    public void emptyFieldPostsNothing() {
        MailingListView screen = open(null, DESCRIPTION);
        // Counting posts before and after shows that nothing reached the server; the toast is
        // asserted without waiting, since the check for empty fields gives its toast before the
        // screen makes any request.
        int before = posted("mailing_list_save.php").length();
        fill(screen, "Ann", "");
        screen.findViewById(R.id.join_button).performClick();
        assertEquals(toast(R.string.field_not_filled_message), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(before, posted("mailing_list_save.php").length());
    }

    @Test
    public void failedPostKeepsTheScreen() {
        // an app code whose stand-in has no mailing_list_save.php: the post gets 404
        stubData("mailfailapp", "{\"mailing_list.php\":[{\"body\":{\"description\":\"Failing\"}}]}");
        MailingListView screen = open("mailfailapp", "Failing");
        fill(screen, "Ann", "ann@example.com");
        screen.findViewById(R.id.join_button).performClick();
        // The failure toast comes after the 404 answers on the main looper, so the test waits for
        // its exact text.
        waitFor("failure", () -> toast(R.string.mailing_list_add_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }
}
