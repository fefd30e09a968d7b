/*
 * Downloads one points list (the points/3 endpoint) in the background and turns the JSON into a
 * BonusFeedResponse with Gson. The result is null when the body is null or empty, or when the
 * request or parsing throws. The exception is logged but not passed on, so the caller only ever
 * sees a response or null.
 */
package ru.oblerel.app.PersonalAccount.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;

import ru.oblerel.app.PersonalAccount.data.BonusFeedResponse;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class BonusFeedLoader extends AsyncTaskLoader<BonusFeedResponse> {

    public BonusFeedLoader(Context context) {
        super(context);

    }

    @Override
    public BonusFeedResponse loadInBackground() {

        BonusFeedResponse data = null;
        try {

            String json = new HttpBuilder()
                    .checkConnected()
                    .addAccessToken()
                    .addDeviceId()
                    .addAppName()
                    .downloadUrl("https://api.backend.example/api/v34/points/3");
            // Gson is skipped for a null or empty body, so an empty reply gives null rather than
            // an exception.
            if (json != null && !json.isEmpty()) {
                data = new Gson().fromJson(json, BonusFeedResponse.class);
            }

        } catch (Exception e) {
            MyLog.L.e(e, true);
        }

        return data;
    }
}
