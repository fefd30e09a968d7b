/*
 * Defines two public string constants for shared registration-state keys.
 */
package ru.oblerel.app.gcm;

public class QuickstartPreferences {


    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
