package ru.oblerel.app;

import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import backend.Backend;
import backend.NewsApi;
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
        freshProcess();
        return new App(System.out).launch();
    }

    /**
     * The shop as a new process holds it: Shop and ShopDB are one instance a process (made by the Application),
     * and each test starts a new app; call it before launching.
     */
    public static void newShopProcess() throws ReflectiveOperationException {
        ru.renteno.app.mobileshop.ShopConfig config = ru.renteno.app.mobileshop.Shop.getInstance().getShopConfig();
        for (Class<?> c : new Class<?>[]{ru.renteno.app.mobileshop.Shop.class, ru.renteno.app.mobileshop.ShopDB.class}) {
            java.lang.reflect.Field instance = c.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ru.renteno.app.mobileshop.Shop.createInstance(App.application(), config);
    }

    /**
     * The app's settings as a new process reads them: Preferences keeps the settings store of the first app that
     * asked (one a process), and each test starts a new app with its own store; call it before launching.
     */
    public static void newSettingsProcess() throws ReflectiveOperationException {
        java.lang.reflect.Field instance = Preferences.class.getDeclaredField("preferences");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Each test is a new start of the app's process: the one-a-process objects that an earlier test's app made (the
     * settings, the post database's helper, the shop and its database, the glossary, the task manager) are let go,
     * so this test's app makes its own from its own (new) storage.
     */
    private static void freshProcess() {
        try {
            for (Class<?> c : new Class<?>[]{ru.oblerel.app.glossary.Glossary.class,
                    by.fentaria.libs.async.AsyncTaskManager.class}) {
                java.lang.reflect.Field f = c.getDeclaredField("sInstance");
                f.setAccessible(true);
                f.set(null, null);
            }
            newSettingsProcess();
            newShopProcess();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.j256.ormlite.android.apptools.OpenHelperManager.setHelper(null);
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

    /**
     * Takes steps while the backend answers the requests to path only after ms, as a slow server does: a step taken
     * meanwhile (turning the device, leaving the app) meets the request still running.
     */
    @SuppressWarnings("unchecked")
    public static void slowly(String path, long ms, Runnable steps) {
        try {
            java.lang.reflect.Field routes = Backend.class.getDeclaredField("routes");
            routes.setAccessible(true);
            backend.Handler answer = ((java.util.Map<String, backend.Handler>) routes.get(Backend.get())).get(path);
            Backend.get().route(path, request -> {
                Thread.sleep(ms);
                return answer.handle(request);
            });
            try {
                steps.run();
            } finally {
                Backend.get().route(path, answer);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether each shown text under v reads whole: no line cut off below it, no word broken across two lines. */
    public static boolean textsWhole(View v) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getLayout() != null) {
            TextView t = (TextView) v;
            Layout l = t.getLayout();
            CharSequence s = l.getText();
            if (l.getHeight() > t.getHeight() - t.getCompoundPaddingTop() - t.getCompoundPaddingBottom()) return false;
            for (int i = 0; i + 1 < l.getLineCount(); i++) {
                int end = l.getLineEnd(i);
                if (Character.isLetter(s.charAt(end - 1)) && Character.isLetter(s.charAt(end))) return false;
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (!textsWhole(((ViewGroup) v).getChildAt(i))) return false;
        }
        return true;
    }

    /**
     * The app started on the newest post of the feed, whose text holds a link to url (as the editors put in-app
     * links into posts); the post is on the server only while the app loads it.
     */
    public static App launchOnPostWithLink(String url) {
        Backend.start();
        JsonObject post = NewsApi.post(1).deepCopy();
        post.addProperty("nid", 9001);
        post.addProperty("title", "Новость со ссылкой");
        post.addProperty("body", "<p><a href=\"" + url + "\">Перейти</a></p>");
        post.addProperty("create", NewsApi.POSTS.get(0).get("create").getAsLong() + 60);
        NewsApi.POSTS.add(0, post);
        try {
            App app = launch();
            app.tap("Новость со ссылкой");
            return app;
        } finally {
            NewsApi.POSTS.remove(post);
        }
    }
}
