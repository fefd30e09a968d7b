/*
 * Runs a GET request against a URL chosen by the caller and returns an InfoResponse only when the
 * server reports status "successful" with a non-null body. A timestamp stored in the app's shared
 * preferences, found under a key the caller supplies, is sent as the "date" parameter when
 * present. Every other outcome, including any exception, is logged where thrown and ends as null.
 */
package ru.oblerel.app.PersonalAccount.loaders;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;

import ru.oblerel.app.PersonalAccount.data.InfoResponse;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

public class InfoLoader extends AsyncTaskLoader<InfoResponse> {
    /**
     * Full request URL; this loader adds no path of its own.
     */
    private String mUrl;
    /**
     * A shared-preferences key, not the timestamp itself; the value is read from preferences on
     * every load.
     */
    private String mTimeStamp;
    public InfoLoader(Context context, String url, String timeStamp) {
        super(context);
        mUrl = url;
        mTimeStamp = timeStamp;
    }

    @Override
    public InfoResponse loadInBackground() {

        InfoResponse data = null;
        try {

            SharedPreferences sp = MyApplication.getAppSharedPreferences();
            String json = null;
            // The value is read at load time, so a timestamp saved after the loader was built is
            // still sent.
            final String ts = sp.getString(mTimeStamp, null);
            if (ts != null) {
                MyLog.L.d("ts !=null ts: "+ts);
                json = new HttpBuilder()
                        .addAppName()
                        .addPlatform()
                        .addVersion()
                        .addMap("date", ts)
                        .setTypeRequest(HttpBuilder.GET)
                        .downloadUrl(mUrl);
            } else {
                MyLog.L.d("ts == null ts: "+ts);
                // With no stored timestamp the "date" parameter is left out entirely; an empty
                // string is not sent.
                json = new HttpBuilder()
                        .addAppName()
                        .addPlatform()
                        .addVersion()
                        .setTypeRequest(HttpBuilder.GET)
                        .downloadUrl(mUrl);
            }
            // If json is null, Gson returns null here and the getStatus() call throws; the catch
            // block then logs it and data stays null.
            final InfoResponse body = new Gson().fromJson(json, InfoResponse.class);
            // A status such as "error" gives null; only the exact string "successful" passes.
            if (!body.getStatus().equals("successful")) {
                data = null;
            } else {
                if ((body.getStatus().equals("successful")) && body.getBody() == null) {
                    data = null;
                } else {
                    data = new Gson().fromJson(json, InfoResponse.class);
                }
            }

        } catch (Exception e) {
            MyLog.L.e(e, true);
        }

        return data;
    }


}
