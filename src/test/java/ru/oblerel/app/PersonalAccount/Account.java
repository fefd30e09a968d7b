package ru.oblerel.app.PersonalAccount;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Accounts;
import backend.AccountsApi;
import backend.Backend;
import start.App;

/** What the account tests share: a fresh user of their own, signed in through the app's form, and its account. */
final class Account {
    private static final AtomicInteger NEXT = new AtomicInteger();
    static final String PASSWORD = "secret12";

    final String email;
    final App app;

    private Account(String email, App app) {
        this.email = email;
        this.app = app;
    }

    /** A new confirmed user (the server's state is shared by all tests), signed in through the account button. */
    static Account signIn() {
        Backend.start();
        String email = "lk" + NEXT.incrementAndGet() + "-" + System.nanoTime() + "@oblerel.example";
        Accounts.User user = Accounts.newUser(email);
        user.passwordSha1 = AccountsApi.sha1(PASSWORD);
        user.confirmed = true;
        App app = new App(System.out).launch();
        app.tap("button_lk");
        app.type("registration_login_email", email);
        app.type("registration_login_password", PASSWORD);
        app.tap("registration_main_button_login");
        return new Account(email, app);
    }

    /** The app's account screen on one of its tabs (button id). */
    App tab(String button) {
        app.tap("button_lk");
        if (!"button_profile".equals(button)) app.tap(button);
        return app;
    }

    /** What another of the user's devices sends: a POST to the server with the user's access token. */
    void send(String path, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder("access_token=" + Accounts.byEmail(email).accessToken);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            body.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.backend.example" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        c.getResponseCode();
        c.disconnect();
    }

    /** The shown row (a list item) that holds a text view with this text. */
    static View row(App app, String text) {
        View v = app.find(text);
        while (!(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
        return v;
    }

    static String text(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View view(View root, String idName) {
        return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
    }

    static String text(App app, String idName) {
        return ((TextView) app.find(idName)).getText().toString();
    }
}
