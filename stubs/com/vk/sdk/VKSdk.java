// Stand-in for the VK SDK (com.vk.sdk): VK sign-in. It is not available here: login only logs,
// nothing is ever signed in, logout clears the (empty) session, and a result handed to
// onActivityResult with the VK request code answers the callback with a "cancelled" error.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vk.sdk.api.VKError;

import java.util.Arrays;

public class VKSdk {

    private static final String TAG = "VKStub";
    /** Request code of the VK sign-in screen (which this stand-in never opens). */
    public static final int VK_SDK_REQUEST_CODE = 0xf228;

    private static VKAccessToken sToken;

    public static void initialize(Context context) {
        Log.i(TAG, "initialize: nothing to set up, VK sign-in is not available");
    }

    public static void login(Activity activity, String... scope) {
        Log.i(TAG, "login asked for " + Arrays.toString(scope) + ": VK sign-in is not available");
    }

    public static void logout() {
        sToken = null;
        Log.i(TAG, "logout: VK session cleared");
    }

    public static boolean isLoggedIn() {
        return sToken != null;
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data,
                                           VKCallback<VKAccessToken> callback) {
        if (requestCode != VK_SDK_REQUEST_CODE) {
            return false;
        }
        if (callback != null) {
            callback.onError(new VKError(VKError.VK_CANCELED));
        }
        return true;
    }
}
