package ru.oblerel.app.ui;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.CoreApi;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.utils.MyApplication;
import start.App;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {
    /**
     * With a newer version on the server, a start 12 hours after the first one offers the update; "do not offer"
     * ends the prompts.
     */
    @Test
    public void offersTheNewerVersion() {
        int announced = CoreApi.version;
        CoreApi.version = MyApplication.getVersionApp() + 1;
        try {
            App app = TestSupport.launch();
            assertNull(app.dialog());
            app.back();
            hoursPass("start_time_to_update", 13);
            app = waitForDialog(TestSupport.launch());
            assertTrue(app.screen(), app.screen().contains("Доступно обновление"));
            app.tap("dialog_no");
            app.back();
            hoursPass("start_time_to_update", 13);
            assertNull(waitForDialog(TestSupport.launch()).dialog());
        } finally {
            CoreApi.version = announced;
        }
    }

    /** 72 hours after the first start the app asks for a rating; "rate" puts the next question 72 hours off. */
    @Test
    public void asksForARatingAgainOnlyAfterItsWait() {
        App app = TestSupport.launch();
        assertNull(app.dialog());
        app.back();
        hoursPass("start_time_to_evaluation", 73);
        app = TestSupport.launch();
        assertNotNull(app.dialog());
        app.tap("dialog_yes");
        app.back();
        assertNull(TestSupport.launch().dialog());
    }

    /** Time passes for a prompt's clock (the time of its last offer, kept by the app, moves back). */
    private static void hoursPass(String clock, int hours) {
        SharedPreferences sp = MyApplication.getAppSharedPreferences();
        sp.edit().putLong(clock, sp.getLong(clock, 0) - hours * 3600000L).commit();
    }

    /** The check asks the server on a thread of its own: waits a little for its answer. */
    private static App waitForDialog(App app) {
        for (int i = 0; i < 20 && app.dialog() == null; i++) app.settle(100);
        return app;
    }
}
