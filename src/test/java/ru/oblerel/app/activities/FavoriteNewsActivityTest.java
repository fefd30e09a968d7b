/*
 * Signs in, then sets that user's favourites in NewsApi to posts 2 and 5. It opens favourites from
 * the news menu and checks that only those titles are listed. Tapping one must open
 * PostShowSwipeActivity flagged as a favourite.
 */
package ru.oblerel.app.activities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import backend.Accounts;
import backend.NewsApi;
import ru.oblerel.app.TestSupport;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavoriteNewsActivityTest {
    /** News menu → favourites lists the posts the server keeps as the user's favourites; a tap opens them as favourites. */
    @Test
    public void listsTheUsersFavourites() {
        App app = TestSupport.launchSignedIn();
        String uid = Accounts.byEmail(TestSupport.EMAIL).uid;
        // put returns the set it replaced, kept so the finally block can restore the shared static
        // map for other tests.
        Set<Integer> kept = NewsApi.FAVORITES.put(uid, new LinkedHashSet<>(Arrays.asList(2, 5)));
        try {
            app.menu("action_favorite");
            assertEquals(FavoriteNewsActivity.class, app.top().getClass());
            String screen = app.screen();
            assertTrue(screen, screen.contains("Запущен новый спутник связи"));
            assertTrue(screen, screen.contains("Облачные сервисы подешевели"));
            // A post outside the set must not be listed.
            assertFalse(screen, screen.contains("Новый язык программирования набирает популярность"));
            app.tap("Облачные сервисы подешевели");
            assertEquals(PostShowSwipeActivity.class, app.top().getClass());
            // The false default makes a missing extra fail the assertion.
            assertTrue(app.top().getIntent().getBooleanExtra("is_favorite", false));
        } finally {
            // With no earlier set the key is removed rather than mapped to null.
            if (kept == null) NewsApi.FAVORITES.remove(uid);
            else NewsApi.FAVORITES.put(uid, kept);
        }
    }
}
