package ru.oblerel.app.tests;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Request;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.tests.szondi.SzondiResultActivity;
import ru.oblerel.app.tests.szondi.SzondiStartActivity;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SzondiTest {
    private static final String[] FACTORS = {"h", "s", "e", "hy", "k", "p", "d", "m"};

    /**
     * Liked h, s and disliked e, hy in stages 1-4; liked h, k and disliked e, m in stage 5; liked h, k and disliked
     * p, m in stage 6: the key hp sp em hym kp p0 d0 mm, leading factor h_plus (m's two dislikes need the stage-6 flip).
     */
    @Test
    public void knownPicksGiveTheirKey() {
        App app = TestSupport.launch();
        int sent = Backend.get().received("/api/v34/tests/sondi").size(); // posts of earlier tests in this JVM
        app.open(new Intent(App.application(), SzondiStartActivity.class));
        app.tap("Начать тест");
        app.tap("Начать");
        for (int stage = 1; stage <= 6; stage++) {
            String[] picks = stage <= 4 ? new String[]{"h", "s", "e", "hy"}
                    : stage == 5 ? new String[]{"h", "k", "e", "m"} : new String[]{"h", "k", "p", "m"};
            for (String factor : picks) pick(app, stage, factor);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the stage's last portrait stays a moment
            app.settle();
        }

        assertEquals(SzondiResultActivity.class, app.top().getClass());
        String[] key = {"hp", "sp", "em", "hym", "kp", "p0", "d0", "mm", "h_plus"};
        String shown = ((TextView) app.top().findViewById(ru.oblerel.app.R.id.resultTextView)).getText().toString();
        for (String name : new String[]{"hpsp", "emhym", "kpp0", "d0mm", "h_plus", "title_5"}) {
            assertTrue(name, shown.contains(string(app.top(), name)));
        }
        android.content.SharedPreferences saved = app.top().getSharedPreferences("preferencename", 0);
        assertEquals(9, saved.getInt("key_size", 0));
        for (int i = 0; i < 9; i++) assertEquals(key[i], saved.getString("key_" + i, null));
        List<Request> posts = Backend.get().received("/api/v34/tests/sondi");
        assertEquals(sent + 1, posts.size());
        for (int i = 0; i < 8; i++) assertEquals(key[i], posts.get(sent).param(FACTORS[i]));
        assertEquals("h_plus", posts.get(sent).param("max_factor"));
        app.tap("ОК"); // the "results saved" notice

        app.back();
        assertEquals(SzondiStartActivity.class, app.top().getClass());
        app.tap("resultBttn");
        assertEquals(shown, ((TextView) app.top().findViewById(ru.oblerel.app.R.id.resultTextView)).getText().toString());
        assertEquals(sent + 1, Backend.get().received("/api/v34/tests/sondi").size());
    }

    /** Taps the shown portrait of that factor (its picture is face_stage_S_factor_F). */
    private static void pick(App app, int stage, String factor) {
        Activity a = app.top();
        String picture = "face_stage_" + stage + "_factor_" + Arrays.asList(FACTORS).indexOf(factor);
        for (int id = 1; id <= 8; id++) {
            ImageView face = a.findViewById(id);
            int res = shadowOf(face.getDrawable()).getCreatedFromResId();
            if (face.isShown() && picture.equals(a.getResources().getResourceEntryName(res))) {
                face.performClick();
                app.settle();
                return;
            }
        }
        throw new AssertionError("no portrait " + picture);
    }

    private static String string(Activity a, String name) {
        return a.getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
    }
}
