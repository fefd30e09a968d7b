/*
 * Interface with three methods: next, getCurentPage and end.
 */
package ru.renteno.app.tests.sharedlibrary;

public interface TestConnectToActivity {
    void next();
    int getCurentPage();
    void end();
}
