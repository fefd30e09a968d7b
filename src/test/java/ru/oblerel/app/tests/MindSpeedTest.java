/*
 * Fills in the missing letters of the 40 words of the thinking-speed test page by page, with 25
 * right, one wrong and the rest blank. It then checks the word count, the level text and the
 * single backend post, counted from a baseline taken before the run.
 */
package ru.oblerel.app.tests;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;
import backend.Request;
import ru.oblerel.app.R;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.tests.mindspeed.MindSpeedResultActivity;
import ru.oblerel.app.tests.mindspeed.MindSpeedStartActivity;
import start.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MindSpeedTest {
    /** The missing letters of the 40 words, in page order. */
    private static final String[] ANSWERS = {"Е", "О", "О", "О", "Е", "У", "Е", "А", "У", "Е", "ОК", "БУ", "АТ", "ЕН",
            "ОТ", "УР", "СА", "ИЖ", "ИЖ", "УЬ", "ВН", "НГ", "ВР", "РШ", "РВ", "РЖ", "ВР", "РБ", "ЛВ", "ЧЛ", "ВТС", "УТР",
            "ЧТЛ", "ПЛС", "ТНИ", "ЕНЛ", "АУТ", "РСС", "ЛПТ", "ОТР"};

    /** 25 words filled in right (one of them in lower case), one wrong, the rest left blank: 25 words, "medium". */
    @Test
    public void twentyFiveWordsGiveAMediumSpeed() {
        App app = TestSupport.launch();
        int sent = Backend.get().received("/api/v34/tests/mindspeed").size(); // posts of earlier tests in this JVM
        app.open(new Intent(App.application(), MindSpeedStartActivity.class));
        app.tap("Начать тест");
        app.tap("Начать");
        for (int page = 0; page < 40; page++) {
            assertEquals((page + 1) + " / 40", ((TextView) app.find("page_number")).getText().toString());
            // Pages 0–24 get their right letters, page 25 gets "ЯЯ", and later pages stay blank.
            String answer = page < 25 ? ANSWERS[page] : page == 25 ? "ЯЯ" : "";
            // Page 3's answer is lower-cased, so it counts only if the app ignores case.
            if (page == 3) answer = answer.toLowerCase();
            LinearLayout word = (LinearLayout) app.find("word_layout");
            for (int i = 0, k = 0; i < word.getChildCount() && k < answer.length(); i++) {
                EditText letter = (EditText) word.getChildAt(i);
                // Only empty cells take letters, and k advances only when one is filled, so the
                // answer's letters go into the gaps left to right; an empty answer fills nothing.
                if (letter.getText().length() == 0) letter.setText(answer.substring(k, ++k));
            }
            app.tap("next_button");
        }

        assertEquals(MindSpeedResultActivity.class, app.top().getClass());
        app.tap("ОК"); // the "results saved" notice
        // Only the 25 right pages count; the wrong and blank pages add nothing.
        assertEquals("25 слов", ((TextView) app.find("mindspeed_result_textview")).getText().toString());
        assertEquals("Быстрота вашего мышления — средняя.",
                ((TextView) app.find("mindspeed_learn_textView")).getText().toString());
        List<Request> posts = Backend.get().received("/api/v34/tests/mindspeed");
        assertEquals(sent + 1, posts.size());
        assertEquals("25", posts.get(sent).param("result"));
    }
}
