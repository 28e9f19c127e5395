/*
 * Launches the app through MainView as the launcher would and checks the two outcomes of its
 * startup: with the app's own code MainView finishes and starts the first tab's screen, and with
 * an unknown code it stays open and shows a failure toast. Both tests poll with waitFor, because
 * the request answers on the main looper only after a worker thread has run.
 */
package com.prisalor;

import static com.prisalor.TestSupport.launch;
import static com.prisalor.TestSupport.nextStartedActivity;
import static com.prisalor.TestSupport.startMain;
import static com.prisalor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.prisalor.fragments.single.HomeFragment;
import com.prisalor.layout.R;
import com.prisalor.layout.views.HomeView;
import com.prisalor.layout.views.MainView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void sampleAppOpensItsFirstTab() {
        final MainView main = startMain(null);
        // Waits until MainView has finished before reading the intent it started, so that intent
        // is there to read.
        waitFor("MainView to finish", main::isFinishing);
        Intent first = nextStartedActivity(main);
        // the old design: NavigationManager opens the first tab's screen through ViewControllerUtils
        assertEquals(HomeView.class.getName(), first.getComponent().getClassName());
        // launch creates and resumes HomeView from that intent, so its title view and fragment
        // exist for the two checks below.
        FragmentActivity screen = launch(first);
        assertEquals("Home", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
    }

    @Test
    public void unknownAppCodeShowsConnectionFailure() {
        final MainView main = startMain("no_such_app");
        // getTextOfLatestToast stays null until some toast is shown, and the toast comes only
        // after the failed request answers, so waitFor keeps idling the looper until then.
        waitFor("the failure toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.server_connection_failure), ShadowToast.getTextOfLatestToast());
        // On failure MainView does not hand over to a tab.
        assertFalse(main.isFinishing());
    }
}
