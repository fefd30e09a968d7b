package ru.oblerel.app.tests;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Accounts;
import backend.TestsApi;
import ru.oblerel.app.PersonalAccount.activities.BonusEmptyTestActivity;
import ru.oblerel.app.PersonalAccount.activities.BonusTestActivity;
import ru.oblerel.app.R;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.activities.MainActivity;
import ru.oblerel.app.tests.iqtest.StartActivityIq;
import ru.oblerel.app.tests.jung.ResultActivity;
import ru.oblerel.app.tests.jung.StartActivityJung;
import ru.oblerel.app.tests.memory.MemoryStartActivity;
import ru.oblerel.app.utils.Constants;
import ru.oblerel.app.utils.IntentUtils;
import start.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TestsFromAccountTest {
    /**
     * Account → points → tests: with no test points the empty screen leads to the IQ test; a test reached by an in-app
     * link and passed while signed in is kept for the user, earns its points, and the list then offers the others.
     */
    @Test
    public void bonusScreensOpenTheTests() {
        App app = TestSupport.launchSignedIn();
        app.tap("button_lk");
        app.tap("button_bonus");
        tapCategory(app, "Тесты");
        assertEquals(BonusEmptyTestActivity.class, app.top().getClass());
        app.tap("ПРОЙТИ ТЕСТ");
        assertEquals(StartActivityIq.class, app.top().getClass());

        IntentUtils.createInAppIntent(app.top(), Constants.IN_APP_HOST + "test?android=" + StartActivityJung.class.getName());
        app.settle();
        assertEquals(StartActivityJung.class, app.top().getClass());
        app.tap("Начать тест");
        for (int n = 0; n < 20; n++) app.tap("button1");
        assertEquals(ResultActivity.class, app.top().getClass());
        app.tap("ОК"); // the "results saved" notice
        assertEquals(50, TestsApi.result(Accounts.byEmail(TestSupport.EMAIL).uid, "ung").get("score").getAsInt());

        while (app.top().getClass() != MainActivity.class) app.back();
        app.tap("button_lk");
        app.tap("button_bonus");
        tapCategory(app, "Тесты");
        assertEquals(BonusTestActivity.class, app.top().getClass());
        assertEquals("20", ((TextView) app.find("points_sum")).getText().toString());
        View jung = row(app.find("Тест Юнга"));
        assertEquals("20", ((TextView) jung.findViewById(R.id.bonus_points)).getText().toString());
        row(app.find("Кратковременная память")).findViewById(R.id.bonus_points).performClick();
        app.settle();
        assertEquals(MemoryStartActivity.class, app.top().getClass());
    }

    /** Taps the button of a bonus category's row. */
    private static void tapCategory(App app, String name) {
        row(app.find(name)).findViewById(R.id.bonus_button).performClick();
        app.settle();
    }

    /** The list row holding a view. */
    private static View row(View v) {
        while (!(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
        return v;
    }
}
