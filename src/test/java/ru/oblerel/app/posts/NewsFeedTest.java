package ru.oblerel.app.posts;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.NewsApi;
import backend.Request;
import ru.oblerel.app.R;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.activities.FavoriteNewsActivity;
import ru.oblerel.app.activities.MainActivity;
import ru.oblerel.app.activities.PostShowSwipeActivity;
import ru.oblerel.app.adapters.FeedPostPagerAdapter;
import ru.oblerel.app.data.Post;
import ru.oblerel.app.utils.UIUtils;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {
    /** A pick in the action bar's rubric drop-down shows that rubric's posts, fetched from the server. */
    @Test
    public void rubricPickShowsThatRubric() {
        App app = TestSupport.launch();
        app.tap("custom_menu_item");
        app.tap("Космос");
        assertEquals("news_space", ((MainActivity) app.top()).currentType);
        assertEquals("Космос", ((TextView) app.find("custom_menu_text")).getText().toString());
        String screen = app.screen();
        assertTrue(screen, screen.contains("Марсоход прислал новые снимки"));
        // the rubric's newest post, stored at the first launch that fetched the whole feed
        assertTrue(screen, screen.contains("Запущен новый спутник связи"));
        assertFalse(screen, screen.contains("Новый язык программирования набирает популярность"));
        assertFalse(Backend.get().received("/api/v33/news/news_space").isEmpty());
    }

    /**
     * Swiping to the feed's last page loads the next older posts (stored ones, then the server's), and the next page
     * shows them, till the feed's end: its last part page shows, and every post has been on a page.
     */
    @Test
    public void pagingLoadsOlderPostsToTheEnd() {
        App app = TestSupport.launch();
        ViewPager pager = ((PullToRefreshViewPager) app.find("pager")).getRefreshableView();
        int pages = pager.getAdapter().getCount();
        StringBuilder seen = new StringBuilder(app.screen()).append(app.swipe("pager", "left").screen());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getAdapter().getCount() > pages);
        for (int i = 0; i < 5; i++) seen.append(app.swipe("pager", "left").screen());
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
        assertTrue(((FeedPostPagerAdapter) pager.getAdapter()).isTheEnd());
        for (com.google.gson.JsonObject post : NewsApi.POSTS) {
            assertTrue(post.get("title").getAsString(), seen.toString().contains(post.get("title").getAsString()));
        }
    }

    /** Pulling the feed's first page to the right asks the server for posts newer than the newest shown, and shows them. */
    @Test
    public void pullToRefreshShowsNewerPosts() {
        App app = TestSupport.launch();
        com.google.gson.JsonObject fresh = NewsApi.post(3).deepCopy();
        fresh.addProperty("nid", 90);
        fresh.addProperty("title", "Свежая новость дня");
        fresh.addProperty("create", 1766000000L + 600);
        NewsApi.POSTS.add(0, fresh);
        try {
            app.swipe("pager", "right");
        } finally {
            NewsApi.POSTS.remove(fresh);
        }
        assertTrue(app.screen(), app.screen().contains("Свежая новость дня"));
        List<Request> sent = Backend.get().received("/api/v33/news/news");
        assertNotNull(sent.get(sent.size() - 1).param("created_after"));
    }

    /** A tap on a post opens it with its title, its body (keyword linked) and its related news. */
    @Test
    public void tapOpensThePost() {
        App app = TestSupport.launch();
        app.tap("Запущен новый спутник связи");
        assertEquals(PostShowSwipeActivity.class, app.top().getClass());
        assertEquals("Запущен новый спутник связи", ((TextView) app.find("full_post_title")).getText().toString());
        WebView page = ((View) app.find("full_post_title").getParent()).findViewById(R.id.full_post);
        String body = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(body, body.contains("Текст новости номер 2"));
        assertTrue(body, body.contains("спутник</a> связи"));
        app.swipe("scrollView1", "up");
        app.swipe("scrollView1", "up");
        String screen = app.screen();
        assertTrue(screen, screen.contains("Связанные новости"));
        assertTrue(screen, screen.contains("Марсоход прислал новые снимки"));
        assertTrue(screen, screen.contains("Ракета вернулась на площадку"));
    }

    /** Signed in, a post added to favourites from its screen is kept by the server and shows in favourites. */
    @Test
    public void favouriteAddShowsInFavourites() {
        App app = TestSupport.launchSignedIn();
        app.tap("Облачные сервисы подешевели");
        app.menu("favorite");
        assertFalse(Backend.get().received("/api/v34/favorites/news/add").isEmpty());
        boolean kept = false;
        for (java.util.Set<Integer> ids : NewsApi.FAVORITES.values()) kept |= ids.contains(5);
        assertTrue(kept);
        app.back();
        app.menu("action_favorite");
        assertEquals(FavoriteNewsActivity.class, app.top().getClass());
        assertTrue(app.screen(), app.screen().contains("Облачные сервисы подешевели"));
    }

    /**
     * A post read is greyed in the feed's pages built after it (from the stored read mark), and no longer once the
     * user turns the setting off.
     */
    @Test
    public void readPostsAreGreyed() throws Exception {
        TestSupport.newSettingsProcess();
        App app = TestSupport.launch();
        app.tap("Новый язык программирования набирает популярность");
        app.swipe("swipe_pager", "left");
        assertEquals("Вышел смартфон с большой батареей", ((TextView) app.find("full_post_title")).getText().toString());
        app.back();
        app.tap("custom_menu_item");
        app.tap("Гаджеты");
        assertNotNull(image(app, 4).getDrawable().getColorFilter());
        assertNull(image(app, 8).getDrawable().getColorFilter());
        app.tap("button_settings");
        app.tap("Выделять прочитанные новости");
        app.back();
        assertNull(image(app, 4).getDrawable().getColorFilter());
    }

    /**
     * A page holds pager_count (5) posts as a row of two, one wide card, a row of two; fewer posts as two rows (4),
     * a row and a card (3), a row (2), a card (1). A part page counts only at the feed's end or as its only page.
     */
    @Test
    public void pagesFollowTheirPatterns() {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        FeedPostPagerAdapter adapter = new FeedPostPagerAdapter(activity, true, "news");
        adapter.addPosts(posts(1, 3, 0), false);
        assertEquals(1, adapter.getCount());
        assertEquals("2,1", rows(adapter, activity, 0));
        adapter.addPosts(posts(4, 4, 0), false);
        assertEquals(1, adapter.getCount());
        assertEquals("2,1,2", rows(adapter, activity, 0));
        adapter.setTheEnd();
        assertEquals(2, adapter.getCount());
        assertEquals("2", rows(adapter, activity, 1));
        adapter.addPosts(posts(8, 2, 0), false);
        assertEquals("2,2", rows(adapter, activity, 1));
        adapter.addPosts(posts(10, 2, 0), false);
        assertEquals(3, adapter.getCount());
        assertEquals("1", rows(adapter, activity, 2));
    }

    /**
     * Posts with a place (an advertised position) keep it when newer posts come on top, and the paging bound
     * (the oldest create time) and the refresh bound (the newest) skip them. New posts go on top in their order.
     */
    @Test
    public void placedPostsKeepTheirPlaces() {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        FeedPostPagerAdapter adapter = new FeedPostPagerAdapter(activity, true, "news");
        List<Post> old = posts(10, 4, 0);
        old.get(3).setPosition(2);
        adapter.addPosts(old, false);
        assertEquals(1000 - 12, adapter.getMinCreateTime());
        adapter.addPosts(posts(7, 3, 0), true);
        List<Post> all = adapter.getCopyPosts();
        assertEquals(13, all.get(1).getNid());
        assertEquals(7, all.get(0).getNid());
        assertEquals(1000 - 7, adapter.getMaxCreateTime());
        assertEquals(1000 - 12, adapter.getMinCreateTime());

        // a refresh that repeats a shown post keeps the new ones above the old, in their order
        List<Post> fresh = posts(5, 2, 0);
        fresh.add(1, posts(7, 1, 0).get(0));
        adapter.addPosts(fresh, true);
        all = adapter.getCopyPosts();
        assertEquals(5, all.get(0).getNid());
        assertEquals(13, all.get(1).getNid());
        assertEquals(6, all.get(2).getNid());
        assertEquals(7, all.get(3).getNid());
    }

    /** count posts from nid first, newer first (create 1000 - nid). */
    private static List<Post> posts(int first, int count, int position) {
        List<Post> list = new ArrayList<>();
        for (int nid = first; nid < first + count; nid++) {
            list.add(new com.google.gson.Gson().fromJson("{\"nid\":" + nid + ",\"title\":\"t" + nid + "\",\"body\":\"b\",\"type\":\"news_it\",\"create\":"
                    + (1000 - nid) + ",\"position\":" + position + "}", Post.class));
        }
        return list;
    }

    /** The posts per row of a page, e.g. "2,1,2". */
    private static String rows(FeedPostPagerAdapter adapter, android.content.Context context, int page) {
        android.view.ViewGroup root = (android.view.ViewGroup) adapter.instantiateItem(new android.widget.FrameLayout(context), page);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < root.getChildCount(); i++) {
            View row = root.getChildAt(i);
            List<View> cards = new ArrayList<>();
            UIUtils.findViewsWithId(row, R.id.q_textView2, cards);
            s.append(i > 0 ? "," : "").append(cards.size());
        }
        return s.toString();
    }

    private static ImageView image(App app, int nid) {
        List<View> found = new ArrayList<>();
        UIUtils.findViewsWithId(app.top().getWindow().getDecorView(), R.id.q_imageView1, found);
        for (View v : found) if (v.getTag() instanceof Post && ((Post) v.getTag()).getNid() == nid) return (ImageView) v;
        throw new AssertionError("no image of post " + nid + " in\n" + app.screen());
    }
}
