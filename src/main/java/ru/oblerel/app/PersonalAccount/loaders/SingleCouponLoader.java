/*
 * Looks up a single coupon by code at a URL the caller supplies and parses the reply into a
 * DiscountResponse. The reply is treated as "not found" and gives null when it is null, empty or
 * exactly "{}". Any exception is logged and also gives null.
 */
package ru.oblerel.app.PersonalAccount.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;

import ru.renteno.app.mobileshop.objects.DiscountResponse;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class SingleCouponLoader extends AsyncTaskLoader<DiscountResponse> {
    private String code;
    private String mUrl;

    public SingleCouponLoader(Context context, String code, String url) {
        super(context);
        this.code = code;
        mUrl = url;

    }

    @Override
    public DiscountResponse loadInBackground() {

        DiscountResponse data = null;
        try {

            String json = new HttpBuilder()
                    .checkConnected()
                    .addAppName()
                    .addAccessToken()
                    .addDeviceId()
                    .addMap("code", code)
                    .downloadUrl(mUrl);
            // The "{}" test is an exact string match, so "{ }" with a space passes and is parsed
            // into a DiscountResponse with its fields left unset.
            if (json != null && !json.isEmpty() && !json.equals("{}")) {
                data = new Gson().fromJson(json, DiscountResponse.class);
            }

        } catch (Exception e) {
            MyLog.L.e(e, true);
        }

        return data;
    }
}
