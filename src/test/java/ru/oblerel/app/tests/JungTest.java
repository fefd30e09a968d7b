package ru.oblerel.app.tests;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;
import backend.Request;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.tests.jung.ResultActivity;
import ru.oblerel.app.tests.jung.StartActivityJung;
import ru.oblerel.app.utils.MyApplication;
import start.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JungTest {
    /**
     * The first answer to all 20 questions: 10 outgoing answers, 50 points, "ambivert"; a double tap on the last
     * answer opens one result and posts once; the start screen's result button shows it again.
     */
    @Test
    public void firstAnswersGiveAnAmbivert() {
        App app = TestSupport.launch();
        int sent = Backend.get().received("/api/v34/tests/ung").size(); // posts of earlier tests in this JVM
        app.open(new Intent(App.application(), StartActivityJung.class));
        app.tap("Начать тест");
        for (int n = 1; n < 20; n++) app.tap("button1");
        View last = app.find("button1");
        last.performClick();
        last.performClick();
        app.settle();

        assertEquals(ResultActivity.class, app.top().getClass());
        assertEquals(50, MyApplication.getAppSharedPreferences().getInt("jung_test_score", -1));
        List<Request> posts = Backend.get().received("/api/v34/tests/ung");
        assertEquals(sent + 1, posts.size());
        assertEquals("50", posts.get(sent).param("score"));
        app.tap("ОК"); // the "results saved" notice
        assertEquals("Амбиверт", ((TextView) app.find("textView2")).getText().toString());

        app.back();
        assertEquals(StartActivityJung.class, app.top().getClass());
        app.tap("resultButton");
        assertEquals("Амбиверт", ((TextView) app.find("textView2")).getText().toString());
        assertEquals(sent + 1, Backend.get().received("/api/v34/tests/ung").size());
    }
}
