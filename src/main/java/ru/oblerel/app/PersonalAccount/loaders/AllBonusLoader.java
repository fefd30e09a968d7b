/*
 * Fetches the user's points summary from the points endpoint on the loader's worker thread and
 * parses the JSON into a BonusResponse with Gson. A null or empty body, or any exception from the
 * request or parsing, leaves the result null, so the loader callback must treat null as "no data".
 */
package ru.oblerel.app.PersonalAccount.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;

import ru.oblerel.app.PersonalAccount.data.BonusResponse;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class AllBonusLoader extends AsyncTaskLoader<BonusResponse> {


    public AllBonusLoader(Context context) {
        super(context);

    }

    @Override
    public BonusResponse loadInBackground() {

        // Stays null unless a non-empty body is received and parsed; the catch block below logs
        // the exception and never assigns it.
        BonusResponse data = null;
        try {

            String json = new HttpBuilder()
                    .checkConnected()
                    .addAccessToken()
                    .addDeviceId()
                    .addAppName()
                    .downloadUrl("https://api.backend.example/api/v34/points");
            if (json != null && !json.isEmpty()) {
                data = new Gson().fromJson(json, BonusResponse.class);
            }

        } catch (Exception e) {
            MyLog.L.e(e, true);
        }

        return data;
    }
}
