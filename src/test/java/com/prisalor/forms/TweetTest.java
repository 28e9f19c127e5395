/*
 * Drives the tweet form under Robolectric. A tab intent is routed to the tweet screen, whose
 * recipient and hashtag buttons start pickers for a result, and the picker's result is handed back
 * by hand so the form's text can be checked. The helpers must run in the order open, openPicker,
 * pick: openPicker only peeks at the intent started for a result, and pick consumes it and returns
 * the picker's result code and intent to the tweet screen. The send test then reads the chooser
 * that wraps an ACTION_SEND share of the same text.
 */
package com.prisalor.forms;

import static com.prisalor.TestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalor.AppTestRunner;
import com.prisalor.api.ViewControllerUtils;
import com.prisalor.layout.R;
import com.prisalor.layout.views.custom.TweetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
public class TweetTest {

    /** Opens the "Tweet Us" home sub-tab as the app routes it. */
    private static TweetActivity open() {
        // Routing "webviewcontroller" with this URL extra is what lands on TweetActivity, as the
        // routing table in NavigationTest also expects.
        Intent tab = new Intent().putExtra("TAB_UNIQUE_ID", 27L).putExtra("TAB_LABEL", "Tweet Us")
                .putExtra("TAB_SPECIAL_ID", "27").putExtra("URL", "http://twitter.com/#!/SampleAccount/");
        return launch(ViewControllerUtils.wrapIntentByController(
                RuntimeEnvironment.getApplication(), tab, "webviewcontroller"));
    }

    /** Opens a picker from the tweet screen and lays out its rows. */
    private static Activity openPicker(TweetActivity tweet, int button) {
        // Robolectric only records the started activity, so the picker must be launched from that
        // recorded intent.
        tweet.findViewById(button).performClick();
        // Peeking leaves the recorded intent in place so that pick can consume it later with
        // getNextStartedActivityForResult.
        Activity picker = launch(shadowOf(tweet).peekNextStartedActivityForResult().intent);
        // Idling the main looper lets the ListView lay out its rows; without it, getChildAt in
        // pick would find no children.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /** Taps the rows, then the picker's back button, and hands its result to the tweet screen. */
    private static Intent pick(TweetActivity tweet, Activity picker, int... rows) {
        ListView list = (ListView) picker.findViewById(R.id.list_view);
        // Rows are clicked in the order given, but the result follows list order, as the second
        // test shows by clicking 4 then 0.
        for (int row : rows) {
            list.getChildAt(row).performClick();
        }
        // Pressing the picker's back button is what gives it a result here; the second test checks
        // that the result is RESULT_OK.
        picker.findViewById(R.id.common_back_button).performClick();
        // This consumes the intent that openPicker peeked at, so each pick must pair with exactly
        // one openPicker call.
        ShadowActivity.IntentForResult started = shadowOf(tweet).getNextStartedActivityForResult();
        // The picker's code and intent are passed to the tweet screen's result handling, which
        // appends the picked text.
        shadowOf(tweet).receiveResult(started.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        // Returned so callers can check the extras the tweet screen put on the picker intent.
        return started.intent;
    }

    @Test
    public void picksAreAddedToTheTextThatSendShares() {
        TweetActivity tweet = open();
        Intent recipients = pick(tweet, openPicker(tweet, R.id.tweet_recipients_button), 0, 1);
        assertEquals("Tweet Us", recipients.getStringExtra("TAB_LABEL"));
        assertEquals("Recipients", recipients.getStringExtra("CHILDREN_TAB_LABEL"));
        pick(tweet, openPicker(tweet, R.id.tweet_hashtags_button), 3);
        // nothing picked: an empty result adds nothing
        pick(tweet, openPicker(tweet, R.id.tweet_hashtags_button));
        EditText text = (EditText) tweet.findViewById(R.id.tweet_text);
        // Each pick appends its text with a trailing space, so the recipient picks come first and
        // the hashtag pick follows; the empty pick adds nothing.
        assertEquals("@sample_user1 @sample_user2 #LibCampus ", text.getText().toString());

        tweet.findViewById(R.id.tweet_send_button).performClick();
        // The send button starts a chooser, and the actual share intent is nested inside it under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(tweet).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("@sample_user1 @sample_user2 #LibCampus ", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pickerRowsAlternateAndToggleAndReturnInListOrder() {
        TweetActivity tweet = open();
        Activity picker = openPicker(tweet, R.id.tweet_hashtags_button);
        assertEquals("Hashtags", ((TextView) picker.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Tweet Us", ((TextView) picker.findViewById(R.id.common_back_button)).getText().toString());
        ListView list = (ListView) picker.findViewById(R.id.list_view);
        // Rows alternate backgrounds, white at even positions and light gray at odd ones.
        assertEquals(Color.WHITE, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        assertEquals(Color.LTGRAY, ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());

        // Each row is a CheckBox, so a click toggles it and a second click clears it again.
        CheckBox second = (CheckBox) list.getChildAt(1);
        second.performClick();
        assertEquals(true, second.isChecked());
        second.performClick();
        assertEquals(false, second.isChecked());
        // Row 1 is unchecked again at this point, so only rows 4 and 0 count; the result below
        // lists them in list order, not click order.
        pick(tweet, picker, 4, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("#ConservativeLady #LibProf ",
                shadowOf(picker).getResultIntent().getStringExtra("SELECTED_RESULT"));
    }
}
