/*
 * Shows a paged feed of news posts for the rubric named by the "fragment_type" argument, with an
 * action-bar drop-down for switching rubrics. Once the activity exists, LoadRubrics fetches the
 * rubric list from a local cache or the network on a pool thread. When it succeeds, onPostExecute
 * installs the pager adapter, reattaches live loaders, requests the first batch of older posts and
 * fills the rubric menu. Both loader ids share one set of callbacks: refresh asks for posts newer
 * than the adapter's newest, loadOldPosts pages backwards from its oldest, and onLoadFinished
 * routes each result by id.
 */
package ru.oblerel.app.posts;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.renteno.app.mobileshop.ShopDB;
import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.internal.CustomAbMenuAdapter;
import ru.renteno.app.mobileshop.objects.NewsRubrics;
import ru.renteno.app.mobileshop.objects.NewsSorter;
import ru.oblerel.app.OnFeedClickListener;
import ru.oblerel.app.Preferences;
import ru.oblerel.app.R;
import ru.oblerel.app.activities.FavoriteNewsActivity;
import ru.oblerel.app.activities.PostShowSwipeActivity;
import ru.oblerel.app.activities.SearchNewsActivity;
import ru.oblerel.app.adapters.FeedPostPagerAdapter;
import ru.oblerel.app.data.Post;
import ru.oblerel.app.glossary.AllKeyWordsActivity;
import ru.oblerel.app.posts.loader.AdvancedPostsLoader;
import ru.oblerel.app.service.CheckNewPostService;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.TimeStampUtils;
import ru.oblerel.app.utils.UIUtils;

public class PostFragment extends AbstractionPostsFragment implements LoaderManager.LoaderCallbacks<ArrayList<Post>>, OnFeedClickListener {
    /**
     * Guards enableABNavigationMode so the menu is built once; without it a second call would
     * append every rubric name to titleName again.
     */
    private boolean mIsNavMode;
    ArrayList<String> titleName = new ArrayList<String>();
    private FeedPostPagerAdapter adapter;
    /**
     * Set once a batch of older posts comes back shorter than the loading count; nothing in this
     * class clears it, so after that loadOldPosts only shows toasts.
     */
    private boolean mTheEnd;
    /**
     * Tracks whether mMenuLayout is showing; only the action-bar click listener flips it.
     */
    private boolean isOpenMenu;
    protected ListView mMenuList;
    protected FrameLayout mMenuLayout;
    /**
     * Kept so onDestroy can cancel it and the retry dialog can replace it.
     */
    private LoadRubrics rubricsLoader;
    // loader for fresh posts (refresh), loader for older posts
    private int[] LOADER_IDS = new int[]{AdvancedPostsLoader.IGNORE_DB_ID, AdvancedPostsLoader.LOAD_OLD_ID};

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view with a fixed screen name on every resume, not just the first
        // display.
        GA.trackScreenView("\u041d\u043e\u0432\u043e\u0441\u0442\u0438 \u0433\u043b\u0430\u0432\u043d\u044b\u0439 \u044d\u043a\u0440\u0430\u043d");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
        ActionBar ab = getActivity().getActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayShowCustomEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
            // The custom view holds the rubric title text and the click target that
            // enableABNavigationMode later looks up.
            ab.setCustomView(R.layout.custom_news_rubric_layout);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_news, menu);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // These views must exist before LoadRubrics finishes, because its onPostExecute wires the
        // menu list and the toggle listener uses the frame.
        mMenuLayout = (FrameLayout) rootView.findViewById(R.id.shop_menu_frame_layout);
        mMenuList = (ListView) rootView.findViewById(R.id.shop_list_custom_menu);
    }

    /**
     * Builds the rubric menu once rubrics arrive: each name goes into titleName in list order, and
     * the action-bar text is set to the name whose type matches this fragment's type. A clicked
     * position i indexes newsRubricses directly, which holds because titleName is filled from that
     * same list in the same order.
     */
    public void enableABNavigationMode(final ArrayList<NewsRubrics> newsRubricses) {
        L.d("ShopFrontProduct enableABNAV");
        if (!mIsNavMode) {
            mIsNavMode = true;
            View v = getActivity().getActionBar().getCustomView();
            setListenerForActionBarCustomView(v);
            for (NewsRubrics r : newsRubricses) {
                titleName.add(r.getName());
                if(r.getType().equals(getArguments().getString("fragment_type"))){
                    TextView txt = (TextView) getActivity().getActionBar().getCustomView().findViewById(R.id.custom_menu_text);
                    txt.setText(r.getName());
                }
            }
            mMenuList.setAdapter(new CustomAbMenuAdapter(getActivity(), titleName));
            mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    GA.trackEvent("\u041d\u043e\u0432\u043e\u0441\u0442\u0438",
                            "\u041e\u0442\u043a\u0440\u044b\u043b\u0438 \u043a\u0430\u0442\u0435\u0433\u043e\u0440\u0438\u044e",
                            newsRubricses.get(i).getName());
                    // Choosing a rubric does not reload this feed; the rubric type is passed to
                    // UIUtils.setMainFragment instead.
                    UIUtils.setMainFragment(getActivity(), newsRubricses.get(i).getType());
                }
            });
        }
    }

    private void setListenerForActionBarCustomView(View v) {
        ActionBarCustomViewOnClickListener actionBarCustomViewOnClickListener = new ActionBarCustomViewOnClickListener();
        v.findViewById(R.id.custom_menu_item).setOnClickListener(actionBarCustomViewOnClickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here rather than in onCreate so the views and activity are ready when
        // onPostExecute runs. The thread pool executor lets it run alongside other tasks instead
        // of queueing on the default serial executor.
        rubricsLoader = new LoadRubrics();
        rubricsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onDestroy() {
        // A task cancelled before it finishes gets onCancelled instead of onPostExecute, so the UI
        // of a destroyed fragment is not touched.
        if (rubricsLoader != null && rubricsLoader.getStatus() == AsyncTask.Status.RUNNING){
            rubricsLoader.cancel(true);
            L.d("rubricsLoader destroyed");
        }
        super.onDestroy();
    }

    @Override
    public void setPostAdapter(Context context) {
        // Builds the adapter only once, so later calls do not replace the loaded posts or attach
        // the pager listener twice.
        if (adapter == null) {
            String type = getArguments().getString("fragment_type");
            adapter = new FeedPostPagerAdapter(context, true, type);
            adapter.setOnFeedClickListener(this);
            getViewPager().setAdapter(adapter);
            setViewPagerListener();
        }
    }

    @Override
    public void refresh() {
        try {
            // A refresh loader that still exists means one is in flight, so the call is ignored.
            // onLoadFinished destroys it, which permits the next refresh.
            Loader<Object> l = getLoaderManager().getLoader(LOADER_IDS[0]);
            if (l != null) {
                return;
            }
        } catch (Exception e) {
            // A failure from the loader manager is logged and the refresh is skipped.
            L.e(e, false);
            return;
        }
        String url = null;
        String type = getArguments().getString("fragment_type");
        long createTime = adapter.getMaxCreateTime();
        // A zero maximum create time selects the created_before form; any other value asks for
        // posts created after the newest one shown. For example, a maximum of 1500 gives
        // created_after=1500 with a limit of 50.
        if (createTime == 0) {
            url = "http://api.newsportal.example/api/v33/news/%s?created_before=%d&limit=%d";
        } else {
            url = "http://api.newsportal.example/api/v33/news/%s?created_after=%d&limit=%d";
        }
        // Uses a fixed limit of 50 and offset 0, unlike loadOldPosts, which takes the preference
        // count and the current post count.
        Bundle args = AdvancedPostsLoader.createBundle(url, type, createTime, 50, 0);
        showProgressBar(true);
        // forceLoad starts the fetch immediately, since initLoader alone would not trigger loading
        // here.
        getLoaderManager().initLoader(LOADER_IDS[0], args, this).forceLoad();
    }

    @Override
    public void loadOldPosts() {
        // Three outcomes: on the last page with the end reached, a toast says why nothing loads;
        // before the end, loader 22 starts if none exists; at the end but not on the last page,
        // nothing happens.
        if (islastPage() && mTheEnd) {
            if (!ConnectionUtils.isConnected(getActivity())) {
                Toast.makeText(getActivity(), R.string.no_connection, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), R.string.no_more_pages, Toast.LENGTH_SHORT).show();
            }
        } else if (!mTheEnd) {
            Loader<Object> l = getLoaderManager().getLoader(LOADER_IDS[1]);
            if (l == null) {
                int limit = Preferences.getInstance(getActivity()).getLoadingCount();
                String type = getArguments().getString("fragment_type");
                int countPostsInAdapter = adapter.getPostCount();
                // Pages backwards from the oldest post held, passing the adapter's post count as
                // the final bundle argument.
                long create = adapter.getMinCreateTime();
                Bundle args = AdvancedPostsLoader.createBundle("http://api.newsportal.example/api/v33/news/%s?created_before=%d&limit=%d",
                        type, create, limit, countPostsInAdapter);
                getLoaderManager().initLoader(LOADER_IDS[1], args, this).forceLoad();
            }
        }
    }

    private boolean islastPage() {
        // True when the pager shows its final item as counted by the adapter.
        return getViewPager().getCurrentItem() == adapter.getCount() - 1;
    }

    @Override
    protected String getUrl() {
        int limit = Preferences.getInstance(getActivity()).getLoadingCount();
        String type = getArguments().getString("fragment_type");
        // Format arguments fill in order: the fragment type, the oldest create time, then the
        // loading count from preferences.
        return String.format("http://api.newsportal.example/api/v33/news/%s?created_before=%d&limit=%d", type,
                adapter.getMinCreateTime(), limit);
    }

    @Override
    public Loader<ArrayList<Post>> onCreateLoader(int id, Bundle args) {
        // Both ids use the same loader class; only the argument bundle decides which query runs.
        return new AdvancedPostsLoader(getActivity(), args);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Post>> loader, ArrayList<Post> data) {
        showProgressBar(false);
        int idLoader = loader.getId();
        // Destroying the loader on completion is what lets refresh and loadOldPosts, which both
        // require getLoader to return null, start the next one.
        getLoaderManager().destroyLoader(loader.getId());

        switch (idLoader) {
            case AdvancedPostsLoader.IGNORE_DB_ID:
                if ("news".equals(getArguments().getString("fragment_type"))) {
                    // Only the "news" feed records its last update time for CheckNewPostService.
                    CheckNewPostService.saveLastUpdateAllNewsInApp();
                }
                getmPullToRefreshViewPager().onRefreshComplete();
                // An empty result is still passed on; a toast appears only when the device is also
                // offline.
                if (data.isEmpty()) {
                    if (!ConnectionUtils.isConnected(getActivity())) {
                        Toast.makeText(getActivity(), R.string.no_connection, Toast.LENGTH_SHORT).show();
                    }
                }
                addPostsToFirstPage(data);
                break;
            case AdvancedPostsLoader.LOAD_OLD_ID:
                // A short batch marks the end: with a loading count of 20, a batch of 12 sets
                // mTheEnd and tells the adapter, yet the 12 posts are still added below.
                if (data.size() < Preferences.getInstance(getActivity()).getLoadingCount()) {
                    mTheEnd = true;
                    if (!ConnectionUtils.isConnected(getActivity())) {
                        Toast.makeText(getActivity(), R.string.no_connection, Toast.LENGTH_SHORT).show();

                    } else if (data.isEmpty() && islastPage()) {
                        Toast.makeText(getActivity(), R.string.no_more_pages, Toast.LENGTH_SHORT).show();
                    }
                    adapter.setTheEnd();
                    // the incomplete last page counts from now on: the pager must learn of it
                    adapter.notifyDataSetChanged();
                }
                addPostsToEnd(data);
                break;
        }
    }

    @Override
    public void onStop() {
        showProgressBar(false);
        // A refresh still pending when the fragment stops is dropped by destroying its loader, so
        // a later refresh can start. The older-posts loader is left alone.
        getmPullToRefreshViewPager().onRefreshComplete();

        Loader<ArrayList<Post>> l;
        if ((l = getLoaderManager().getLoader(LOADER_IDS[0])) != null) {
            getLoaderManager().destroyLoader(l.getId());
        }
        super.onStop();
    }


    private void addPostsToFirstPage(ArrayList<Post> data) {
        adapter.addPosts(data, true);
    }

    private void addPostsToEnd(List<Post> data) {
        // If the count returned by addPosts exceeds the pager_count resource, another older batch
        // is requested at once. For example, with pager_count 5 and a return of 6, loadOldPosts
        // runs again. Loader 22 was already destroyed, so a new fetch starts unless mTheEnd is
        // set.
        int doublePosts = adapter.addPosts(data, false);
        if (doublePosts > getActivity().getResources().getInteger(R.integer.pager_count)) {
            loadOldPosts();

        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Post>> loader) {
        Log.e("mydebug", "onLoaderReset");
        // Only hides the progress bar; posts already in the adapter stay.
        showProgressBar(false);
    }

    @Override
    public void onFeedClick(Post post) {
        Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN"));
        Intent intent = new Intent(getActivity(), PostShowSwipeActivity.class);
        // The swipe activity gets a copy of all adapter posts plus the clicked post's position, so
        // it can page from there; the post's nid travels as a string.
        int position = adapter.indexOf(post);
        intent.putExtra("extra_post", (Serializable) adapter.getCopyPosts());
        intent.putExtra("data1", "" + post.getNid());
        intent.putExtra("position", position);
        intent.putExtra("fragment_type", getArguments().getString("fragment_type"));
        getActivity().startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_favorite:
                startActivity(new Intent(getActivity(), FavoriteNewsActivity.class));
                break;
            case R.id.action_search:
                startActivity(new Intent(getActivity(), SearchNewsActivity.class));
                break;
            case R.id.action_glossary:
                startActivity(new Intent(getActivity(), AllKeyWordsActivity.class));
                break;
        }
        // Handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles the rubric menu frame between visible and gone on each tap of the action-bar title.
     */
    private class ActionBarCustomViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            L.d("CLICKED MENU");
            if (!isOpenMenu) {
                L.d("Menu visible");
                mMenuLayout.setVisibility(View.VISIBLE);
                isOpenMenu = true;
            } else {
                L.d("Menu gone");
                mMenuLayout.setVisibility(View.GONE);
                isOpenMenu = false;
            }
        }
    }

    protected class LoadRubrics extends AsyncTask<Void, Void, ArrayList<NewsRubrics>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // gifAnimatedProgress is inherited and stays visible until onPostExecute hides it.
            gifAnimatedProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<NewsRubrics> doInBackground(Void... voids) {
            ArrayList<NewsRubrics> rubrics;
            // When isUpdate accepts the stored cache time for the rubrics endpoint, rubrics come
            // from the database and no request is made.
            if (TimeStampUtils.isUpdate(ShopDB.getInstance().getCacheTime("http://api.newsportal.example/api/v33/news_rubrics").longValue())) {
                L.w("News rubrics from cache");
                rubrics = ShopDB.getInstance().queryAllNewsRubrics();
            } else {
                L.w("Load news Rubrics");
                String response = new HttpBuilder().downloadUrl("http://api.newsportal.example/api/v33/news_rubrics");
                if (response != null) {
                    try {
                        // TypeToken keeps the generic list type, which Gson needs to build
                        // NewsRubrics elements rather than untyped maps.
                        Type listType = new TypeToken<List<NewsRubrics>>() {
                        }.getType();
                        rubrics = new Gson().fromJson(response, listType);
                        if (rubrics != null) {
                            // Sorted before storing, so the database and the menu share
                            // NewsSorter's order.
                            Collections.sort(rubrics, new NewsSorter());
                            ShopDB db = ShopDB.getInstance();
                            SQLiteDatabase database = db.openDatabase();
                            // Delete and inserts run in one transaction: it commits only if
                            // setTransactionSuccessful is reached, so an exception partway rolls
                            // back to the previous rubrics.
                            boolean stored = false;
                            database.beginTransaction();
                            try {
                                L.w("Clear all news rubrics");
                                db.deleteAllNewsRubrics();
                                for (NewsRubrics newsRubric : rubrics) {
                                    db.addNewsRubric(newsRubric);
                                }
                                database.setTransactionSuccessful();
                                stored = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.w(("News rubrics transaction Error"));
                            } finally {
                                L.w(("News rubrics updated"));
                                // The finally block always ends the transaction and rewrites the
                                // cache time for the endpoint only after a commit.
                                database.endTransaction();
                                if (stored) {
                                    ShopDB.getInstance().replaceCacheTime("http://api.newsportal.example/api/v33/news_rubrics");
                                }
                            }
                            L.w("News rubrics loaded successfull");
                        } else {
                            L.w("Error load");
                            // A null parse result, as Gson gives for empty input, counts as a
                            // failure.
                            rubrics = null;
                        }
                    } catch (Exception e) {
                        L.w("Error load : " + e.getMessage());
                        rubrics = null;
                    }
                } else {
                    L.w("Response error");
                    rubrics = null;
                }
            }
            // A null result tells onPostExecute to show the retry dialog instead of building the
            // feed.
            return rubrics;
        }

        @Override
        protected void onPostExecute(ArrayList<NewsRubrics> newsRubricses) {
            super.onPostExecute(newsRubricses);
            gifAnimatedProgress.setVisibility(View.GONE);
            if (newsRubricses != null) {
                L.w("News rubrics count : " + newsRubricses.size());
                // The adapter must exist first, since loader callbacks and loadOldPosts call its
                // methods.
                setPostAdapter(getActivity());
                for (int id : LOADER_IDS) {
                    // initLoader with an existing id reconnects that loader to this fragment's
                    // callbacks without restarting it. Ids with no loader are skipped, so nothing
                    // new starts here.
                    Loader<Object> l = getLoaderManager().getLoader(id);
                    if (l != null) {
                        getLoaderManager().initLoader(id, null, PostFragment.this);
                    }
                }
                // The adapter starts empty, so the first posts arrive through the older-posts
                // path.
                loadOldPosts();
                enableABNavigationMode(newsRubricses);
            } else {
                L.w("Error");
                Dialogs.showLoadingErrorDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // An AsyncTask instance runs only once, so a retry needs a fresh
                                // instance, stored so onDestroy can still cancel it.
                                rubricsLoader.cancel(true);
                                rubricsLoader = new LoadRubrics();
                                rubricsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.cancel();
                                break;
                        }
                    }
                });
            }
        }
    }
}
