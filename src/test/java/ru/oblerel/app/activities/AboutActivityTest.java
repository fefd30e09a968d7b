/*
 * Opens the about screen from settings and checks its version text and a hidden logo-tap counter.
 * After 19 clicks there is no dialog; the 20th opens one whose message lists the package and the
 * signed-in user's access token.
 */
package ru.oblerel.app.activities;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.oblerel.app.TestSupport;
import ru.renteno.app.mobileshop.objects.User;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /** Settings → about shows the version; twenty taps on the logo show the device's ids. */
    @Test
    public void showsVersionAndIds() {
        App app = TestSupport.launch();
        app.tap("button_settings");
        app.tap("О приложении");
        assertEquals(AboutActivity.class, app.top().getClass());
        // The escaped quotes make the match cover the whole shown text, not part of a longer one.
        assertTrue(app.screen(), app.screen().contains("\"Версия 1.0 1\""));
        // performClick skips settling between clicks; settle then runs the queued work, so the
        // null-dialog check really follows all 19 clicks.
        for (int i = 0; i < 19; i++) app.find("imageView1").performClick();
        app.settle();
        assertNull(app.dialog());
        // The twentieth tap is the one that opens the dialog.
        app.tap("imageView1");
        String screen = ((TextView) app.find("message")).getText().toString();
        assertTrue(screen, screen.contains("package:       ru.oblerel.app"));
        assertTrue(screen, screen.contains("access_token:  " + User.getAccessToken()));
    }
}
