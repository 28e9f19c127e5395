/*
 * Tests push messages for messagesapp. Starting the main view runs MessagesService and opens the
 * Messages tab, and the service's timer task polls the messages feed and posts notification 1.
 * Every service built here is kept in a list so tearDown can cancel its private Timer through
 * reflection, and the stubbed feed is reset there too. Polls are run by fetching the private task
 * and calling run directly. assertNotified waits for the cached list object to change before it
 * reads and clears the notification.
 */
package com.prisalor.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalor.AppTestRunner;
import com.prisalor.TestSupport;
import com.prisalor.api.CachingManager;
import com.prisalor.api.MessagesService;
import com.prisalor.layout.R;
import com.prisalor.layout.views.MainView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

/** Push messages of the one-tab app "messagesapp" (stubs/data: "Welcome" and "Weekend sale"). */
@RunWith(AppTestRunner.class)
public class MessagesTest {
    /**
     * The rows of the default feed, in the "title|text;" form that rows builds.
     */
    private static final String SAMPLE = "Welcome|Thanks for installing our app.;"
            + "Weekend sale|20% off everything this Saturday and Sunday.;";
    /**
     * Each service started by startService, kept so tearDown can stop its timer.
     */
    private final List<MessagesService> services = new ArrayList<MessagesService>();
    private final NotificationManager notifications = (NotificationManager) RuntimeEnvironment
            .getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        CachingManager.instance().clear();
        CachingManager.instance().setAppCode("messagesapp");
    }

    @After
    public void tearDown() throws Exception {
        for (MessagesService service : services) {
            // Cancelling each timer stops scheduled polls from firing during later tests.
            timer(service).cancel();
        }
        // Clears the feed that stubMessages set for the app code.
        TestSupport.stubData("messagesapp", "");
    }

    private static Timer timer(MessagesService service) throws Exception {
        // The timer is a private field, so it is read through reflection.
        Field timer = MessagesService.class.getDeclaredField("pushNotificationTimer");
        timer.setAccessible(true);
        return (Timer) timer.get(service);
    }

    @Test
    public void startRunsServiceAndOpensMessagesTab() throws Exception {
        final MainView main = TestSupport.startMain("messagesapp");
        final Intent[] tab = new Intent[1];
        // The main view starts the tab asynchronously, so the wait keeps polling and stores the
        // first non-null intent in the array.
        TestSupport.waitFor("the messages tab", new Callable<Boolean>() {
            public Boolean call() {
                return (tab[0] = TestSupport.nextStartedActivity(main)) != null;
            }
        });
        // The service is started with the tab's unique id and label as extras.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(5L, service.getLongExtra("TAB_UNIQUE_ID", -1));
        assertEquals("Messages", service.getStringExtra("TAB_LABEL"));
        assertEquals(SAMPLE, rows(TestSupport.launch(tab[0])));
        Method destroy = MainView.class.getDeclaredMethod("onDestroy"); // the loading screen closes
        destroy.setAccessible(true);
        destroy.invoke(main);
        // Closing the loading screen does not stop the service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
    }

    @Test
    public void aNewStartOrTheEndStopsTheEarlierTimer() throws Exception {
        MessagesService service = startService();
        Timer first = timer(service);
        // A second start command cancels the first timer, and onDestroy then cancels the current
        // one.
        service.onStartCommand(new Intent(), 0, 2);
        assertCancelled(first);
        service.onDestroy();
        assertCancelled(timer(service));
    }

    private static void assertCancelled(Timer timer) {
        // A cancelled Timer throws IllegalStateException on schedule, which is how cancellation is
        // detected here.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 1000));
    }

    @Test
    public void firstPollNotifiesOneOrSeveralMessagesButNotThePlaceholder() throws Exception {
        MessagesService service = startService();
        Thread.sleep(25000); // the real timer's first poll comes 30 s after the start
        // With the default two-message feed, the first poll's notification has an empty text.
        assertNotified("");

        // Clearing the cached list makes the next poll count as a first poll again.
        CachingManager.instance().setMessagesList(null);
        stubMessages("Hello");
        poll(service);
        // A first poll that finds a single message names it in the notification.
        assertNotified("Hello");

        CachingManager.instance().setMessagesList(null);
        stubMessages("No messages");
        poll(service);
        // A feed holding only "No messages" posts nothing.
        assertNotified(null);
    }

    @Test
    public void laterPollNotifiesFirstNewMessageOnly() throws Exception {
        stubMessages("Hello");
        MessagesService service = startService();
        poll(service);
        assertNotified("Hello");

        // One new title after the known one is named in the notification.
        stubMessages("Hello", "Sale");
        poll(service);
        assertNotified("Sale");

        // Two new titles at once give an empty text, as several messages do on a first poll.
        stubMessages("Hello", "Sale", "Party", "Raffle");
        poll(service);
        assertNotified("");

        // An unchanged feed posts nothing.
        poll(service);
        assertNotified(null);
    }

    @Test
    public void notificationTapOpensMessagesList() throws Exception {
        poll(startService());
        // The notification's content intent is a PendingIntent, and the intent saved in it carries
        // the tab id.
        Intent tap = shadowOf(awaitNotification().contentIntent).getSavedIntent();
        assertEquals(5L, tap.getLongExtra("TAB_UNIQUE_ID", -1));

        Activity screen = TestSupport.launch(tap);
        assertEquals("Messages", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        assertEquals(SAMPLE, rows(screen));
    }

    private MessagesService startService() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagesService.class);
        intent.putExtra("TAB_UNIQUE_ID", 5L);
        intent.putExtra("TAB_LABEL", "Messages");
        // Robolectric creates the service and sends it one start command with start id 1.
        services.add(Robolectric.buildService(MessagesService.class, intent).create().startCommand(0, 1).get());
        return services.get(services.size() - 1);
    }

    /** Runs the service's scheduled poll now instead of after the 5-minute period. */
    private static void poll(MessagesService service) throws Exception {
        // The name must match the method in MessagesService exactly, including its spelling; it
        // returns the TimerTask the timer schedules.
        Method task = MessagesService.class.getDeclaredMethod("getUpdatePushNotifcationsTask");
        task.setAccessible(true);
        ((TimerTask) task.invoke(service)).run();
    }

    /** Waits for the poll's answer (the cached list is replaced); text null = no notification. */
    private void assertNotified(String text) {
        // Each poll replaces the cached list with a new object, so a change of identity shows that
        // the poll has answered.
        final List<?> before = CachingManager.instance().getMessagesList();
        TestSupport.waitFor("the poll", new Callable<Boolean>() {
            public Boolean call() {
                return CachingManager.instance().getMessagesList() != before;
            }
        });
        // The service posts under notification id 1.
        Notification n = shadowOf(notifications).getNotification(1);
        // Title and text are joined with "|", or the value is null when nothing was posted.
        assertEquals(text == null ? null : "New message|" + text, n == null ? null
                : n.extras.getCharSequence(Notification.EXTRA_TITLE) + "|" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        // Clearing here means the next assertion sees only its own poll's notification.
        notifications.cancelAll();
    }

    private Notification awaitNotification() {
        TestSupport.waitFor("a notification", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(notifications).getNotification(1) != null;
            }
        });
        return shadowOf(notifications).getNotification(1);
    }

    private static void stubMessages(String... titles) {
        String body = "";
        for (String title : titles) {
            // Builds comma-separated JSON objects, each with the given title and an empty text.
            body += (body.isEmpty() ? "" : ",") + "{\"title\":\"" + title + "\",\"text\":\"\"}";
        }
        // The stub maps messages.php to a list of responses whose body is that array.
        TestSupport.stubData("messagesapp", "{\"messages.php\":[{\"body\":[" + body + "]}]}");
    }

    /** Waits for the list and gives each row as "title|text;". */
    private static String rows(Activity screen) {
        final ListView list = (ListView) screen.findViewById(R.id.list_view);
        TestSupport.waitFor("messages", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows += ((TextView) row.findViewById(R.id.message_title)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.message_text)).getText() + ";";
        }
        return rows;
    }
}
