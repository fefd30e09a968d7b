/*
 * Carries the result of a promo code request: a status string, a message and a button label read
 * from the reply, plus a code, points, an activation value and an added flag that setters can fill
 * in after decoding.
 */
package ru.oblerel.app.PersonalAccount.data;

import com.google.gson.annotations.SerializedName;

import ru.oblerel.app.http.Response;

public class BonusPromocodResponse extends Response {
    private String activation;
    private String status;
    @SerializedName("button_name")
    private String buttonName;
    private String message;
    private String points;
    private String code;
    private boolean isAdded;

    /**
     * True only for the exact string "successful"; null or any other value, such as "error", gives
     * false.
     */
    public Boolean getStatus() {
        return status == null ? false : status.equals("successful");
    }

    public String getStringStatus() {
        return status;
    }

    /**
     * A null message becomes an empty string.
     */
    public String getMessage() {
        return message == null ? "" : message;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getCode() {

        return code;
    }

    public String getPoints() {
        return points;
    }

    public String getActivation() {
        return activation;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setActivation(String activation) {
        this.activation = activation;
    }

    /**
     * The parameter is named added but it writes the isAdded field read by isAdded().
     */
    public void setIsAdded(boolean added) {
        isAdded = added;
    }
}
