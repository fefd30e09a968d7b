// Stand-in for the Facebook SDK (com.facebook): the token of a Facebook sign-in (user id, token
// string, expiry).
package com.facebook;

import java.util.Date;

public class AccessToken {

    private final String mToken;
    private final String mUserId;
    private final Date mExpires;

    public AccessToken(String token, String userId, Date expires) {
        mToken = token;
        mUserId = userId;
        mExpires = expires;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public Date getExpires() {
        return mExpires;
    }
}
