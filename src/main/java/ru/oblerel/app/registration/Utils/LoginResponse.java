package ru.oblerel.app.registration.Utils;

import com.google.gson.annotations.SerializedName;

/**
 * Gson reply of users/auth: status "successful" with the access token and uid, or an error
 * status with the message to show.
 */
public class LoginResponse {
    private String status;
    private String message;
    @SerializedName("access_token")
    private String accessToken;
    private String uid;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUid() {
        return uid;
    }
}
