package ru.renteno.app.mobileshop.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import ru.renteno.app.mobileshop.Constants;

/**
 * Application of the shop library. The app's own Application (MyApplication) extends it, so the
 * shop and the app share one context and one preferences file.
 */
public class ShopApplication extends Application {

    /** Value the servers expect in the "platform" parameter (Android). */
    public static final String PLATFORM = "1";

    protected static Context sShopContext;

    @Override
    public void onCreate() {
        sShopContext = getApplicationContext();
        super.onCreate();
    }

    public static Context getAppContext() {
        return sShopContext;
    }

    /**
     * The one preferences file of the app ("preferences"); User keeps all its keys here.
     */
    public static SharedPreferences getAppSharedPreferences() {
        return sShopContext.getSharedPreferences(Constants.PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The package name, sent as "app_name". */
    public static String getAppName() {
        return sShopContext.getPackageName();
    }

    public static String getPlatform() {
        return PLATFORM;
    }

    /** The versionCode as text, sent as "version". */
    public static String getAppVersion() {
        try {
            return String.valueOf(sShopContext.getPackageManager()
                    .getPackageInfo(sShopContext.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
