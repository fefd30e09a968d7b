/*
 * Holds push and email subscription state: whether each channel is signed, the date strings for
 * earning points through each channel, a message and a status.
 */
package ru.oblerel.app.PersonalAccount.data;

import com.google.gson.annotations.SerializedName;

public class SubscriptionResponse {
    private String message;

    public String getMessage() {
        // A null message becomes an empty string.
        return message == null ? "" : message;
    }

    @SerializedName("email_date_earning_points")
    private String emailDate;

    public String getEmailDate() {
        return emailDate;
    }

    @SerializedName("push_date_earning_points")
    private String pushDate;

    public String getPushDate() {
        return pushDate;
    }

    /**
     * These are primitive booleans, so a missing "push_signed" or "email_signed" key leaves the
     * value false.
     */
    @SerializedName("push_signed")
    private boolean pushSigned;

    public boolean isPushSigned() {
        return pushSigned;
    }

    @SerializedName("email_signed")
    private boolean emailSigned;

    public boolean isEmailSigned() {
        return emailSigned;
    }

    private String status;

    /**
     * Unlike the other responses, anything except "error" counts as success, a missing status
     * too.
     */
    public Boolean getStatus() {
        return !"error".equals(status);
    }
}
