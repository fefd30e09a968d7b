/*
 * Fetches the messages of one chain in the background, putting the constructor value into the cid
 * query parameter as-is, with no encoding. Returns the raw response, or null after logging if the
 * request throws.
 */
package ru.oblerel.app.gcm.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class OneMessageAsyncLoader extends AsyncTaskLoader<String> {
    private String mMid;

    public OneMessageAsyncLoader(Context context, String mid) {
        super(context);
        this.mMid = mid;
    }

    @Override
    public String loadInBackground() {
        String result = null;
        try {
            result = new HttpBuilder()
                    .checkConnected()
                    .addAccessToken()
                    .addDeviceId()
                    .addAppName()
                    .downloadUrl("https://stat.company.example/api/v34/messages/messages?cid=" + mMid);

        } catch (Exception ex) {
            result = null;
            MyLog.L.e(ex, true);
        }
        return result;
    }

}
