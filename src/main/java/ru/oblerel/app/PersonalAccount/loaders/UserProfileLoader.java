/*
 * Fetches the user profile and parses the reply into a ProfileResponse with Gson in the
 * background. The request adds the app name, access token and device id before downloading. A
 * null, empty or "{}" body gives null without parsing, and any exception is logged and also gives
 * null.
 */
package ru.oblerel.app.PersonalAccount.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;

import ru.oblerel.app.PersonalAccount.data.ProfileResponse;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class UserProfileLoader extends AsyncTaskLoader<ProfileResponse> {

    public UserProfileLoader(Context context) {
        super(context);

    }

    @Override
    public ProfileResponse loadInBackground() {

        ProfileResponse data = null;
        try {

            String json = new HttpBuilder()
                    .checkConnected()
                    .addAppName()
                    .addAccessToken()
                    .addDeviceId()
                    .downloadUrl("https://api.backend.example/api/v34/users/profile");
            // Checks run left to right, so null is tested first and the isEmpty and equals calls
            // never run on a null string.
            if (json != null && !json.isEmpty() && !json.equals("{}")) {
                data = new Gson().fromJson(json, ProfileResponse.class);
            }

        } catch (Exception e) {
            MyLog.L.e(e, true);
        }

        return data;
    }
}
