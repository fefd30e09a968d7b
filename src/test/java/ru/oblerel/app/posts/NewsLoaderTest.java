/*
 * Checks that the feed's loader, built from a URL template and a bundle naming a rubric, a time
 * bound and a limit, fetches from the fake backend only posts of that rubric older than the bound.
 * It also checks that those posts come newest first.
 */
package ru.oblerel.app.posts;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import backend.Backend;
import ru.oblerel.app.data.Post;
import ru.oblerel.app.posts.loader.AdvancedPostsLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsLoaderTest {
    /** The feed's loader asks the server for one rubric's page older than a time, and gets just that. */
    @Test
    public void olderPageOfARubricComesFromTheServer() {
        // Started first, because loadInBackground below makes its request right away on this
        // thread.
        Backend.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        long before = 1766000000L - 10 * 3600;
        // The bound is 1766000000 minus 36000, and the limit of 3 is what the size check below
        // expects.
        AdvancedPostsLoader loader = new AdvancedPostsLoader(activity, AdvancedPostsLoader.createBundle(
                "http://api.newsportal.example/api/v33/news/%s?created_before=%d&limit=%d", "news_space", before, 3, 0));
        // Called directly rather than through a LoaderManager, so the result comes back on the
        // test thread.
        ArrayList<Post> posts = loader.loadInBackground();
        assertEquals(3, posts.size());
        for (Post post : posts) {
            assertEquals("news_space", post.getType());
            assertTrue(post.getCreate() < before);
        }
        assertTrue(posts.get(0).getCreate() > posts.get(1).getCreate());
    }
}
