package ru.oblerel.app.registration.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import ru.renteno.app.mobileshop.objects.DeliveryUserInfoResponse;
import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.fragments.FavoriteGoodsFragment;
import ru.oblerel.app.objects.InitUserManager;
import ru.oblerel.app.objects.LaunchManager;
import ru.oblerel.app.registration.Utils.AuthResponse;
import ru.oblerel.app.registration.Utils.LoginData;
import ru.oblerel.app.registration.Utils.LoginResponse;
import ru.oblerel.app.registration.Utils.NotReadResponse;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

public class LoginAsyncLoader extends AsyncTaskLoader<AuthResponse> {

    AuthResponse authResponse = new AuthResponse();
    private LoginData loginData;


    public LoginAsyncLoader(Context context, LoginData loginData) {
        super(context);
        authResponse.setErrorMessage("Не удалось получить данные, попробуйте позже");
        authResponse.setEmail(loginData.getEmail());
        this.loginData = loginData;
    }

    @Override
    public AuthResponse loadInBackground() {

        if (LaunchManager.isInitApp()) {
        } else {
            boolean init = InitUserManager.init(null);

            if (!init)
            {
                authResponse.setIsAuth(false);
                return authResponse;
            }

        }

        String response;

        if (loginData.getSocialData().getSocType() == LoginData.SOC_TYPE_RENTENO) {

            response = new HttpBuilder()
                    .checkConnected()
                    .addMap("email", loginData.getEmail())
                    .addMap("password", loginData.getPassword())
                    .addMap("device_id", User.getDeviceId())
                    .addAppName()
                    .setIsHttps(true)
                    .downloadUrl("https://stat.shop.example/api/v34/users/auth");

        } else {
            String json = "";
            try {
                json = new Gson().toJson(loginData.getSocialData());
            } catch (JsonSyntaxException e) {
                MyLog.L.e(e, false);
                authResponse.setIsAuth(false);
                return authResponse;
            }

            response = new HttpBuilder()
                    .checkConnected()
                    .addMap("email", loginData.getEmail())
                    .addMap("password", loginData.getPassword())
                    .addMap("device_id", User.getDeviceId())
                    .addAccessToken()
                    .addMap("soc_user", json)
                    .addAppName()
                    .setIsHttps(true)
                    .downloadUrl("https://stat.shop.example/api/v34/users/auth");
        }
        LoginResponse loginResponse = null;
        try {
            loginResponse = new Gson().fromJson(response, LoginResponse.class);

            if (!loginResponse.getStatus().equals("successful")) {
                authResponse.setIsAuth(false);
                authResponse.setErrorMessage(loginResponse.getMessage());
                return authResponse;
            }
            authResponse.setToken(loginResponse.getAccessToken());
            authResponse.setUid(loginResponse.getUid());
        } catch (Exception e) {
            MyLog.L.e(e, false);
            authResponse.setIsAuth(false);
            return authResponse;
        }

        String favoriteResponse = new HttpBuilder()
                .checkConnected()
                .addMap("access_token", authResponse.getToken())
                .addDeviceId()
                .addAppName()
                .setIsHttps(true)
                .downloadUrl("https://stat.shop.example/api/v34/favorites/goods");

        try {
            FavoriteGoodsFragment.GoodsIdResponse goodsIdResponse = new Gson().fromJson(favoriteResponse, FavoriteGoodsFragment.GoodsIdResponse.class);
            String favIds = goodsIdResponse.getString();
            MyApplication.getAppSharedPreferences().edit().putString("favorite_goods_cache", favIds).commit();
        } catch (Exception e) {
            MyLog.L.e(e, false);
            authResponse.setIsAuth(false);
            return authResponse;
        }


        String chainsResponse = new HttpBuilder()
                .checkConnected()
                .addMap("access_token", authResponse.getToken())
                .addDeviceId()
                .addAppName()
                .setIsHttps(true)
                .downloadUrl("https://stat.shop.example/api/v34/messages/chains_notread_count");

        try {
            NotReadResponse notReadResponse = new Gson().fromJson(chainsResponse, NotReadResponse.class);
            if (notReadResponse != null) {
                if (notReadResponse.status.equals("successful")) {
                    MyApplication.getAppSharedPreferences().edit().putInt("noread_messages", notReadResponse.count).commit();
                }
            }

        } catch (Exception e) {
            MyLog.L.e(e, false);
            authResponse.setIsAuth(false);
            return authResponse;
        }

        try {
            String userInfo = new HttpBuilder()
                    .addAppName()
                    .addMap("access_token", authResponse.getToken())
                    .addDeviceId()
                    .downloadUrl("https://stat.shop.example/api/v34/user");

            if (userInfo!=null && !userInfo.isEmpty()) {
                DeliveryUserInfoResponse deliveryUserInfoResponse = new Gson().fromJson(userInfo, DeliveryUserInfoResponse.class);
                User.savePhone(deliveryUserInfoResponse.getUserPhone());
                User.saveDeliveryCountryCode(deliveryUserInfoResponse.getUserCountryCode());
            }
        } catch (Exception e) {
            MyLog.L.e(e, false);
        }

        authResponse.setIsAuth(true);
        return authResponse;
    }

}
