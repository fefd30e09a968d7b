/*
 * Loads the user's subscription settings in the background and parses the reply into a
 * SubscriptionResponse with Gson. A null or empty body, or a literal "{}", gives null, as does any
 * logged exception, so null covers both "no settings returned" and a failed request.
 */
package ru.oblerel.app.PersonalAccount.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;

import ru.oblerel.app.PersonalAccount.data.SubscriptionResponse;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class SubscriptionGetLoader extends AsyncTaskLoader<SubscriptionResponse> {

    public SubscriptionGetLoader(Context context) {
        super(context);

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
                    .downloadUrl("https://api.backend.example/api/v34/subscription/load");
            // An empty JSON object would otherwise parse into a SubscriptionResponse with every
            // field unset; this check returns null for it instead.
            if (json != null && !json.isEmpty() && !json.equals("{}")) {
                data = new Gson().fromJson(json, SubscriptionResponse.class);
            }

        } catch (Exception e) {
            MyLog.L.e(e, true);
        }

        return data;
    }
}
