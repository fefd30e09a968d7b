/*
 * Shows a list of posts as swipeable pages and fetches older posts as the user nears the end. The
 * list comes from the "extra_post" intent extra, or from saved state after a rebuild. The pager
 * adapter and the page listener both read the shared mArrayPosts list. Reaching the last two pages
 * starts a one-shot loader whose results are deduplicated, appended to that list and pushed to the
 * adapter. A bottom row of buttons opens the main screen sections, the account or profile screen,
 * and settings.
 */
package ru.oblerel.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.ArrayList;
import java.util.List;

import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.Preferences;
import ru.oblerel.app.R;
import ru.oblerel.app.data.Post;
import ru.oblerel.app.posts.ShowPostFragment;
import ru.oblerel.app.posts.loader.AdvancedPostsLoader;
import ru.oblerel.app.registration.AccountActivity;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.UIUtils;

/**
 * Swipeable list of posts handed in through the "extra_post" intent extra, with older posts loaded
 * on demand through the LOAD_OLD_ID loader as the user nears the end.
 */
public class PostShowSwipeActivity extends BasePostsActivity implements
        LoaderManager.LoaderCallbacks<ArrayList<Post>>, View.OnClickListener {
    MyLog logger = new MyLog("PostShowActivity");
    /**
     * Backs the pager adapter directly and only grows, as loaded older posts are appended at the
     * end.
     */
    private List<Post> mArrayPosts;
    private ViewPager mViewPager;
    /**
     * When true, the title is fixed and no older posts are loaded while swiping.
     */
    private boolean isFavorite;
    private String mTypePosts;
    TextView messages;

    @Override
    protected void onResume() {
        super.onResume();
        UIUtils.updateMessagesCount(this, messages);
        GA.trackScreenView("Новость");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.d("OnCreate");
        try {
            // Saved state is preferred over the intent so that posts appended before a rebuild are
            // kept; a wrong type in either fails the unchecked cast and is handled by the catch
            // below.
            mArrayPosts = savedInstanceState != null
                    ? (List<Post>) savedInstanceState.getSerializable("extra_post")
                    : (List<Post>) getIntent().getSerializableExtra(
                    "extra_post");
        } catch (Exception e) {
            logger.e(e, false);
            Toast.makeText(
                    this,
                    "Не удалось загрузить новость"
                            , Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // A null or empty list leaves nothing to page through, so the screen closes without
        // setting a layout.
        if (mArrayPosts == null || mArrayPosts.isEmpty()) {
            logger.d("finish()");
            finish();
        } else {
            setContentView(R.layout.swipe_activity);
            {
                TextView button = (TextView)findViewById(R.id.button_shop);
                button.setOnClickListener(this);
            }
            {
                TextView button = (TextView)findViewById(R.id.button_news);
                button.setOnClickListener(this);
            }
            {
                messages = (TextView)findViewById(R.id.button_messages);
                messages.setOnClickListener(this);
            }
            {
                findViewById(R.id.button_lk).setOnClickListener(this);
            }
            {
                TextView button = (TextView)findViewById(R.id.button_settings);
                button.setOnClickListener(this);
            }
            // The adapter reads mArrayPosts on every call, so the list must be set before this
            // point.
            mViewPager = (ViewPager) findViewById(R.id.swipe_pager);
            mViewPager
                    .setAdapter(new MyFragmentPagerAdapter(
                            getSupportFragmentManager()));

            isFavorite = getIntent().getBooleanExtra("is_favorite",
                    false);
            mTypePosts = getIntent().getStringExtra("fragment_type");
            int position = savedInstanceState != null
                    ? savedInstanceState.getInt("position", 0)
                    : getIntent().getIntExtra("position", 0);
            // An out-of-range saved or passed position falls back to the first page; for example,
            // position 5 with 3 posts becomes 0.
            if (position == -1 || (position > mArrayPosts.size() - 1)) {
                position = 0;
            }
            curentPost = mArrayPosts.get(position);
            // Setting item 0 on a new pager does not change the current item, so the listener
            // would not fire and the first post is attached here by hand.
            if (position == 0)
                attachPost(curentPost);
            // Added before setCurrentItem so that a nonzero start position is attached through
            // onPageSelected.
            mViewPager.addOnPageChangeListener(mPageChangeListener);
            mViewPager.setCurrentItem(position);
            // Reconnects to the older-posts loader only if it already exists, for example after a configuration
            // change. No new load is started here.
            Loader<Object> l = getSupportLoaderManager().getLoader(
                    AdvancedPostsLoader.LOAD_OLD_ID);
            if (l != null) {
                getSupportLoaderManager().initLoader(AdvancedPostsLoader.LOAD_OLD_ID, null, this);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mArrayPosts != null && mViewPager != null) {
            // Copied into an ArrayList so the list can be stored as a Serializable together with
            // the current page.
            outState.putSerializable("extra_post", new ArrayList<Post>(mArrayPosts));
            outState.putInt("position", mViewPager.getCurrentItem());
        }
    }

    @Override
    protected void attachPost(Post curentPost) {
        super.attachPost(curentPost);
        if (isFavorite)
            setTitle("Избранное");
        else
            setTitleByType(mTypePosts);
        // Rebuilds the options menu so it matches the newly attached post.
        invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        if (!isFavorite && mArrayPosts != null && !mArrayPosts.isEmpty()) {
        }
        super.onDestroy();
    }

    /** LOADING POSTS */
    public long getMinCreateTime() {
        /* Находим минимальную дату создания новости */
        long min_create = Long.MAX_VALUE;
        // Walks back from the newest appended entry and uses the first post whose position is 0;
        // if none matches, Long.MAX_VALUE is returned. For example, with positions [0, 3, 0, 5] it
        // returns the create time of the third post.
        for (int i = mArrayPosts.size() - 1; i >= 0; i--) {
            Post post = mArrayPosts.get(i);
            if (post.getPosition() == 0) {// setting minimum create time
                min_create = post.getCreate();
                break;
            }
        }
        return min_create;
    }

    @SuppressWarnings("deprecation")
    public void notifyDataSetChanged() {
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    protected String getUrl() {
        // Fills the template in order: post type, minimum create time, then the configured page
        // size.
        int countPosts = Preferences.getInstance(this).getLoadingCount();
        String link = "http://api.newsapp.example/api/v33/news/%s?created_before=%d&limit=%d";
        return String.format(link, mTypePosts, getMinCreateTime(),
                countPosts);
    }

    public void loadOldPosts() {
        Loader<Object> l = getSupportLoaderManager().getLoader(AdvancedPostsLoader.LOAD_OLD_ID);

        // A loader that already exists means a load is running, so no second request is started
        // until onLoadFinished destroys it.
        if (l == null) {
            int countPosts = Preferences.getInstance(this).getLoadingCount();
            int countPostsInAdapter = mArrayPosts.size();
            long min_create = getMinCreateTime();
            // the loader receives the URL template, not a formatted URL
            String url = "http://api.newsapp.example/api/v33/news/%s?created_before=%d&limit=%d";
            Bundle bundle = AdvancedPostsLoader.createBundle(url, mTypePosts,
                    min_create, countPosts, countPostsInAdapter);

            // forceLoad starts the fetch at once instead of waiting for the loader to be started
            // by its lifecycle.
            getSupportLoaderManager().initLoader(AdvancedPostsLoader.LOAD_OLD_ID, bundle, this)
                    .forceLoad();
        }
    }

    @Override
    public Loader<ArrayList<Post>> onCreateLoader(int id, Bundle args) {
        return new AdvancedPostsLoader(this, args);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Post>> loader,
                               ArrayList<Post> data) {
        // Destroying the loader lets the next loadOldPosts call build a new one with fresh
        // arguments.
        getSupportLoaderManager().destroyLoader(loader.getId());
        logger.w("data.size()=" + data.size());
        if (!data.isEmpty()) {
            addNewPosts(data);
        }

        int count = Preferences.getInstance(this).getLoadingCount();
        // A short page means no more posts, or no network; for example, a page size of 20 with 5
        // returned shows one of the two messages.
        if (data.size() < count) {// if loaded less count
            if (!ConnectionUtils.isConnected(this))
                Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, R.string.no_more_pages, Toast.LENGTH_SHORT).show();
        }
        setProgressBarIndeterminateVisibility(false);
    }

    /**
     * Добавляяет новые новости в список
     *
     * @return количество дублей
     */
    private int addNewPosts(List<Post> data) {
        // contains relies on Post.equals; posts already present are skipped and counted, and the
        // adapter is refreshed once after the loop.
        int doublePostCount = 0;
        for (Post newPost : data) {
            if (!mArrayPosts.contains(newPost))
                mArrayPosts.add(newPost);
            else {

                logger.w(mArrayPosts.indexOf(newPost) + " DOOBLE "
                        + newPost);
                doublePostCount++;
            }
        }
        notifyDataSetChanged();
        return doublePostCount;
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Post>> arg0) {
        setProgressBarIndeterminateVisibility(false);
    }


    /**
     * Обрабатывает переходы между страницами
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        // Starts at -1 so the first selection is not reported as an event and later swipes are.
        int lastPosition = -1;

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int position) {
            curentPost = mArrayPosts.get(position);
            if (lastPosition == -1) {
                lastPosition = position;
            } else {
                lastPosition = position;
                Adjust.trackEvent(new AdjustEvent("EVENT_TOKEN"));
            }
            attachPost(curentPost);
            logger.i("OnPageChangeListener  position=" + position
                    + "  pages.size()=" + mArrayPosts.size());
            if (!isFavorite) {
                // Loading begins on the last page; with 10 posts, position 9 leaves 1 and loads,
                // while position 8 leaves 2 and does not.
                int remains = mArrayPosts.size() - position;
                if (remains < 2) {
                    loadOldPosts();
                }
            }
        }
    };

    /**
     * Пейджер для фрагментов
     */
    private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // get the current item fragment
            logger.v("getItem(int position)" + position);
            // FragmentStatePagerAdapter calls this again for pages it dropped, so each call builds
            // a new fragment from the list.
            return ShowPostFragment.newInstance(mArrayPosts.get(position));
        }

        @Override
        public int getCount() {
            if (mArrayPosts == null)
                return 0;
            return mArrayPosts.size();
        }

    }

    @Override
    public void onClick(View v) {
        // The three MainActivity cases share this intent and differ only in the "data1" extra; the
        // account button opens the login screen with request code 9 when the user is not signed
        // in, and the profile screen otherwise.
        Intent i = new Intent(this, MainActivity.class);
        switch (v.getId()) {
            case R.id.button_shop:
                i.putExtra("data1", "IN_APP_shop");
                startActivity(i);
                break;
            case R.id.button_news:
                i.putExtra("data1", "news");
                startActivity(i);
                break;
            case R.id.button_messages:
                i.putExtra("data1", "menu_message");
                startActivity(i);
                break;
            case R.id.button_lk:
                if (!User.isAuth())
                    startActivityForResult(new Intent(this,
                            AccountActivity.class), 9);
                else
                    startActivity(new Intent(this, ProfileMainActivity.class));
                break;
            case R.id.button_settings:
                startActivity(new Intent(this, PreferencesActivity.class));
                break;
        }
    }
}
