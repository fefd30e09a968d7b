/*
 * Static helpers for Google Play services availability, GCM registration tokens, and an
 * unread-message counter kept in the app's shared preferences. getGcmId runs checkPlayServices
 * first and only then deletes and re-requests the instance token, returning a fixed error string
 * when the check or getToken fails. Each counter helper reads, adjusts and synchronously writes
 * the same preference key.
 */
package ru.oblerel.app.gcm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

public final class GcmUtils {
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String TAG = "GcmUtils";

    static MyLog log = new MyLog(GcmUtils.TAG);


    /**
     * Returns true when services are available and also for SERVICE_VERSION_UPDATE_REQUIRED in
     * either branch, so an outdated version does not block callers. Every other code returns
     * false; with an Activity and a recoverable code the library's error dialog is shown first.
     * Example: the update code with a non-Activity context logs a warning and returns true.
     */
    public static boolean checkPlayServices(Context context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        boolean gotPlay = true;
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)
                    && context instanceof Activity) {

                log.w("Error Dialog. Result code: " + resultCode);
                if (resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                    // Shows the custom update prompt instead of the library dialog.
                    AlertDialog(resultCode, context);
                    return true;
                } else {
                    GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) context, PLAY_SERVICES_RESOLUTION_REQUEST).show();
                }

            } else {
                log.w("This device is not supported PlayServices. Result code: " + resultCode);

                if (resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                    return true;
                }

            }
            gotPlay = false;
        }
        return gotPlay;
    }

    private static void AlertDialog(final int resultCode, final Context context) {
        AlertDialog.Builder ad = new AlertDialog.Builder(context, 2);
        ad.setTitle("Обновите Cервисы Google Play");
        ad.setMessage("Для корректной работы этого приложения требуется обновить Сервисы Google Play");
        ad.setPositiveButton("Обновить", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                try {
                    // Sends the library's resolution intent for this code; a cancelled intent is
                    // ignored and the dialog just closes.
                    PendingIntent pendingIntent = GooglePlayServicesUtil.getErrorPendingIntent(resultCode, context, 0);
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                }
            }
        });


        ad.setNegativeButton("Пропустить", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {

            }
        });
        ad.setCancelable(true);
        ad.show();
    }

    public static String getGcmId(Context context) {

        String regId = "error_getGcmId";

        // If services are unavailable no token work happens and the default error string is
        // returned.
        if (GcmUtils.checkPlayServices(context)) {

            GoogleCloudMessaging.getInstance(context);
            // A string literal is interned, so every call in the process locks the same object and
            // delete/get pairs never interleave.
            synchronized ("GcmUtils") {


                InstanceID instanceID = InstanceID.getInstance(context);
                try {
                    // The old token is deleted before a new one is requested; a failure here is
                    // only logged and getToken still runs.
                    instanceID.deleteToken("YOUR_GCM_SENDER_ID", "GCM");
                    log.w("GCM Token deleted ");
                } catch (IOException e) {
                    log.e(e, false);
                }
                try {
                    String token = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);
                    regId = token;
                    log.w("GCM Registration Token: " + regId);
                } catch (IOException e) {
                    log.e(e, false);
                }

            }


        }
        return regId;
    }


    public static void increaseReadCount() {
        int count = MyApplication.getAppSharedPreferences().getInt("noread_messages", 0);
        // Pre-increment stores the new value; a missing key counts as 0, so it becomes 1, and a
        // stored 3 becomes 4.
        MyApplication.getAppSharedPreferences().edit().putInt("noread_messages", ++count).commit();
    }

    public static void decreaseReadCount() {
        int count = MyApplication.getAppSharedPreferences().getInt("noread_messages", 0);

        // No lower bound is applied: from a missing key or 0 the stored value becomes -1.
        MyApplication.getAppSharedPreferences().edit().putInt("noread_messages", --count).commit();
    }


}
