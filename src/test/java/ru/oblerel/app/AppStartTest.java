/*
 * Launches the app through TestSupport and checks the first screen. MainActivity must be on top
 * with its current section set to news, and a headline from the server's feed must appear in the
 * rendered text.
 */
package ru.oblerel.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.oblerel.app.activities.MainActivity;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /** The launcher opens on the news section, with the newest posts from the server. */
    @Test
    public void startsOnTheNewsFeed() {
        App app = TestSupport.launch();
        assertEquals(MainActivity.class, app.top().getClass());
        assertEquals("news", ((MainActivity) app.top()).currentType);
        assertTrue(app.screen(), app.screen().contains("Новый язык программирования набирает популярность"));
    }
}
