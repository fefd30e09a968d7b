// Stand-in for the Odnoklassniki SDK (ru.ok.android.sdk): OK sign-in. It is not available here:
// requestAuthorization answers the listener with onCancel; clearTokens removes any kept token.
package ru.ok.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

public class Odnoklassniki {

    private static final String TAG = "OdnoklassnikiStub";
    private static final String PREFS = "odnoklassniki_stub";
    private static Odnoklassniki sInstance;

    private OkTokenRequestListener mTokenRequestListener;

    private Odnoklassniki() {
    }

    /**
     * Makes the instance on the first call. The SDK instead throws here unless createInstance was
     * first called with the app's keys.
     */
    public static synchronized Odnoklassniki getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Odnoklassniki();
        }
        return sInstance;
    }

    public void setTokenRequestListener(OkTokenRequestListener listener) {
        mTokenRequestListener = listener;
    }

    public void removeTokenRequestListener() {
        mTokenRequestListener = null;
    }

    public void requestAuthorization(Context context, boolean useWebAuthorization, String... permissions) {
        Log.i(TAG, "sign-in asked for " + Arrays.toString(permissions) + ": not available, cancelled");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OkTokenRequestListener listener = mTokenRequestListener;
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void clearTokens(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
        Log.i(TAG, "clearTokens: OK session cleared");
    }
}
