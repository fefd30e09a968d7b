/*
 * Runs the brain test from start to finish through the harness. It reaches the test by the link
 * the start screen shares, answers all 17 pages with the first button, and checks the percentages:
 * shown on screen, saved in preferences, and posted to the server once. A second test opens the
 * why screen and samples the centre pixel of its animated drawable before and after moving the
 * clock by one frame.
 */
package ru.oblerel.app.tests;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.List;

import backend.Backend;
import backend.Request;
import ru.oblerel.app.R;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.tests.brain.ResultActivityBrain;
import ru.oblerel.app.tests.brain.StartActivityBrain;
import ru.oblerel.app.tests.brain.WhyActivityBrain;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BrainTest {
    /** The first button on each of the 17 pages: 6 left, 11 right answers give 35% left, 65% right. */
    @Test
    public void firstAnswerOnEveryPageGivesARightBrainResult() {
        App app = TestSupport.launch();
        // Later checks compare against this count, so results posted by other tests do not matter.
        int sent = Backend.get().received("/api/v34/tests/brain").size(); // posts of earlier tests in this JVM
        app.open(new Intent(App.application(), StartActivityBrain.class));
        app.menu("share"); // the start screen shares the link that opens the test
        // The harness records intents sent out of the app; the last one is a chooser, and the
        // share intent sits inside it.
        Intent shared = app.outside.get(app.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        // The greedy pattern removes everything up to the last whitespace, so "text then link"
        // becomes just the link.
        String link = shared.getStringExtra(Intent.EXTRA_TEXT).trim().replaceAll("(?s).*\\s", "");
        app.back(); // back on the news feed, the link opens the test
        app.open(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)));
        assertEquals(StartActivityBrain.class, app.top().getClass());
        app.tap("Начать тест");
        // Each tap answers a page and moves on, so 17 taps reach the result.
        for (int page = 0; page < 17; page++) app.tap("brain_button1");

        assertEquals(ResultActivityBrain.class, app.top().getClass());
        // 6 of 17 is 35.3% and 11 of 17 is 64.7%, shown rounded as 35 and 65, which add up to 100.
        assertEquals("35%", text(app, R.id.textView1));
        assertEquals("65%", text(app, R.id.textView2));
        assertEquals(app.top().getString(R.string.brain_result_right), text(app, R.id.brain_fragment_title));
        SharedPreferences sp = app.top().getSharedPreferences("preferences", 0);
        // The default -1 tells a missing key apart from a stored zero.
        assertEquals(35, sp.getInt("ex_left", -1));
        assertEquals(65, sp.getInt("ex_right", -1));
        List<Request> posts = Backend.get().received("/api/v34/tests/brain");
        assertEquals(sent + 1, posts.size());
        // Index sent is the first request made by this run.
        assertEquals("35", posts.get(sent).param("score"));

        // back on the start screen the result button shows the saved result without posting again
        app.tap("ОК"); // the "results saved" notice
        app.back();
        assertEquals(StartActivityBrain.class, app.top().getClass());
        app.tap("resultButton");
        assertEquals("35%", text(app, R.id.textView1));
        // An unchanged count proves that showing the saved result posts nothing.
        assertEquals(sent + 1, Backend.get().received("/api/v34/tests/brain").size());
    }

    /** "Почему так?" on the result screen opens the why screen, which plays its two-frame GIF (500 ms a frame). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void whyScreenPlaysItsAnimation() {
        App app = TestSupport.launch();
        // This link opens the test directly, without the share step.
        app.open(new Intent(Intent.ACTION_VIEW, Uri.parse("http://tests.example/mlink/test/brain")));
        app.tap("Начать тест");
        for (int page = 0; page < 17; page++) app.tap("brain_button1");
        app.tap("ОК");
        app.tap("Почему так?");

        assertEquals(WhyActivityBrain.class, app.top().getClass());
        Drawable gif = ((ImageView) app.top().findViewById(R.id.gifView1)).getDrawable();
        // The 32 by 32 size matches the bitmap frameColour draws into.
        assertEquals(32, gif.getIntrinsicWidth());
        assertEquals(32, gif.getIntrinsicHeight());
        int first = frameColour(gif);
        // Moving the shadow clock by one frame's length should switch the drawable to its other
        // frame.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        int second = frameColour(gif);
        assertNotEquals(first, second);
        // Both samples must be one of the two frame colours, and the check above makes them
        // differ.
        assertTrue(first == 0xffe91e63 || first == 0xff1e88e5);
        assertTrue(second == 0xffe91e63 || second == 0xff1e88e5);
    }

    /**
     * Draws the current frame onto a fresh 32 by 32 bitmap and returns the colour at its centre,
     * (16, 16).
     */
    private static int frameColour(Drawable gif) {
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        gif.draw(new Canvas(bitmap));
        return bitmap.getPixel(16, 16);
    }

    private static String text(App app, int id) {
        return ((TextView) app.top().findViewById(id)).getText().toString();
    }
}
