/*
 * Reaches InterviewActivity through an in-app link in a post and fills in the poll: two choices, a
 * rating, a free text. It then sends and confirms. Counts from ScreensApi are read before
 * answering so that each check expects exactly one more, whatever earlier runs left. The sending
 * thread is waited for before the results are checked.
 */
package ru.oblerel.app.activities;

import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.ScreensApi;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.utils.Constants;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InterviewActivityTest {
    /** A poll reached by an in-app link: its questions show, the answers chosen reach the server. */
    @Test
    public void sendsTheAnswers() {
        // The android parameter names the activity to open and data1 is 1; the same 1 is the first
        // argument to ScreensApi.count and texts below.
        String link = Constants.IN_APP_HOST + "?android=ru.oblerel.app.activities.InterviewActivity&data1=1";
        // The post carrying this link is added first in the feed only while the app loads, and
        // follow opens the link from it.
        App app = TestSupport.launchOnPostWithLink(link);
        app.follow(link);
        assertEquals(InterviewActivity.class, app.top().getClass());
        assertTrue(app.screen(), app.screen().contains("Опрос читателей"));
        // SENT grows by one for each submission, so this snapshot lets the check below require
        // exactly one.
        int before = ScreensApi.SENT.size();
        int weekly = ScreensApi.count(1, 11, 113), space = ScreensApi.count(1, 12, 122), four = ScreensApi.count(1, 13, 134);
        app.tap("Раз в неделю");
        app.tap("Космос");
        ((RatingBar) app.find("ratingBar1")).setRating(4);
        app.type("editText1", "Больше новостей о космосе");
        app.tap("Отправить");
        // the sections' questions are left open: the app asks before sending
        app.tap("button1");
        // the answers go out on a thread of their own
        for (int i = 0; i < 100 && ScreensApi.SENT.size() == before; i++) app.settle(100);
        // Exactly one submission arrived after the wait.
        assertEquals(before + 1, ScreensApi.SENT.size());
        assertEquals(weekly + 1, ScreensApi.count(1, 11, 113));
        assertEquals(space + 1, ScreensApi.count(1, 12, 122));
        assertEquals(four + 1, ScreensApi.count(1, 13, 134));
        // The typed text must be among the texts recorded for that question.
        assertTrue(ScreensApi.texts(1, 15).contains("Больше новостей о космосе"));
        assertEquals("Спасибо! Ваши ответы отправлены", ShadowToast.getTextOfLatestToast());
        // After sending, the poll closes back to the post it was opened from.
        assertEquals(PostShowSwipeActivity.class, app.top().getClass());
    }
}
