/*
 * Fetches the points/1 endpoint on the loader thread and maps the JSON body onto a
 * BonusShopResponse with Gson. As with the other loaders here, null is the single failure signal:
 * it covers an empty or null body and any exception, which is logged and swallowed in the catch
 * block.
 */
package ru.oblerel.app.PersonalAccount.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;

import ru.oblerel.app.PersonalAccount.data.BonusShopResponse;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class BonusShopLoader extends AsyncTaskLoader<BonusShopResponse> {

    public BonusShopLoader(Context context) {
        super(context);

    }

    @Override
    public BonusShopResponse loadInBackground() {

        BonusShopResponse data = null;
        try {

            String json = new HttpBuilder()
                    .checkConnected()
                    .addAccessToken()
                    .addDeviceId()
                    .addAppName()
                    .downloadUrl("https://api.backend.example/api/v34/points/1");
            // Both null and empty bodies are filtered before parsing, so Gson never receives an
            // empty string.
            if (json != null && !json.isEmpty()) {
                data = new Gson().fromJson(json, BonusShopResponse.class);
            }

        } catch (Exception e) {
            MyLog.L.e(e, true);
        }

        return data;
    }
}
