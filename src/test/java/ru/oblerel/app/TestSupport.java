package ru.oblerel.app;

import backend.Backend;
import start.App;

/** What several tests do first: start the backend stand-in and the app, and sign in through the app's own screen. */
public final class TestSupport {
    public static final String EMAIL = "demo@oblerel.example";
    public static final String PASSWORD = "demo1234";

    private TestSupport() {
    }

    /** The app started at its launcher, with the backend stand-in running. */
    public static App launch() {
        Backend.start();
        return new App(System.out).launch();
    }

    /** The app started and signed in through the account button and the sign-in form. */
    public static App launchSignedIn() {
        App app = launch();
        app.tap("button_lk");
        app.type("registration_login_email", EMAIL);
        app.type("registration_login_password", PASSWORD);
        app.tap("registration_main_button_login");
        return app;
    }
}
