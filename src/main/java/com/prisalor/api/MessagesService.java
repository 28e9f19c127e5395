/*
 * Polls the messages endpoint on a Timer, 30 seconds after each start command and then every five
 * minutes, and posts a notification when the reply holds messages not yet cached. Each reply is
 * parsed, compared with the CachingManager list and then stored in its place, so the next poll
 * compares against it. The tab id and label from the latest start Intent go into the
 * notification's Intent, which opens SingleFragmentActivity.
 */
package com.prisalor.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.layout.R;
import com.prisalor.model.MessageItem;
import com.prisalor.utils.JsonParserUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MessagesService extends Service {

    /**
     * -1 when no start Intent has carried a tab id; passed to the notification unchanged.
     */
    private long tabId = -1;
    private String tabLabel;

    /**
     * 1000 × 60 × 5 = 300,000 ms between polls; the delay below is 30,000 ms before the first
     * poll.
     */
    private final int PUSH_NOTIFICATIONS_PERIOD = 1000* 60 * 5; // 5 mins
    private final int PUSH_NOTIFICATIONS_PERIOD_DELAY = 1000 * 30;    // 30 sec

    private Timer pushNotificationTimer;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null Intent, as on a sticky restart, schedules nothing and keeps the old tab values.
        if (intent != null) {
            // Each start command replaces the earlier Timer with a new one.
            startAppService();
            // Setting the fields after scheduling is harmless, since the first poll runs only
            // after the 30 s delay.
            tabId = intent.getLongExtra(AppConstants.TAB_ID, -1);
            tabLabel = intent.getStringExtra(AppConstants.TAB_LABEL);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private final IBinder mBinder = new LocalBinder();

    /**
     * getService is package-private, so only classes in this package that bind in the same process
     * can reach the instance.
     */
    public class LocalBinder extends Binder {
        MessagesService getService() {
            return MessagesService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private void startAppService() {
        // Cancelling the old Timer stops its thread, so repeated start commands never leave two
        // polling loops running.
        if (pushNotificationTimer != null) {
            pushNotificationTimer.cancel();
        }
        pushNotificationTimer = new Timer();
        // Timer.schedule with a period uses fixed-delay timing, so a slow run pushes later runs
        // back.
        pushNotificationTimer.schedule(getUpdatePushNotifcationsTask(),
                PUSH_NOTIFICATIONS_PERIOD_DELAY, PUSH_NOTIFICATIONS_PERIOD);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pushNotificationTimer != null) {
            pushNotificationTimer.cancel();
        }
    }

    private TimerTask getUpdatePushNotifcationsTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Catching every Throwable keeps the Timer thread alive, since an exception
                // escaping a TimerTask ends the Timer and all later polls.
                try {
                    checkMessages();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
    }


    private CachingManager cacher() {
        return AppCore.getInstance().getCachingManager();
    }

    private void checkMessages() {
        final AsyncCallback<String> callback = new AsyncCallback<String>() {

            @Override
            public void onResult(final String response) {
                final List<MessageItem> loadedItems = JsonParserUtils.parseMessages(response);
                final List<MessageItem> messageItems = cacher().getMessagesList();

                checkMessagesOnNew(loadedItems, messageItems);
            }
        };

        AppHttpUtils.executeGetRequest(AppConstants.MESSAGES + "?app_code=" + cacher().getAppCode(), callback);
    }

    /**
     * Nothing happens on a null or empty reply. With a non-empty cache, the first item that is
     * non-null, not "No messages" and not stored gives one notification, with its title only when
     * the reply has exactly one more item than the cache: 3 cached and 4 loaded shows the title, 3
     * cached and 6 loaded shows empty text.
     */
    private void checkMessagesOnNew(final List<MessageItem> loadedItems, final List<MessageItem> messageItems) {
        if (loadedItems != null && loadedItems.size() > 0) {
        	System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! newList.size()" + loadedItems.size());
        	if (messageItems != null && messageItems.size() > 0) {
        		System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! oldList.size()" + messageItems.size());
                // notifies once, for the first message that is not stored yet
                for (MessageItem messageItem : loadedItems) {
                    if (messageItem == null || messageItem.getTitle().contains("No messages")
                            || cacher().isMessageStored(messageItem)) {
                       continue;
                    }
                    if (messageItems.size() + 1 == loadedItems.size()) {
                        sendNotification(getString(R.string.push_notification_coming), messageItem.getTitle());
                    } else {
                        sendNotification (getString(R.string.push_notification_coming), "");
                    }
                    
                   break;
                }
                
                cacher().setMessagesList(loadedItems);
                
        	} else {
        		
        		cacher().setMessagesList(loadedItems);
        		// On an empty cache, one real message notifies with its title, a lone "No
        		// messages" item notifies nothing, and two or more items notify once with empty
        		// text without checking them.
        		if (loadedItems.size() == 1) {
        			if (loadedItems.get(0) != null && !loadedItems.get(0).getTitle().contains("No messages")) {
        				sendNotification(getString(R.string.push_notification_coming), 
        						loadedItems.get(0) == null ? "" : loadedItems.get(0).getTitle());
        			} 
        		} else {
        			sendNotification(getString(R.string.push_notification_coming), "");
        		}
        		
        	}
        	
        }
    }


    private void sendNotification(final String title, final String text) {
        // A fixed id of 1 makes each notify replace the previous notification instead of adding
        // another.
        int HELLO_ID = 1;
        Notification notification = getNotification(getApplicationContext(),  R.drawable.icon_icon, title, text);
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().
                getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(HELLO_ID, notification);
    }

    private Notification getNotification(Context context, int icon, final String title, final String text) {
        Notification notification = new Notification(icon, title, System.currentTimeMillis());
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        Intent notificationIntent = new Intent(getApplicationContext(), SingleFragmentActivity.class);

        notificationIntent.putExtra("TAB_FRAGMENT", "messagesviewcontroller");
        notificationIntent.putExtra(AppConstants.TAB_ID, tabId);
        notificationIntent.putExtra(AppConstants.TAB_LABEL, tabLabel);

        // FLAG_UPDATE_CURRENT with request code 0 rewrites the extras of the existing
        // PendingIntent, so a tap always opens with the latest tab id and label.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, title, text, contentIntent);
        return notification;
    }

}
