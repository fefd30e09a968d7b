// Stand-in for the Facebook SDK (com.facebook): the Facebook session. Sign-in never succeeds
// here, so there is no session to end: logOut only logs.
package com.facebook.login;

import android.util.Log;

public class LoginManager {

    private static LoginManager sInstance;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void logOut() {
        Log.i("FacebookStub", "logOut: Facebook session cleared");
    }
}
