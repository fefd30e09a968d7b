/*
 * Saves the push and email subscription flags and returns the updated settings as the server sends
 * them back. The two booleans from the constructor are turned into 1 or 0 by the getters, then
 * sent as request parameters. A null, empty or "{}" reply gives null, and so does any exception,
 * which is logged.
 */
package ru.oblerel.app.PersonalAccount.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;

import ru.oblerel.app.PersonalAccount.data.SubscriptionResponse;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class SubscriptionSaveLoader extends AsyncTaskLoader<SubscriptionResponse> {

    private boolean emailSign;
    private boolean pushSign;

    public SubscriptionSaveLoader(Context context, boolean emailSign, boolean pushSign) {
        super(context);
        this.emailSign = emailSign;
        this.pushSign = pushSign;

    }

    /**
     * Turns the flag into the numeric form the request uses, for example true gives 1 and false
     * gives 0.
     */
    public int getEmailSign() {
        return (emailSign) ? 1 : 0;
    }

    /**
     * Turns the push flag into 1 or 0 in the same way as getEmailSign.
     */
    public int getPushSign() {
        return (pushSign) ? 1 : 0;
    }

    @Override
    public SubscriptionResponse loadInBackground() {

        SubscriptionResponse data = null;
        try {

            String json = new HttpBuilder()
                    .checkConnected()
                    .addAppName()
                    .addAccessToken()
                    .addDeviceId()
                    .addMap("push_signed", getPushSign())
                    .addMap("email_signed", getEmailSign())
                    .downloadUrl("https://api.backend.example/api/v34/subscription/save");
            // A reply of "{}" is treated like no reply, so the caller gets null rather than an
            // empty SubscriptionResponse.
            if (json != null && !json.isEmpty() && !json.equals("{}")) {
                data = new Gson().fromJson(json, SubscriptionResponse.class);
            }

        } catch (Exception e) {
            MyLog.L.e(e, true);
        }

        return data;
    }
}
