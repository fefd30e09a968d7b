/*
 * Robolectric tests start the instance-ID listener service after a normal launch and check how the
 * device re-registers through /api/v34/core/initialization and which token ends up in the app's
 * preferences. One test runs with Play services reported as available. The other swaps in a shadow
 * that reports them as missing. In both tests the launch itself accounts for one initialization
 * request, so the counts are compared against that.
 */
package ru.oblerel.app.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

import backend.Backend;
import backend.Request;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.utils.Constants;
import ru.oblerel.app.utils.MyApplication;
import ru.renteno.app.mobileshop.objects.User;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {
    /** A device without Google Play services (the host has them). */
    @Implements(GooglePlayServicesUtil.class)
    public static class ShadowNoPlayServices {
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    /**
     * Launches the app, which sends its own initialization request, then starts the listener
     * service with the instance-ID intent as on a token change. It returns the launched app.
     */
    static App refreshToken() {
        App app = TestSupport.launch();
        app.service(new Intent("com.google.android.gms.iid.InstanceID").setClass(App.application(),
                MyInstanceIDListenerService.class));
        return app;
    }

    /** A new token re-registers the device on the server with it, and is kept for the new-posts check. */
    @Test
    public void tokenRefreshRegistersTheDeviceWithTheNewToken() {
        Backend.start();
        int before = Backend.get().received("/api/v34/core/initialization").size();
        refreshToken();
        List<Request> init = Backend.get().received("/api/v34/core/initialization");
        // The launch's request plus the refresh's; for example, 5 before gives 7.
        assertEquals(before + 2, init.size());
        SharedPreferences sp = MyApplication.getAppSharedPreferences();
        String token = sp.getString(Constants.PREF_GCM_TOKEN_FROM_RECEIVER, null);
        Request last = init.get(init.size() - 1);
        assertEquals(token, last.param("token"));
        // The refresh request must carry a token different from the one sent at launch.
        assertNotEquals(init.get(init.size() - 2).param("token"), token);
        assertNotEquals(Constants.ERROR_GCM_TOKEN, init.get(init.size() - 2).param("token")); // the first start's
        assertEquals(User.getDeviceId(), last.param("device_id"));
        // The new token is also stored under PREF_GCM_TOKEN, not only under the receiver's key.
        assertEquals(token, sp.getString(Constants.PREF_GCM_TOKEN, null));
    }

    /** Without Play services there is no token: the error marker is kept and nothing is sent. */
    @Test
    @Config(shadows = ShadowNoPlayServices.class)
    public void withoutPlayServicesNothingIsRegistered() {
        Backend.start();
        int before = Backend.get().received("/api/v34/core/initialization").size();
        refreshToken();
        // Only the launch's request: without Play services the refresh sends nothing.
        assertEquals(before + 1, Backend.get().received("/api/v34/core/initialization").size());
        SharedPreferences sp = MyApplication.getAppSharedPreferences();
        assertEquals(Constants.ERROR_GCM_TOKEN, sp.getString(Constants.PREF_GCM_TOKEN_FROM_RECEIVER, null));
        // The default is true, so reading false proves the flag was stored as false.
        assertFalse(sp.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true));
    }
}
