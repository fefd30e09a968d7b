/*
 * Answers the 120 IQ questions through the real screens, ten right, one wrong and the rest
 * skipped, and checks the saved and posted score, the list of other results, and the result
 * reopened from the start screen without a second post. The answer helper picks the input path by
 * question type: radio button plus next, typed text with the keyboard's next action, or a bare
 * skip.
 */
package ru.oblerel.app.tests;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;
import backend.Request;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.tests.iqtest.ResultActivityIq;
import ru.oblerel.app.tests.iqtest.StartActivityIq;
import ru.oblerel.app.utils.MyApplication;
import ru.renteno.app.iqtest.Data;
import ru.renteno.app.iqtest.ObjectIq;
import start.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IqTest {
    /**
     * The first 10 of the 120 questions answered right (buttons, text in lower case with spaces, the keyboard's
     * "next"), one wrong, the rest skipped: (10 - 6) * 70/26 + 90 = 100; shown among the others' results.
     */
    @Test
    public void tenRightAnswersScoreOneHundred() {
        App app = TestSupport.launch();
        int sent = Backend.get().received("/api/v34/tests/iq").size(); // posts of earlier tests in this JVM
        app.open(new Intent(App.application(), StartActivityIq.class));
        app.tap("Начать тест");
        ObjectIq[] questions = Data.getIqObjects();
        assertEquals(120, questions.length);
        // A right answer may hold alternatives joined by '&', and only the first is entered.
        // Question index 10 gets "9", and null from index 11 on means skip.
        for (int i = 0; i < 120; i++) answer(app, questions[i], i < 10 ? questions[i].getRightAnswer().split("&")[0] : i == 10 ? "9" : null);

        assertEquals(ResultActivityIq.class, app.top().getClass());
        assertEquals(100, MyApplication.getAppSharedPreferences().getInt("iq_score", -1));
        List<Request> posts = Backend.get().received("/api/v34/tests/iq");
        assertEquals(sent + 1, posts.size());
        assertEquals("100", posts.get(sent).param("score"));
        app.tap("ОК"); // the "results saved" notice
        assertEquals("100", ((TextView) app.find("textView1")).getText().toString());
        ListView others = (ListView) app.find("iqtest__listView1");
        // The list of others' results is expected to hold exactly ten rows.
        assertEquals(10, others.getAdapter().getCount());

        app.back();
        assertEquals(StartActivityIq.class, app.top().getClass());
        app.tap("resultButton");
        assertEquals("100", ((TextView) app.find("textView1")).getText().toString());
        assertEquals(sent + 1, Backend.get().received("/api/v34/tests/iq").size());
    }

    /** Answers the shown question (null: skips it) and goes on. */
    private static void answer(App app, ObjectIq question, String answer) {
        if (answer == null) {
            app.tap("next_button");
        } else if (question.getTypeAnswer() != ObjectIq.TypeAnswer.TEXT) {
            app.tap("iqtest__radio" + answer);
            app.tap("next_button");
        } else {
            // The spaces and lower case mean the app must trim and ignore case to count this
            // answer as right.
            app.type("iqtest__editText1", " " + answer.toLowerCase() + " ");
            ((EditText) app.find("iqtest__editText1")).onEditorAction(EditorInfo.IME_ACTION_NEXT);
            // No next_button tap here, so the editor action alone must advance; settle runs the
            // work it queued.
            app.settle();
        }
    }
}
