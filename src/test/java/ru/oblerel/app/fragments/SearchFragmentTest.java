package ru.oblerel.app.fragments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;
import backend.Request;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.activities.PostOneActivity;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    /**
     * A Russian query from the news menu finds its posts from its first page (not the previous query's), pages on
     * by 10 till the last one, and opens a result.
     */
    @Test
    public void searchPagesToTheEnd() {
        App app = TestSupport.launch();
        app.menu("action_search");
        app.tap("action_search");
        app.type("search_src_text", "бабочек");
        app.enter("search_src_text");
        assertTrue(app.screen(), app.screen().contains("Открыт новый вид бабочек"));
        int before = Backend.get().received("/api/v33/news/search").size();
        app.type("search_src_text", "корреспондента");
        app.enter("search_src_text");
        assertTrue(app.screen(), app.screen().contains("Новый язык программирования набирает популярность"));
        for (int i = 0; i < 6; i++) app.swipe("pager", "left");
        // all 24 posts hold the word: pages of 10, 10 and 4, then no more requests
        List<Request> sent = Backend.get().received("/api/v33/news/search");
        assertEquals(3, sent.size() - before);
        assertEquals("корреспондента", sent.get(sent.size() - 1).param("query"));
        assertTrue(app.screen(), app.screen().contains("Фитнес-браслет с долгой автономностью"));
        app.tap("Фитнес-браслет с долгой автономностью");
        assertEquals(PostOneActivity.class, app.top().getClass());
        assertEquals("корреспондента", app.top().getIntent().getStringExtra("search_text"));
    }
}
