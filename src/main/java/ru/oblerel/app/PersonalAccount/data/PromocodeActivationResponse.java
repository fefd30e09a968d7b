/*
 * Reads the outcome of a promo code activation: a status string, a message and a button label
 * taken from "button_name".
 */
package ru.oblerel.app.PersonalAccount.data;

import com.google.gson.annotations.SerializedName;

public class PromocodeActivationResponse {

    private String status;

    /**
     * Success means exactly "successful"; null or any other text gives false.
     */
    public Boolean getStatus() {
        return status == null ? false : status.equals("successful");
    }

    public String getStringStatus() {
        return status;
    }

    private String message;

    public String getMessage() {
        return message == null ? "" : message;
    }

    @SerializedName("button_name")
    private String buttonName;

    public String getButtonName() {
        return buttonName;
    }

}
