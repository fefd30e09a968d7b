/*
 * Deletes several message chains in one server request on a loader's background thread and returns
 * the raw response text, or null when the request throws.
 */
package ru.oblerel.app.gcm.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class DeleteMassMessageLoader extends AsyncTaskLoader<String> {
    /**
     * Sent unchanged as the chains_id parameter, together with the access token, device id and app
     * name that every loader in this package adds.
     */
    private String mJsonArray;

    public DeleteMassMessageLoader(Context context, String jsonArray) {
        super(context);
        this.mJsonArray = jsonArray;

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
                    .addMap("chains_id", mJsonArray)
                    .downloadUrl("https://stat.company.example/api/v34/messages/chains_deleted");


        } catch (Exception ex) {
            // Any exception while building or sending the request is logged and reported to the
            // loader's consumer as null instead of being propagated.
            result = null;
            MyLog.L.e(ex, true);
        }
        return result;
    }

}
