/*
 * Registers the device with the initialization endpoint by sending screen, device, app, time zone,
 * push token and referrer details. On a "successful" status it stores the returned ids and access
 * token through User, and caches the device id, time zone and app version in shared preferences.
 * checkTimeZone compares that cached offset with the current one and runs init again when they
 * differ. Both paths compute the offset with getCurrentTimezoneOffset.
 */
package ru.oblerel.app.objects;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.TimeZone;

import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.gcm.GcmUtils;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.UIUtils;

public class InitUserManager {
    static MyLog L = new MyLog("InitUserManager");

    /**
     * Blocks on network I/O, so callers run it off the main thread. A non-null newGcmId takes
     * priority; null falls back to the cached token, or fetches one and caches it. It returns true
     * only after a parsed "successful" response; any exception is logged and gives false.
     */
    public static boolean init(String newGcmId) {
        L.d("init new user");
        boolean result = false;
        final SharedPreferences sp = MyApplication.getAppSharedPreferences();
        final Context context = MyApplication.contextApp;
        // Holds the device id saved by an earlier successful init; it is empty on first run.
        String deviceId = sp.getString("oblerel_id2", "");
        String referrer = sp.getString("referrer", "");
        String gcmId = "";
        if (newGcmId != null) {
            gcmId = newGcmId;
        } else {
            // The "error_getGcmId" fallback marks that no token is cached, which triggers a fresh
            // fetch.
            gcmId = sp.getString("gcm_token", "error_getGcmId");
            if (gcmId.equals("error_getGcmId")) {
                gcmId = GcmUtils.getGcmId(context);
                sp.edit().putString("gcm_token", gcmId).apply();
            }
        }
        float timeZone = getCurrentTimezoneOffset();
        String timeName = TimeZone.getDefault().getID();
        L.d("referrer : " + referrer);
        L.d("deviceId : " + deviceId);
        L.d("gcmToken : " + gcmId);
        L.d("timeName : " + timeName);
        L.d(("timeZone : " + timeZone));

        // A known id is pushed into User before the request, so User.getUserId() sends it as
        // device_id; on first run device_id is whatever User already holds.
        if (!TextUtils.isEmpty(deviceId.trim())) {
            User.saveUserId(deviceId);
            User.saveDeviceId(deviceId);
        }

        try {
            String data = new HttpBuilder()
                    .addEmail()
                    .addMap("resolution", UIUtils.getScreenPixelsWidth(context) + "x" + UIUtils.getScreenPixelsHeight(context))
                    .addMap("device_type", UIUtils.getDeviceType(context))
                    .addMap("device_name", Build.MANUFACTURER + ": " + Build.MODEL)
                    .addMap("ip", ConnectionUtils.getIP())
                    .addAppName()
                    .addAppVersion()
                    .addPlatform()
                    .addPlatformVersion()
                    .addVersion()
                    .addMap("time_zone_offset", timeZone)
                    .addMap("time_zone_name", timeName)
                    .addMap("device_id", User.getUserId())
                    .addMap("token", gcmId)
                    .addMap("referrer", referrer)
                    .setIsHttps(true)
                    .setTypeRequest(HttpBuilder.POST)
                    .downloadUrl("https://stat.newsapp.example/api/v34/core/initialization");

            // A null or empty body leaves result false and stores nothing.
            if (data == null || data.isEmpty()) {

            } else {
                InitResponse initResponse = new Gson().fromJson(data, InitResponse.class);
                // A response without a status field makes getStatus throw, and the outer catch
                // turns that into false.
                if (initResponse.getStatus() == null || !initResponse.getStatus()) {
                } else {
                    User.saveUserId(initResponse.getDeviceId());
                    User.saveDeviceId(initResponse.getDeviceId());
                    User.saveAccessToken(initResponse.getAccessToken());
                    User.saveUid(initResponse.getUid());

                    // Only the time_zone_offset saved here is compared later by checkTimeZone.
                    sp.edit().putString("oblerel_id2", initResponse.getDeviceId()).apply();
                    sp.edit().putFloat("time_zone_offset", timeZone).apply();
                    sp.edit().putString("time_zone_name", timeName).apply();
                    sp.edit().putInt("app_version", MyApplication.getVersionApp()).apply();

                    result = true;
                }
            }
        } catch (Exception e) {
            L.e(e, true);
        }
        return result;
    }

    /**
     * Returns hours, rounding any leftover minutes to a half hour. For UTC+5:30, 19800000 ms gives
     * 5 hours and 330 % 60 = 30 minutes, so 5.5. UTC+5:45 also gives 5.5. For UTC-3:30, integer
     * division truncates toward zero, giving -3 and -30, so -3.5.
     */
    private static float getCurrentTimezoneOffset() {
        TimeZone z = TimeZone.getDefault();
        int offset = z.getRawOffset();
        // The daylight saving shift is added only while it applies at this moment, so the result
        // changes when DST starts or ends.
        if (z.inDaylightTime(new Date())) {
            offset += z.getDSTSavings();
        }

        // The division is done in int before widening, so fractions are already dropped here.
        float offsetHrs = offset / 1000 / 60 / 60;
        float offsetMins = offset / 1000 / 60 % 60;

        // Any remaining minutes are counted as half an hour
        if (offsetMins < 0)
            offsetMins = -0.5f;
        else if (offsetMins > 0)
            offsetMins = 0.5f;

        return offsetHrs + offsetMins;
    }

    private class InitResponse {

        @SerializedName("user_id")
        private String userId;

        @SerializedName("device_id")
        private String deviceId;

        private String uid;

        private String status;

        @SerializedName("access_token")
        private String accessToken;

        public String getUserId() {
            return userId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getUid() {
            return uid;
        }

        public String getAccessToken() {
            return accessToken;
        }

        /**
         * True only for the exact string "successful"; a null status throws NullPointerException.
         */
        public Boolean getStatus() {
            return status.equals("successful");
        }
    }

    /**
     * Runs on the thread pool. When no offset was ever saved, the default 404 cannot match a real
     * offset, so init runs.
     */
    public static void checkTimeZone() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                L.d("Check time zone");
                float oldTimeZone = MyApplication.getAppSharedPreferences()
                        .getFloat("time_zone_offset", 404f);
                float timeZone = getCurrentTimezoneOffset();
                // Exact float comparison works here because both values come from the same
                // half-hour calculation.
                if (oldTimeZone != timeZone) {
                    init(null);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
