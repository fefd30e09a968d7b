package ru.oblerel.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vk.sdk.VKSdk;

import ru.renteno.app.mobileshop.ImageDisplayer;
import ru.renteno.app.mobileshop.Shop;
import ru.renteno.app.mobileshop.ShopConfig;
import ru.renteno.app.mobileshop.analytics.AnalyticsTrackers;
import ru.renteno.app.mobileshop.utils.ShopApplication;
import ru.renteno.app.mobileshop.views.GoodsGridView;

/**
 * The application class of the manifest. Extends the shop's Application, so both give the same
 * context and the same preferences file ({@link Constants#PREFERENCES}).
 */
public class MyApplication extends ShopApplication {

    public static Context contextApp;

    /** Shows the shop's images through Universal Image Loader. */
    private final ImageDisplayer mImageDisplayer = new ImageDisplayer() {
        @Override
        public void showImage(ImageView imageView, String url) {
            ImageLoader.getInstance().displayImage(url, imageView);
        }
    };

    @Override
    public void onCreate() {
        contextApp = getApplicationContext();
        super.onCreate();

        Database.initDatabase(this);

        ImageLoader.getInstance().init(ImageLoaderUtils.getImageLoaderConfig(this));

        Shop.createInstance(this, new ShopConfig(mImageDisplayer, Constants.URL_LOAD_GOODS, Constants.URL_SHOP_RUBRICS));
        GoodsGridView.initImageDisplayer(mImageDisplayer);

        AnalyticsTrackers.initialize(this);

        ApplicationLifecycleHandler handler = new ApplicationLifecycleHandler();
        registerActivityLifecycleCallbacks(handler);
        registerComponentCallbacks(handler);

        // social sign-in: VK must be set up before its first login (registration screen)
        VKSdk.initialize(this);
    }

    public static Context getAppContext() {
        return contextApp;
    }

    public static SharedPreferences getAppSharedPreferences() {
        return contextApp.getSharedPreferences(Constants.PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * @return the versionCode of the app, 0 if it can't be read
     */
    public static int getVersionApp() {
        if (contextApp == null) return 0;
        try {
            return contextApp.getPackageManager().getPackageInfo(contextApp.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
