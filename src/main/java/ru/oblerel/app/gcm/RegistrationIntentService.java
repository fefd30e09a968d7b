package ru.oblerel.app.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import ru.oblerel.app.objects.InitUserManager;
import ru.oblerel.app.utils.Constants;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

/**
 * Gets a fresh push token through GcmUtils, keeps it as the receiver's token (read by
 * CheckNewPostService) and registers the device with it on the server. Started by
 * MyInstanceIDListenerService when the token is refreshed.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    static MyLog L = new MyLog(TAG);

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sp = MyApplication.getAppSharedPreferences();
        boolean sent = false;
        try {
            String token = GcmUtils.getGcmId(this);
            L.i("GCM Registration Token: " + token);
            sp.edit().putString(Constants.PREF_GCM_TOKEN_FROM_RECEIVER, token).apply();
            // The server is told only a real token; "gcm_token" is saved once it accepted it.
            if (token != null && !Constants.ERROR_GCM_TOKEN.equals(token) && InitUserManager.init(token)) {
                sp.edit().putString(Constants.PREF_GCM_TOKEN, token).apply();
                sent = true;
            }
        } catch (Exception e) {
            L.e(e, false);
        }
        sp.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, sent).apply();
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
    }
}
