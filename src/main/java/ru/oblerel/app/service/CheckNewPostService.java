/*
 * Runs as a background job fired by the alarm that initServiceLaunch sets, and also keeps counters
 * and timestamps in the app's shared preferences through static helpers. Each run goes one of
 * three ways: if the app has not been initialized it only calls InitUserManager.init(null); if
 * there is no connection it does nothing; otherwise it reads the stored user id and runs three
 * steps in order. Those steps re-register the user when the app version changed or no GCM token is
 * stored, upload the viewed-news records, and refresh the calendar when it is due.
 */
package ru.oblerel.app.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;

import ru.oblerel.app.calendarofevents.MainActivity;
import ru.oblerel.app.data.ViewedNews;
import ru.oblerel.app.gcm.GcmUtils;
import ru.oblerel.app.objects.InitUserManager;
import ru.oblerel.app.objects.LaunchManager;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.Database;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.calendarofevents.utils.CalendarOfEventsUtils;

public class CheckNewPostService extends IntentService {

    static MyLog L = new MyLog("checkGcmToken");

    public static final int NEW_NEWS_ID = 22;
    public static final String EXTRA_START_SERVICE = "start_service";

    public CheckNewPostService(String name) {
        super(name);
    }

    public CheckNewPostService() {
        this("");
    }

    /**
     * Reads the stored total, adds count and writes it back with a synchronous commit; for example
     * a stored 3 plus count 2 stores 5, and with no stored value the base is 0.
     */
    public static void increaseCountNewNews(int count) {
        SharedPreferences sp = MyApplication.getAppSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("count_new_news", getCountNewNews() + count);
        editor.commit();
    }

    public static void increaseCountNewNews() {
        increaseCountNewNews(1);
    }

    public static int getCountNewNews() {
        return MyApplication.getAppSharedPreferences().getInt("count_new_news", 0);
    }

    /**
     * Zeroes the new-news counter and stamps last_time_notification with the current time, so the
     * two values always change together here.
     */
    public static void resetCountNewNews() {
        SharedPreferences sp = MyApplication.getAppSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("count_new_news", 0);
        editor.commit();
        saveLastTimeNotification();
    }

    private static void saveLastTimeNotification() {
        SharedPreferences sp = MyApplication.getAppSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("last_time_notification", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Returns 0 when no notification time was ever saved.
     */
    private long getLastTimeNotification() {
        return MyApplication.getAppSharedPreferences().getLong("last_time_notification", 0);
    }

    public static void saveLastUpdateAllNewsInApp() {
        SharedPreferences sp = MyApplication.getAppSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("last_update", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Long.MAX_VALUE is the default when saveLastUpdateAllNewsInApp has never run, so an unset
     * value is later than any real timestamp.
     */
    public static long getLastUpdateInApp() {
        return MyApplication.getAppSharedPreferences().getLong("last_update", Long.MAX_VALUE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        L.d("CheckNewPostService onHandleIntent");

        //Проверка переменной статического класса LaunchManager.isInitApp()
        if (!LaunchManager.isInitApp()) {
            L.w("onHandleIntent: LaunchManager.isInitApp()()=false");
            InitUserManager.init(null);
        } else if (!ConnectionUtils.isConnected(this)) {
            L.w("onHandleIntent: isConnected=false");
        } else {
            // A placeholder string stands in when no id is stored, and the same value is passed to
            // the version check and the upload.
            String id = MyApplication.getAppSharedPreferences().getString(
                    "oblerel_id2", "no_read_id_in_service");
            checkAppVersionAndGcmToken(id);
            sendViewedNews(id);
            updateCalendar();
        }
    }

    /**
     * The update time is saved only when MainActivity.updateCalendar reports success, so a failed
     * update is tried again on the next run.
     */
    private void updateCalendar() {
        SharedPreferences sp = MyApplication.getAppSharedPreferences();
        if (CalendarOfEventsUtils.isTimeForUpdate(sp)) {
            if (MainActivity.updateCalendar()) {
                CalendarOfEventsUtils.saveTimeLastUpdate(sp);
            }
        }
    }

    /**
     * A stored version of 0 (nothing saved yet) or any other mismatch triggers a re-init with a
     * null token, and the new version is saved only if init succeeds, so a failure repeats on the
     * next run. When the versions match, the token is refreshed only if gcm_token still holds the
     * "error_getGcmId" placeholder.
     */
    private void checkAppVersionAndGcmToken(String id) {
        L.i("checkAppVersion");
        SharedPreferences sp = MyApplication.getAppSharedPreferences();
        String gcmToken = sp.getString("gcm_token", "error_getGcmId");
        int saveVersApp = sp.getInt("app_version", 0);
        if (MyApplication.getVersionApp() != saveVersApp) {
            if (InitUserManager.init(null)) {
                sp.edit().putInt("app_version", MyApplication.getVersionApp()).apply();
            }
        } else {
            if (gcmToken.equals("error_getGcmId")) {
                updateGcmToken(id, gcmToken);
            }
        }
    }

    /**
     * With the placeholder as the old token, the token saved under gcm_token_from_receiver is
     * tried first and GcmUtils.getGcmId is the fallback; with a real old token, GcmUtils is asked
     * directly.
     */
    private void updateGcmToken(String id, String oldGcmToken) {
        SharedPreferences sp = MyApplication.getAppSharedPreferences();
        String newGcmToken;

        if (oldGcmToken.equals("error_getGcmId")) {
            //сначала берём токен, сохранённый ресивером
            newGcmToken = sp.getString("gcm_token_from_receiver", "error_getGcmId");
            if (newGcmToken.equals("error_getGcmId")) {
                newGcmToken = GcmUtils.getGcmId(this);
            }
        } else {
            //проверям есть ли новый токен у гугла
            newGcmToken = GcmUtils.getGcmId(this);
        }

        L.i("updateGcmToken: oldGcmToken=" + oldGcmToken);
        L.i("updateGcmToken: newGcmToken=" + newGcmToken);
        // Registers only a real token that differs from the old one. For example, old
        // "error_getGcmId" and receiver token "abc" lead to init("abc"), and "abc" is stored as
        // gcm_token only when init returns true; after that the placeholder check in
        // checkAppVersionAndGcmToken no longer fires.
        if (!newGcmToken.equals(oldGcmToken) && !newGcmToken.equals("error_getGcmId")) {
            if ("error_getGcmId".equals(oldGcmToken)) {
            }
            if (InitUserManager.init(newGcmToken)) {
                MyApplication.getAppSharedPreferences().edit().putString("gcm_token", newGcmToken).apply();
            }
        }
    }

    /**
     * Posts every viewed-news record loaded for this id in one request.
     */
    private void sendViewedNews(String id) {
        ArrayList<ViewedNews> viewedNewsList = Database.getInstance().getAllViewedNews(id);
        if (viewedNewsList != null && viewedNewsList.size() > 0) {
            L.d("sendViewedNews БУДЕТ ОТПРАВЛЕННО: ", viewedNewsList.size());
            String response = new HttpBuilder()
                    .addAppName()
                    .addAppVersion()
                    .addPlatformVersion()
                    .addMapWithList("viewed_data", viewedNewsList)
                    .addAccessToken()
                    .downloadUrl("https://stat.portal.example/api/v34/statistics/screens");

            L.d("sendViewedNews response=" + response);
            // Only the exact body "true" clears the records; a null or any other response keeps
            // them for the next run. The delete call takes no id.
            if ("true".equals(response)) {
                Database.getInstance().deleteAllViewedNews();
            }
        } else {
            L.d("sendViewedNews НЕЧЕГО ОТПРАВЛЯТЬ");
        }
    }

    /**
     * FLAG_NO_CREATE returns null when no matching PendingIntent exists, so the alarm is scheduled
     * only once. Later calls just log that it exists.
     */
    public static void initServiceLaunch(Context context) {
        Intent intent = new Intent(context, CheckNewPostService.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pi == null) {
            // 3600000 ms is one hour; the first run comes one hour after scheduling and then
            // repeats hourly. RTC does not wake a sleeping device.
            long interval = 3600000L;
            pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, pi);
            L.d("Alarm created");
        } else {
            L.i("Alarm exists");
        }
    }
}
