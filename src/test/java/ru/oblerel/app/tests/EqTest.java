/*
 * Runs the emotional-intelligence test with one fixed answer per category, then checks the saved
 * category sums, the posted fields, the result heading and the expanding category descriptions. It
 * finally reopens the result from the start screen, and the unchanged post count, measured from a
 * baseline taken before the run, shows no second post.
 */
package ru.oblerel.app.tests;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;
import backend.Request;
import ru.oblerel.app.R;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.tests.eq.ResultActivityEQ;
import ru.oblerel.app.tests.eq.StartActivityEQ;
import ru.oblerel.app.utils.MyApplication;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EqTest {
    /** Answer buttons of the five categories (statement n is in category (n - 1) % 5): +3, +2, +1, -1, -3. */
    private static final String[] BY_CATEGORY = {"button6", "button5", "button4", "button3", "button1"};

    /** Category sums 18, 12, 6, -6, -18 and total 12 ("middle"): shown, saved, posted; then shown again. */
    @Test
    public void knownAnswersGiveTheirCategoryScores() {
        App app = TestSupport.launch();
        int sent = Backend.get().received("/api/v34/tests/eq").size(); // posts of earlier tests in this JVM
        app.open(new Intent(App.application(), StartActivityEQ.class));
        app.tap("Начать тест");
        app.tap("Начать");
        // There are 30 statements, so each category gets 6 taps: 6 × 3 = 18, 6 × 2 = 12, 6 × 1 =
        // 6, 6 × −1 = −6 and 6 × −3 = −18, totalling 12.
        for (int n = 1; n <= 30; n++) app.tap(BY_CATEGORY[(n - 1) % 5]);

        assertEquals(ResultActivityEQ.class, app.top().getClass());
        // Only the five category sums are saved here; the total is not in this array.
        assertEquals("[18,12,6,-6,-18]", MyApplication.getAppSharedPreferences().getString("eq_test_score", null));
        List<Request> posts = Backend.get().received("/api/v34/tests/eq");
        assertEquals(sent + 1, posts.size());
        String[] fields = {"emotional_awareness", "manage_emotions", "self_motivation", "empathy",
                "manage_emotions_other", "integrative"};
        String[] values = {"18", "12", "6", "-6", "-18", "12"};
        // The total of 12 is posted under "integrative".
        for (int i = 0; i < fields.length; i++) assertEquals(fields[i], values[i], posts.get(sent).param(fields[i]));
        app.tap("ОК"); // the "results saved" notice
        String shown = ((TextView) app.find("textView1")).getText().toString();
        assertTrue(shown, shown.startsWith("Ваш результат: 12. Средний"));
        android.view.View empathy = app.find("Эмпатия");
        android.view.ViewGroup list = (android.view.ViewGroup) empathy.getParent();
        // The category's description is taken to be the view directly after its title in their
        // shared parent.
        TextView about = (TextView) list.getChildAt(list.indexOfChild(empathy) + 1);
        app.tap("Эмпатия");
        assertTrue(about.isShown() && about.getText().toString().startsWith("Умение понимать чувства других"));
        app.tap("Эмпатия");
        // The second tap on the same title hides the description again.
        assertFalse(about.isShown());

        app.back();
        assertEquals(StartActivityEQ.class, app.top().getClass());
        app.tap("resultButton");
        // The reopened screen must show exactly the text read before leaving.
        assertEquals(shown, ((TextView) app.find("textView1")).getText().toString());
        assertEquals(sent + 1, Backend.get().received("/api/v34/tests/eq").size());
    }
}
