package ru.oblerel.app.activities;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;
import backend.NewsApi;
import backend.Request;
import ru.oblerel.app.R;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.data.Post;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
    /** The portion size picked in the settings is what the feed asks the server for when it pages on. */
    @Test
    public void loadingCountSetsTheFeedsPortion() {
        App app = TestSupport.launch();
        app.tap("button_settings");
        app.tap("Новостей за одну загрузку");
        app.tap("6");
        app.back();
        assertEquals(MainActivity.class, app.top().getClass());
        int before = Backend.get().received("/api/v33/news/news").size();
        // the feed asks for more when the user reaches its last page
        for (int i = 0; i < 6 && Backend.get().received("/api/v33/news/news").size() == before; i++) {
            app.swipe("pager", "left");
        }
        List<Request> sent = Backend.get().received("/api/v33/news/news");
        assertEquals(before + 1, sent.size());
        // less what the store still held (it gives 12 at a time and holds the whole feed: 25 posts leave one)
        assertEquals(String.valueOf(6 - NewsApi.POSTS.size() % 12), sent.get(sent.size() - 1).param("limit"));
    }

    /** Turning "mark read news" off gives read posts' pictures their colours back; turning it on greys them again. */
    @Test
    public void markReadNewsGreysReadPosts() {
        App app = TestSupport.launch();
        app.settle();
        app.tap("Запущен новый спутник связи");
        app.back();
        app.tap("button_settings");
        app.tap("Выделять прочитанные новости");
        app.back();
        assertNull(image(app, "Запущен новый спутник связи").getDrawable().getColorFilter());
        app.tap("button_settings");
        app.tap("Выделять прочитанные новости");
        app.back();
        assertNotNull(image(app, "Запущен новый спутник связи").getDrawable().getColorFilter());
        assertNull(image(app, "Облачные сервисы подешевели").getDrawable().getColorFilter());
    }

    private static ImageView image(App app, String title) {
        List<View> images = new java.util.ArrayList<>();
        ru.oblerel.app.utils.UIUtils.findViewsWithId(app.top().getWindow().getDecorView(), R.id.q_imageView1, images);
        for (View v : images) {
            if (v.getTag() instanceof Post && title.equals(((Post) v.getTag()).getTitle())) return (ImageView) v;
        }
        throw new AssertionError("no picture of " + title);
    }
}
