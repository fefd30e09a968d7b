/*
 * Drives the creativity questionnaire end to end under Robolectric: launch, fifty taps cycling the
 * four answer buttons, then checks on the stored score array, the single backend post, the result
 * texts, and the result screen reopened from the start screen. Every post count is measured
 * against the baseline taken before the run, so posts.get(sent) is always the one this run made.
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
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.tests.creativity.ResultActivityCreativity;
import ru.oblerel.app.tests.creativity.StartActivityCreativity;
import ru.oblerel.app.utils.MyApplication;
import start.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CreativityTest {
    /**
     * Question i (0-based) counts to subscale i % 4; answering "Да" (3), "Скорее да" (2), "Скорее нет" (1), "Нет" (0)
     * by subscale gives curiosity 39, imagination 26, complexity 12, risk 0, total 77 of 150.
     */
    @Test
    public void knownAnswersGiveTheirSubscales() {
        App app = TestSupport.launch();
        int sent = Backend.get().received("/api/v34/tests/creative").size(); // posts of earlier tests in this JVM
        app.open(new Intent(App.application(), StartActivityCreativity.class));
        app.tap("Начать тест");
        app.tap("Начать");
        // The buttons repeat in order, so question i gets button 1 + i % 4. Over 50 questions the
        // remainders 0 and 1 occur 13 times each and 2 and 3 occur 12 times each, giving 13 × 3 =
        // 39, 13 × 2 = 26, 12 × 1 = 12 and 12 × 0 = 0.
        for (int i = 0; i < 50; i++) app.tap("button" + (1 + i % 4));

        assertEquals(ResultActivityCreativity.class, app.top().getClass());
        // The stored array puts the total first, then the subscales in the order curiosity,
        // imagination, complexity, risk.
        assertEquals("[77,39,26,12,0]", MyApplication.getAppSharedPreferences().getString("creativity_score", null));
        List<Request> posts = Backend.get().received("/api/v34/tests/creative");
        assertEquals(sent + 1, posts.size());
        String[] fields = {"score", "curiosity", "imagination", "complexity", "risk"};
        String[] values = {"77", "39", "26", "12", "0"};
        // The field name is the assertion message, so a failure names the mismatched field.
        for (int i = 0; i < fields.length; i++) assertEquals(fields[i], values[i], posts.get(sent).param(fields[i]));
        app.tap("ОК"); // the "results saved" notice
        String[] shown = {"Креативность: 77 из 150, средний уровень.", "Любознательность: 39 из 39, высокий уровень.",
                "Воображение: 26 из 39, высокий уровень.", "Сложность: 12 из 36, средний уровень.",
                "Склонность к риску: 0 из 36, низкий уровень."};
        String[] ids = {"cr_total_items", "cr_curiosity_items", "cr_imagination_items", "cr_complexity_items", "cr_risk_items"};
        // The maxima follow from the answer counts: 13 × 3 = 39 for the first two subscales, 12 ×
        // 3 = 36 for the last two, 150 in all.
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], ((TextView) app.find(ids[i])).getText().toString());

        app.back();
        assertEquals(StartActivityCreativity.class, app.top().getClass());
        app.tap("resultButton");
        assertEquals("77", ((TextView) app.find("cr_resultTextView0")).getText().toString());
        assertEquals(shown[4], ((TextView) app.find("cr_risk_items")).getText().toString());
        // An unchanged count shows that reopening the result through resultButton reads the saved
        // score and does not post again.
        assertEquals(sent + 1, Backend.get().received("/api/v34/tests/creative").size());
    }
}
