/*
 * Sends the fields of a ProfileResponse to the profile save endpoint in the background and returns
 * the server's raw reply string. The constructor stores the caller's profile, and loadInBackground
 * reads its getters to build one request parameter per field plus a list parameter for interests.
 * An empty reply or any exception gives null.
 */
package ru.oblerel.app.PersonalAccount.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import ru.oblerel.app.PersonalAccount.data.ProfileResponse;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class ProfileSaveLoader extends AsyncTaskLoader<String> {

    /**
     * The default instance is always replaced in the constructor, so the profile that gets sent is
     * the one the caller passed in.
     */
    ProfileResponse profile = new ProfileResponse();
    public ProfileSaveLoader(Context context, ProfileResponse profile) {
        super(context);
        // The reference is stored, not copied, so changes the caller makes before the load runs
        // are included in the request.
        this.profile = profile;

    }

    @Override
    public String loadInBackground() {

        String data = null;
        try {

            // A null profile makes the first getter throw; the exception is caught below and the
            // result is null.
            data = new HttpBuilder()
                    .checkConnected()
                    .addAppName()
                    .addAccessToken()
                    .addDeviceId()
                    .addMap("name", profile.getName())
                    .addMap("last_name", profile.getLastName())
                    .addMap("middle_name", profile.getMiddleName())
                    .addMap("birthday", profile.getBirthday())
                    .addMap("sex", profile.getGender())
                    .addMap("email", profile.getEmail())
                    .addMap("phone", profile.getPhone())
                    .addMap("country_code", profile.getPhoneCode())
                    .addMap("city", profile.getCity())
                    .addMap("country", profile.getCountry())
                    .addMap("profession", profile.getProfession())
                    .addMapWithList("interests", profile.getInterestsList())
                    .downloadUrl("https://api.backend.example/api/v34/users/profile/save");
            if (data == null || data.isEmpty()) {
                data = null;
            }

        } catch (Exception e) {
            MyLog.L.e(e, true);
        }

        return data;
    }
}
