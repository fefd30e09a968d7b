/*
 * Exposes only a status string; getStatus is true just for "successful" and false for null or
 * anything else.
 */
package ru.oblerel.app.PersonalAccount.data;

import ru.oblerel.app.http.Response;

public class StatusResponse extends Response {
    private String status;

    public Boolean getStatus() {
        return status == null ? false : status.equals("successful");
    }

    public String getStringStatus() {
        return status;
    }
}
