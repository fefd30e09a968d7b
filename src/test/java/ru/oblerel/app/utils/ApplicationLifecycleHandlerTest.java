package ru.oblerel.app.utils;

import android.content.ComponentCallbacks2;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.NewsApi;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.data.Post;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplicationLifecycleHandlerTest {
    /**
     * When the app comes to the foreground it asks the server what changed in the news and keeps the changes (here
     * an old post the feed's first page does not load).
     */
    @Test
    public void foregroundRefreshesTheNewsCache() {
        Backend.start();
        // the app's window was hidden before (a new process starts in the background too)
        App.application().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        JsonObject post = NewsApi.post(24);
        String title = post.get("title").getAsString();
        int before = Backend.get().received("/api/v33/news_cache").size();
        post.addProperty("title", "Фитнес-браслет работает месяц без зарядки");
        NewsApi.CHANGED.put(24, System.currentTimeMillis() + 3600000L);
        try {
            App app = TestSupport.launch();
            // the refresh runs on the handler's own scheduler thread
            for (int i = 0; i < 100 && !"Фитнес-браслет работает месяц без зарядки".equals(title(24)); i++) app.settle(100);
            assertTrue(Backend.get().received("/api/v33/news_cache").size() > before);
            assertEquals("Фитнес-браслет работает месяц без зарядки", title(24));
        } finally {
            NewsApi.CHANGED.remove(24);
            post.addProperty("title", title);
        }
    }

    private static String title(int nid) {
        Post post = Database.getInstance().getPostByNid(nid);
        return post == null ? null : post.getTitle();
    }
}
