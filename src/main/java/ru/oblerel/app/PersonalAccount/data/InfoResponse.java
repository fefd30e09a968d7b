/*
 * Holds one text info item: a name, a body, a change marker and a status, all kept as raw strings
 * with no null defaults.
 */
package ru.oblerel.app.PersonalAccount.data;

public class InfoResponse {

    private String name;
    private String body;
    private String changed;
    private String status;

    public String getName() {
        return name;
    }

    public String getBody() {
        return body;
    }

    public String getChanged() {
        return changed;
    }

    public String getStatus() {
        return status;
    }
}
