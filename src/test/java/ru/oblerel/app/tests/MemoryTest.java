/*
 * Plays the short-term memory test through, with a device rotation on the instruction page and
 * another on the result page. Nine of the twelve numbers shown are typed back, and the test checks
 * the percentage, its level, the saved and posted value, and that rotating posts nothing extra. It
 * then shares the result to two fake apps registered with the shadow package manager, checking
 * that VK gets the shortened text without an attached image while the other app gets the full text
 * and an image file. Finally it reopens the result from the start screen.
 */
package ru.oblerel.app.tests;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.List;

import backend.Backend;
import backend.Request;
import ru.oblerel.app.R;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.tests.memory.MemoryData;
import ru.oblerel.app.tests.memory.MemoryResultActivity;
import ru.oblerel.app.tests.memory.MemoryStartActivity;
import ru.oblerel.app.utils.MyApplication;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemoryTest {
    /** 9 of the 12 numbers typed back: 75%, "high"; saved, posted once (also when the device turns), shown again from the start screen; shared. */
    @Test
    public void nineOfTwelveNumbersScoreSeventyFivePercent() {
        App app = TestSupport.launch();
        int sent = Backend.get().received("/api/v34/tests/short_term_memory").size(); // posts of earlier tests in this JVM
        app.open(new Intent(App.application(), MemoryStartActivity.class));
        app.tap("Начать тест");
        app.rotate(); // the restored instruction page still leads to the numbers
        app.tap("Далее");
        // Cloning keeps the expected numbers fixed as they were when the grid showed them.
        String[] numbers = MemoryData.getItems().clone();
        assertEquals(12, ((GridView) app.find("gridview")).getAdapter().getCount());
        // The first grid cell must show the first expected number, tying the grid to MemoryData.
        assertEquals(numbers[0], ((TextView) ((GridView) app.find("gridview")).getChildAt(0)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(21)); // the numbers are shown for 21 s
        // Idling the main looper past the display time lets the queued switch to the answer grid
        // run; settle then lets the new grid lay out.
        app.settle();
        GridView answers = (GridView) app.find("gridview");
        // The last three cells get "00", which is wrong, so 9 of 12 are right: 9 / 12 = 75%.
        for (int i = 0; i < 12; i++) ((EditText) answers.getChildAt(i)).setText(i < 9 ? numbers[i] : "00");
        app.tap("Завершить тест");

        assertEquals(MemoryResultActivity.class, app.top().getClass());
        assertEquals("75%", text(app, R.id.memory_result_textview));
        assertEquals("ВЫСОКИЙ", text(app, R.id.memory_learn_textView));
        // The value is saved as a string without the percent sign.
        assertEquals("75", MyApplication.getAppSharedPreferences().getString("memory_test_result", null));
        List<Request> posts = Backend.get().received("/api/v34/tests/short_term_memory");
        assertEquals(sent + 1, posts.size());
        assertEquals("75", posts.get(sent).param("result"));
        app.tap("ОК"); // the "results saved" notice
        app.rotate(); // the recreated result screen doesn't post the result again
        assertEquals("75%", text(app, R.id.memory_result_textview));
        assertEquals(sent + 1, Backend.get().received("/api/v34/tests/short_term_memory").size());

        // sharing: VK gets the text without the bracketed part, another app the text and the picture file
        addShareTarget("com.vkontakte.android", "ВКонтакте");
        // Both targets answer a plain-text ACTION_SEND, so the share chooser lists them by these
        // labels.
        addShareTarget("com.example.mail", "Почта");
        app.tap("Поделиться результатом");
        app.tap("ВКонтакте");
        // app.outside collects intents sent out of the app, so the last entry is the one just
        // fired.
        Intent vk = app.outside.get(app.outside.size() - 1);
        assertEquals("com.vkontakte.android", vk.getPackage());
        String text = vk.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Мои результаты в  ТЕСТ ПАМЯТИ  - 75%"));
        assertFalse(text, text.contains("(") || vk.hasExtra(Intent.EXTRA_STREAM));
        app.tap("Поделиться результатом");
        app.tap("Почта");
        Intent mail = app.outside.get(app.outside.size() - 1);
        assertEquals("com.example.mail", mail.getPackage());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("(определение объема"));
        Uri image = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(image);
        // The attached picture must exist as a non-empty file.
        assertTrue(new File(image.getPath()).length() > 0);

        app.back();
        assertEquals(MemoryStartActivity.class, app.top().getClass());
        app.tap("resultButton");
        assertEquals("75%", text(app, R.id.memory_result_textview));
        // Reopening from the start screen reads the saved result, so the post count stays at one.
        assertEquals(sent + 1, Backend.get().received("/api/v34/tests/short_term_memory").size());
    }

    /** Another app that takes shared text, as if installed on the device. */
    private static void addShareTarget(String packageName, String label) {
        // ResolveInfo is filled by hand: package, activity name, application info and a fixed
        // label that the chooser shows instead of a looked-up name.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".ShareActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = label;
        shadowOf(App.application().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    private static String text(App app, int id) {
        // Finds the view by resource id in the top activity, not by the name lookup app.find uses.
        return ((TextView) app.top().findViewById(id)).getText().toString();
    }
}
