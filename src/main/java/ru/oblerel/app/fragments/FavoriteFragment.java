/*
 * Shows the user's favourite posts in the pager inherited from AbstractionPostsFragment, with
 * pull-to-refresh turned off. On first activity creation FavoritePostTask fetches the favourite
 * news ids from the server, loads those posts and rewrites the favourite flags in the local
 * database; on success setPostAdapter builds the adapter from the posts the database returns as
 * favourites. Returning to the screen rebuilds the adapter from the database so changes made
 * elsewhere appear. Tapping a post opens PostShowSwipeActivity over a copy of the whole list.
 */
package ru.oblerel.app.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.oblerel.app.OnFeedClickListener;
import ru.oblerel.app.R;
import ru.oblerel.app.activities.PostShowSwipeActivity;
import ru.oblerel.app.adapters.FeedPostPagerAdapter;
import ru.oblerel.app.data.Post;
import ru.oblerel.app.posts.AbstractionPostsFragment;
import ru.oblerel.app.posts.loader.PostsLoader;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.Database;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class FavoriteFragment extends AbstractionPostsFragment implements OnFeedClickListener {

    /**
     * Null until the first build; setPostAdapter builds only while it is null, so onResume clears
     * it to force a rebuild.
     */
    private FeedPostPagerAdapter adapter;

    /**
     * The inflated empty-list placeholder, kept so that it is added to a given parent only once.
     */
    private View noFavoriteView;

    MyLog log = new MyLog(FavoriteFragment.class.getSimpleName());

    public FavoriteFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        view.setBackgroundColor(getActivity().getResources().getColor(R.color.color_background_app));
        super.onViewCreated(view, savedInstanceState);
        log.d("OnCreate view");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected String getUrl() {
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The server sync runs only while no adapter exists yet.
        if(adapter == null){
            new FavoritePostTask().execute();
        }
        getmPullToRefreshViewPager().setPullToRefreshEnabled(false);
    }

    @Override
    protected void loadOldPosts() {


    }

    @Override
    protected void setPostAdapter(Context context) {

        if (adapter == null){
            adapter = new FeedPostPagerAdapter(getActivity(), false, "lk_favorite");

            adapter.setOnFeedClickListener(this);

            Log.e(TAG, "setPostAdapter== null");

            getViewPager().setAdapter(adapter);
            setViewPagerListener();

            // The list comes from the database, not from the server response, so it reflects what
            // FavoritePostTask saved.
            List<Post> postArrayList = Database.getInstance().getAllFavoritePosts();

            adapter.addPosts(postArrayList, false);
            adapter.setTheEnd();

            if (adapter.getPostCount() == 0) {
                ViewGroup view = (ViewGroup) getView();
                showNoFavoritePlaceholder(view);
            }
        }

    }

    /**
     * A new placeholder is inflated and added when none exists yet or the existing one belongs to
     * a different parent.
     */
    private void showNoFavoritePlaceholder(ViewGroup view) {
        if (noFavoriteView == null || noFavoriteView.getParent() != view) {
            noFavoriteView = getActivity().getLayoutInflater().inflate(R.layout.no_hase_favorite, view, false);
            view.addView(noFavoriteView);
        }
    }

    protected void showHub(Post data) {

        Intent intent = new Intent(getActivity(), PostShowSwipeActivity.class);
        // The activity receives a copy of every post plus the tapped post's index, so it can open
        // at that post and swipe to the others.
        int position = adapter.indexOf(data);
        intent.putExtra("extra_post", (Serializable) adapter.getCopyPosts());
        intent.putExtra("position", position);
        intent.putExtra("is_favorite", true);
        getActivity().startActivity(intent);
    }


    @Override
    public void onResume() {
        log.d("onResume");
        super.onResume();
        // On the first resume the adapter is still null and nothing happens here; the background
        // task builds it when it finishes.
        if (adapter != null) {
            adapter = null;
            setPostAdapter(getActivity());
            log.d("count " + adapter.getCount());
            log.d("post count " + adapter.getPostCount());
            // setPostAdapter has already added the placeholder when empty, so this adds no second
            // copy.
            if (adapter.getPostCount() == 0) {
                ViewGroup view = (ViewGroup) getView();
                showNoFavoritePlaceholder(view);
            }
        }
    }

    @Override
    public Loader<ArrayList<Post>> onCreateLoader(int id, Bundle bundle) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Post>> loader, ArrayList<Post> data) {

    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Post>> loader) {

    }

    private class FavoritePostTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gifAnimatedProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            FavoriteResponse resp;
            HttpBuilder httpBuilder = new HttpBuilder()
                    .checkConnected()
                    .addAccessToken()
                    .addDeviceId()
                    .addAppName();

            String response = httpBuilder.downloadUrl("https://stat.renteno.ru/api/v34/favorites/news");

            log.d("response= " + response);

            try {
                // Gson returns null for a null response, and any exception that follows is caught
                // below and reported as failure.
                resp = new Gson().fromJson(response, FavoriteResponse.class);
                if (resp.status != null && resp.status.equals("error")) {

                    return false;
                } else {


                    List<Post> posts = PostsLoader.loadPostsFromNids(resp.favorite_news_ids);

                    // Every loaded post is marked read and favourite before it is saved.
                    for (Post fPost : posts) {

                        try {
                            fPost.setIsRead(true);
                            fPost.setFavorite(true);
                        } catch (IndexOutOfBoundsException e) {

                        }
                    }
                    // No posts for a non-empty id list means the load failed; the local favourites
                    // stay as they were.
                    if (posts.isEmpty() && !resp.favorite_news_ids.isEmpty()) {
                        return false;
                    }
                    // Posts currently stored as favourite lose the flag first; saving the server's
                    // posts afterwards sets it again, so if both writes reach the same stored
                    // post, the favourite flag from the later one is what remains.
                    List<Post> favPosts = Database.getInstance().getAllFavoritePosts();
                    for (Post fPost : favPosts) {
                        try {
                            fPost.setFavorite(false);
                        } catch (IndexOutOfBoundsException e) {

                        }
                    }
                    Database.getInstance().addOrUpdatePosts(favPosts);
                    Database.getInstance().addOrUpdatePosts(posts);

                }
            } catch (Exception e) {
                log.e(e, false);
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aVoid) {
            gifAnimatedProgress.setVisibility(View.GONE);
            // The fragment may have been detached while the request ran; then neither the list nor
            // the dialog is shown.
            if (getActivity() != null) {
                if (aVoid) {
                    setPostAdapter(getActivity());
                } else {
                    Dialogs.showLoadingErrorDialog(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // An AsyncTask instance can run only once, so a retry needs a
                                    // new task.
                                    new FavoritePostTask().execute();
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

        @Override
        protected void onCancelled() {
            // Hides the progress animation when the task is cancelled, since onPostExecute does
            // not run in that case.
            gifAnimatedProgress.setVisibility(View.GONE);
        }

    }

    /**
     * Gson fills these fields from the JSON keys of the same names; favorite_news_ids starts as an
     * empty list, which stays when the key is absent.
     */
    private static class FavoriteResponse {
        String status;
        String code;
        String message;
        public List<Integer> favorite_news_ids = new ArrayList<>();

    }

    @Override
    public void onFeedClick(Post post) {
        showHub(post);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
