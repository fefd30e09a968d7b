/*
 * Deletes a single message chain by appending the constructor's id to the delete URL, on a loader
 * background thread. Returns the response text, or null when the call throws.
 */
package ru.oblerel.app.gcm.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class DeleteOneMessageLoader extends AsyncTaskLoader<String> {
    private String mCid;

    public DeleteOneMessageLoader(Context context, String cid) {
        super(context);
        this.mCid = cid;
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
                    .downloadUrl("https://stat.company.example/api/v34/messages/chains_deleted/" + mCid);

            if (result == null || result.isEmpty()) {
                result = null;
            }

        } catch (Exception ex) {
            // Exceptions are logged and turned into a null result, so the consumer only has to
            // check for null.
            result = null;
            MyLog.L.e(ex, true);
        }
        return result;
    }

}
