package com.prisalor.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

/** Push messages: MessagesService polling messages.php for the app code "msgtest", and the messages tab. */
@RunWith(AppTestRunner.class)
public class MessagesTest {
    private final List<MessagesService> services = new ArrayList<MessagesService>();
    private NotificationManager notifications;

    @Before
    public void setUp() {
        CachingManager.instance().clear();
        CachingManager.instance().setAppCode("msgtest");
        notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() throws Exception {
        Field timer = MessagesService.class.getDeclaredField("pushNotificationTimer");
        timer.setAccessible(true);
        for (MessagesService service : services) {
            ((Timer) timer.get(service)).cancel();
        }
        TestSupport.stubData("msgtest", "");
    }

    @Test
    public void startRunsServiceAndOpensMessagesTab() {
        final MainView main = TestSupport.startMain("messagesapp");
        final Intent[] tab = new Intent[1];
        TestSupport.waitFor("the messages tab", new Callable<Boolean>() {
            public Boolean call() {
                return (tab[0] = TestSupport.nextStartedActivity(main)) != null;
            }
        });
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MessagesService.class.getName(), service.getComponent().getClassName());
        assertEquals(5L, service.getLongExtra("TAB_UNIQUE_ID", -1));
        assertEquals("Messages", service.getStringExtra("TAB_LABEL"));

        ListView list = list(TestSupport.launch(tab[0]));
        assertEquals("Welcome|Thanks for installing our app.", row(list, 0));
        assertEquals("Weekend sale|20% off everything this Saturday and Sunday.", row(list, 1));
    }

    @Test
    public void firstPollNotifiesOneOrSeveralMessagesButNotThePlaceholder() throws Exception {
        stubMessages("Hello");
        MessagesService service = startService();
        Thread.sleep(25000); // the real timer's first poll comes 30 s after the start
        assertNotified("Hello");

        CachingManager.instance().setMessagesList(null);
        stubMessages("Hello", "Sale");
        poll(service);
        assertNotified("");

        CachingManager.instance().setMessagesList(null);
        stubMessages("No messages");
        poll(service);
        assertNotified(null);
    }

    @Test
    public void laterPollNotifiesFirstNewMessageOnly() throws Exception {
        stubMessages("Hello");
        MessagesService service = startService();
        poll(service);
        assertNotified("Hello");

        stubMessages("Hello", "Sale");
        poll(service);
        assertNotified("Sale");

        stubMessages("Hello", "Sale", "Party", "Raffle");
        poll(service);
        assertNotified("");

        poll(service);
        assertNotified(null);
    }

    @Test
    public void notificationTapOpensMessagesList() throws Exception {
        stubMessages("Hello", "Sale");
        poll(startService());
        Intent tap = shadowOf(awaitNotification().contentIntent).getSavedIntent();
        assertEquals("messagesviewcontroller", tap.getStringExtra("TAB_FRAGMENT"));
        assertEquals(5L, tap.getLongExtra("TAB_UNIQUE_ID", -1));

        Activity screen = TestSupport.launch(tap);
        assertEquals("Messages", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        ListView list = list(screen);
        assertEquals("Hello|Hello text", row(list, 0));
        assertEquals("Sale|Sale text", row(list, 1));
    }

    private MessagesService startService() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagesService.class);
        intent.putExtra("TAB_UNIQUE_ID", 5L);
        intent.putExtra("TAB_LABEL", "Messages");
        MessagesService service = Robolectric.buildService(MessagesService.class, intent).create().startCommand(0, 1).get();
        services.add(service);
        return service;
    }

    /** Runs the service's scheduled poll now instead of after the 5-minute period. */
    private static void poll(MessagesService service) throws Exception {
        Method task = MessagesService.class.getDeclaredMethod("getUpdatePushNotifcationsTask");
        task.setAccessible(true);
        ((TimerTask) task.invoke(service)).run();
    }

    /** Waits for the poll's answer; text null = no notification, else the notification's text. */
    private void assertNotified(String text) {
        if (text == null) {
            final List<?> before = CachingManager.instance().getMessagesList();
            TestSupport.waitFor("the poll", new Callable<Boolean>() {
                public Boolean call() {
                    List<?> now = CachingManager.instance().getMessagesList();
                    return now != null && now != before;
                }
            });
            assertNull(shadowOf(notifications).getNotification(1));
        } else {
            Notification n = awaitNotification();
            assertEquals("New message", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            notifications.cancelAll();
        }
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
        StringBuilder body = new StringBuilder();
        for (String title : titles) {
            body.append(body.length() == 0 ? "" : ",")
                    .append("{\"title\":\"").append(title).append("\",\"text\":\"").append(title).append(" text\"}");
        }
        TestSupport.stubData("msgtest", "{\"messages.php\":[{\"body\":[" + body + "]}]}");
    }

    private static ListView list(Activity screen) {
        final ListView list = (ListView) screen.findViewById(R.id.list_view);
        TestSupport.waitFor("messages", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return list;
    }

    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.message_title)).getText() + "|"
                + ((TextView) row.findViewById(R.id.message_text)).getText();
    }
}
