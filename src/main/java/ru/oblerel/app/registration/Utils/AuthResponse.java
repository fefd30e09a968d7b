package ru.oblerel.app.registration.Utils;

/**
 * Result of a sign-in as LoginAsyncLoader hands it to MainFragment: whether it succeeded, the
 * server's error text otherwise, and the account data to save.
 */
public class AuthResponse {
    private boolean isAuth;
    private String errorMessage;
    private String email;
    private String token;
    private String uid;

    public boolean isAuth() {
        return isAuth;
    }

    public void setIsAuth(boolean isAuth) {
        this.isAuth = isAuth;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
