package ru.oblerel.app.registration.Utils;

/**
 * Gson reply with a status ("successful" on success) and an error message otherwise.
 */
public class RegistrationResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
