/*
 * Loads the list of message chains in the background, after making sure the app is initialised and
 * refreshing the stored unread-message count. The two requests run in order and are guarded
 * separately: a failure while fetching or parsing the unread count is only logged, and the chain
 * list is still fetched. The returned string is the raw chain-list response, or null on failed
 * initialisation, on an exception or on an empty body.
 */
package ru.oblerel.app.gcm.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;

import ru.oblerel.app.objects.InitUserManager;
import ru.oblerel.app.objects.LaunchManager;
import ru.oblerel.app.registration.Utils.NotReadResponse;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

public class MessagesAsyncLoader extends AsyncTaskLoader<String> {

    public MessagesAsyncLoader(Context context) {
        super(context);
    }

    @Override
    public String loadInBackground() {
        String result = null;
        try {
            // When the app has not been initialised yet, init runs here first. If it reports
            // failure, the method returns null at once and neither request is sent.
            if (!LaunchManager.isInitApp()) {
                boolean isSuccess = InitUserManager.init(null);
                if (!isSuccess) return result;
            }

            //обновление кол-ва непрочитанных сообщений
            String paramsStat = new HttpBuilder()
                    .checkConnected()
                    .addAccessToken()
                    .addDeviceId()
                    .addAppName()
                    .downloadUrl("https://stat.company.example/api/v34/messages/chains_notread_count");

            if (paramsStat != null && !paramsStat.equals("")) {
                try {
                    NotReadResponse notReadResponse = new Gson().fromJson(paramsStat, NotReadResponse.class);
                    // The count is stored under noread_messages only when the parsed status is
                    // exactly successful. commit writes synchronously, which blocks only this
                    // background thread.
                    if (notReadResponse.status.equals("successful")) {
                        MyApplication.getAppSharedPreferences().edit().putInt("noread_messages",
                                notReadResponse.count).commit();
                    }
                } catch (Exception ex) {
                    MyLog.L.e(ex, true);
                }
            }
        } catch (Exception ex) {
            MyLog.L.e(ex, true);
        }

        try {
            String params = new HttpBuilder()
                    .checkConnected()
                    .addAccessToken()
                    .addDeviceId()
                    .addAppName()
                    .downloadUrl("https://stat.company.example/api/v34/messages/chains");

            // An empty body is treated like no body, so callers see null in both cases.
            if (params != null) {
                if (!params.isEmpty()) {
                    result = params;
                }
            }

        } catch (Exception ex) {
            result = null;
            MyLog.L.e(ex, true);
        }
        return result;
    }
}
