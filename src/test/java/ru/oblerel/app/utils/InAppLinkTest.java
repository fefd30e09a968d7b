package ru.oblerel.app.utils;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.oblerel.app.R;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.activities.DialogActivity;
import ru.oblerel.app.activities.PostShowSwipeActivity;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InAppLinkTest {
    private static final String DIALOG = Constants.IN_APP_HOST
            + "?android=ru.oblerel.app.activities.DialogActivity&data1=%3Cb%3E%D0%A2%D0%B5%D0%BA%D1%81%D1%82%3C%2Fb%3E&data2=%D0%97%D0%B0%D0%B3%D0%BE%D0%BB%D0%BE%D0%B2%D0%BE%D0%BA";

    /** An in-app link in a post opens the activity it names with its data: the dialog with its title and HTML text. */
    @Test
    public void linkInPostOpensItsActivity() {
        App app = TestSupport.launchOnPostWithLink(DIALOG);
        app.follow(DIALOG);
        assertEquals(DialogActivity.class, app.top().getClass());
        String screen = app.screen();
        assertTrue(screen, screen.contains("\"Заголовок\""));
        assertTrue(screen, screen.contains("\"Текст\""));
        // closing the dialog closes its screen
        app.back();
        assertEquals(PostShowSwipeActivity.class, app.top().getClass());
    }

    /** A link for a newer app, or naming an activity this app lacks, asks to update instead. */
    @Test
    public void linkTheAppCannotOpenAsksForUpdate() {
        String newer = DIALOG + "&android_version=" + (MyApplication.getVersionApp() + 1);
        App app = TestSupport.launchOnPostWithLink(newer);
        app.follow(newer);
        assertEquals(PostShowSwipeActivity.class, app.top().getClass());
        assertTrue(app.screen(), app.screen().contains("Необходимо обновить приложение"));
        app.tap("dialog_no");
        String unknown = Constants.IN_APP_HOST + "?android=ru.oblerel.app.activities.NoSuchActivity";
        app.follow(unknown);
        assertEquals(PostShowSwipeActivity.class, app.top().getClass());
        assertTrue(app.screen(), app.screen().contains("Необходимо обновить приложение"));
    }
}
