/*
 * Fetches the user's promocode history. apiCall passes the raw reply, together with an array class
 * to read it into, to Response. The body is expected to be a JSON array of BonusPromocodResponse
 * entries.
 */
package ru.oblerel.app.PersonalAccount.loaders;

import android.content.Context;

import ru.oblerel.app.PersonalAccount.data.BonusPromocodResponse;
import ru.oblerel.app.http.BaseLoader;
import ru.oblerel.app.http.Response;
import ru.oblerel.app.utils.HttpBuilder;

public class PromocodeHistoryLoader extends BaseLoader {

    public PromocodeHistoryLoader(Context context) {
        super(context);
    }

    @Override
    protected Response apiCall() {
        String response = new HttpBuilder()
                .addAccessToken()
                .addAppName()
                .downloadUrl("https://api.backend.example/api/v34/promocode/history");

        return new Response()
                .setMessage(response)
                .setJsonConverterClass(BonusPromocodResponse[].class);
    }
}
