/*
 * Places a one-click order on the loader's background thread and returns the parsed ShopResponse.
 * The app and user are first set up if needed, and a failed setup returns null before any request.
 * The order is then posted with the phone, the product JSON from the caller and the SMS flag,
 * together with user, device and app identity fields. A body that cannot be parsed is logged, and
 * the result stays null, so callers must handle null.
 */
package ru.renteno.app.mobileshop.internal;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;

import ru.renteno.app.mobileshop.objects.ShopResponse;
import ru.oblerel.app.objects.InitUserManager;
import ru.oblerel.app.objects.LaunchManager;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class OneClickBuyLoader extends AsyncTaskLoader<ShopResponse> {

    private String phone;
    private String productJson;
    private int sms;

    public OneClickBuyLoader(Context context, String phone, int sms, String productJson) {
        super(context);
        this.phone = phone;
        this.productJson = productJson;
        this.sms = sms;
    }

    @Override
    public ShopResponse loadInBackground() {
        ShopResponse response = null;

        // Setup runs only when the app is not yet set up; a failure ends the load with null.
        if (!LaunchManager.isInitApp()) {
            if (!InitUserManager.init(null)){
                return response;
            }
        }

        String json = new HttpBuilder()
                .addMap("order_type", "order")
                .addMap("payment", "other")
                .addMap("phone", phone)
                .addMap("products", productJson)
                .addMap("sms_notification", sms)
                .addUserId()
                .addDeviceId()
                .addUid().addIp().addPlatform()
                .addAppVersion().addVersion().addAppName()
                .downloadUrl("https://shop.example/api/v15/order");
        // Parse errors are logged without rethrowing, so the loader delivers null instead of
        // crashing.
        try {
            Gson gson = new Gson();
            response = gson.fromJson(json, ShopResponse.class);
        } catch (Exception e) {
            MyLog.L.e(e, false);
        }

        return response;
    }

}
