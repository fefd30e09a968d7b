/*
 * Loads the rating list in the background and parses the JSON array into an ArrayList of
 * BonusRankResponse. Unlike the points loaders, this request adds no device id. A null or empty
 * body, or any exception, gives a null result after logging, so null means failure and an empty
 * list means the server sent an empty array.
 */
package ru.oblerel.app.PersonalAccount.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import ru.oblerel.app.PersonalAccount.data.BonusRankResponse;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class BonusRankLoader extends AsyncTaskLoader<ArrayList<BonusRankResponse>> {

    public BonusRankLoader(Context context) {
        super(context);

    }

    @Override
    public ArrayList<BonusRankResponse> loadInBackground() {

        ArrayList<BonusRankResponse> data = null;
        try {

            String json = new HttpBuilder()
                    .checkConnected()
                    .addAccessToken()
                    .addAppName()
                    .downloadUrl("https://api.backend.example/api/v34/rating");
            if (json != null && !json.isEmpty()) {
                // The anonymous TypeToken subclass keeps the generic element type, which erasure
                // would otherwise drop, so Gson builds BonusRankResponse elements rather than
                // generic maps.
                data = new Gson().fromJson(json, new TypeToken<ArrayList<BonusRankResponse>>() {}.getType());
            }

        } catch (Exception e) {
            MyLog.L.e(e, true);
        }

        return data;
    }
}
