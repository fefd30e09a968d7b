/*
 * Retries a news load on a repeating alarm until it succeeds once. Helper.startService schedules
 * an hourly RTC alarm that delivers ACTION_START_SERVICE to this service. While connected,
 * onHandleIntent calls PostsLoader.loadNewsWithPosition, and a non-null result cancels the alarm
 * through Helper.stopService. A failed or offline run leaves the alarm in place for the next hour.
 */
package ru.oblerel.app.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import ru.oblerel.app.data.Post;
import ru.oblerel.app.posts.loader.PostsLoader;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.TimeStampUtils;

public class OneShotService extends IntentService {
    static MyLog L = new MyLog(OneShotService.class.getSimpleName());
    public OneShotService() {
        this("OneShotService");
    }
    public static class Helper {
        private static final long START_DELAY = 3600000; // Time in msec.
        /**
         * Synchronized on the Helper class so two callers cannot both see no alarm and schedule it
         * twice; the FLAG_NO_CREATE lookup returns null only when no matching PendingIntent
         * exists.
         */
        public static synchronized void startService(Context context) {
            L.v("startService");
            PendingIntent pi = PendingIntent.getService(context, 0,
                    new Intent(ACTION_START_SERVICE), PendingIntent.FLAG_NO_CREATE);
            if (pi == null) {
                AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                pi = PendingIntent.getService(context, 0, new Intent(ACTION_START_SERVICE),
                        PendingIntent.FLAG_CANCEL_CURRENT);
                long timeStartService = System.currentTimeMillis() + START_DELAY;
                L.d("Alarm created Next update time:"
                        + TimeStampUtils.getDateFromTimeStamp(timeStartService / 1000, "dd.MM.yyyy hh:mm:s"));
                am.setRepeating(AlarmManager.RTC, timeStartService, START_DELAY, pi);
            } else {
                L.d("Alarm exist");
            }
        }
        /**
         * Cancels both the alarm and the PendingIntent itself, so a later FLAG_NO_CREATE lookup
         * returns null and startService can schedule again.
         */
        private static void stopService(Context context) {
            L.v("stopService");
            PendingIntent pi = PendingIntent.getService(context, 0,
                    new Intent(ACTION_START_SERVICE), PendingIntent.FLAG_NO_CREATE);
            if (pi != null) {
                AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(pi);
                pi.cancel();
                L.d("Alarm cancelled");
            }
        }
    }
    public OneShotService(String name) {
        super(name);
    }
    final static public String ACTION_START_SERVICE = "ru.oblerel.app.service.OneShotService.START_SERVICE";

    @Override
    protected void onHandleIntent(Intent intent) {
        L.v("onHandleIntent");
        // Only intents carrying ACTION_START_SERVICE do any work.
        if (intent.getAction().equals(ACTION_START_SERVICE)) {
            if (ConnectionUtils.isConnected(getApplicationContext())) {
                L.v("Refresh ads news");
                List<Post> postsList = PostsLoader.loadNewsWithPosition();
                if (postsList != null) {
                    L.v("Refresh successful");
                    Helper.stopService(getApplicationContext());
                }
            }
        }
    }
}
