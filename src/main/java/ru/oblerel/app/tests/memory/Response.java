/*
 * Gson target for the statistics reply; getStatus is true only when status equals "successful".
 */
package ru.oblerel.app.tests.memory;

public class Response {

    private String status;

    public Boolean getStatus() {
        return status.equals("successful");
    }

}
