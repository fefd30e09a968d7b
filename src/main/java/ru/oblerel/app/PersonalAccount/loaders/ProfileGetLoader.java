/*
 * Fetches the user profile in the background and returns the raw JSON string without parsing it,
 * leaving interpretation to the caller. An empty body is turned into null, and so is any
 * exception, which is logged, so the caller only needs a single null check.
 */
package ru.oblerel.app.PersonalAccount.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class ProfileGetLoader extends AsyncTaskLoader<String> {

    public ProfileGetLoader(Context context) {
        super(context);

    }

    @Override
    public String loadInBackground() {

        String data = null;
        try {

            data = new HttpBuilder()
                    .checkConnected()
                    .addAppName()
                    .addAccessToken()
                    .addDeviceId()
                    .downloadUrl("https://api.backend.example/api/v34/users/profile");
            // Folds "" into null so that callers never have to tell an empty body apart from a
            // failed request.
            if (data == null || data.isEmpty()) {
                data = null;
            }

        } catch (Exception e) {
            MyLog.L.e(e, true);
        }

        return data;
    }
}
