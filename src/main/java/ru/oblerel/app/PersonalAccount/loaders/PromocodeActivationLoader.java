/*
 * Applies a promocode: apiCall sends the code with the access token and app name to the promocode
 * apply endpoint and wraps the reply in a Response. The Response is given BonusPromocodResponse as
 * the class to read the JSON into. No null check or try/catch is done here.
 */
package ru.oblerel.app.PersonalAccount.loaders;

import android.content.Context;

import ru.oblerel.app.PersonalAccount.data.BonusPromocodResponse;
import ru.oblerel.app.http.BaseLoader;
import ru.oblerel.app.http.Response;
import ru.oblerel.app.utils.HttpBuilder;

public class PromocodeActivationLoader extends BaseLoader {
    String code;

    public PromocodeActivationLoader(Context context, String code) {
        super(context);
        this.code = code;
    }

    @Override
    protected Response apiCall() {
        String response = new HttpBuilder()
                .addAccessToken()
                .addAppName()
                .addMap("code", code)
                .downloadUrl("https://api.backend.example/api/v34/promocode/apply");

        // Whatever downloadUrl returned, null included, becomes the message; the only other thing
        // set is the target class.
        return new Response()
                .setMessage(response)
                .setJsonConverterClass(BonusPromocodResponse.class);
    }
}
