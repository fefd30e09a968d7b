/*
 * Shows one news post with its title, date, picture, HTML body, an optional coupon button and up
 * to four related posts. newInstance stores the post as JSON in the arguments, onCreate decodes it
 * into mCurentPost, and onCreateView binds the views and calls attachPost to fill them. When the
 * device is online, an AsyncTask fetches related posts in the background, caches them, and
 * onPostExecute adds them as clickable tiles. Posts with a goods id get a floating view that
 * scroll events reveal, throttled through lastActionFloating and shown for mTimeShowFloating ms.
 * onStop cancels an unfinished fetch, onStart restarts a cancelled one, and onDestroy cancels it.
 */
package ru.oblerel.app.posts;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import ru.oblerel.app.PersonalAccount.activities.SingleCouponActivity;
import ru.oblerel.app.R;
import ru.oblerel.app.activities.PostOneActivity;
import ru.oblerel.app.data.Fragments;
import ru.oblerel.app.data.Post;
import ru.oblerel.app.objects.LaunchManager;
import ru.oblerel.app.ui.FloatingViewsHolder;
import ru.oblerel.app.ui.GridViewGroup;
import ru.oblerel.app.ui.LinkedNews;
import ru.oblerel.app.ui.ScrollViewExt;
import ru.oblerel.app.utils.CacheManager;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.ContentUtils;
import ru.oblerel.app.utils.MyLog;

public class ShowPostFragment extends Fragment implements View.OnClickListener, ImageLoadingListener {

    /**
     * Shared by every instance and used only from attachPost, which runs on the main thread.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("dd.MM.yyyy");

    /**
     * Argument key under which newInstance stores the post serialized as JSON.
     */
    private static final String ARG_SRC_POST = "src_post";

    protected boolean mIsShowLinked;

    private WebView mBodyWebView;
    /**
     * Decoded from the argument JSON in onCreate, so it is a separate object from the Post passed
     * to newInstance; every later method reads it.
     */
    private Post mCurentPost;

    private TextView newsTitle, imageSourceTitle, dateTextView;

    /**
     * Kept so the lifecycle methods can cancel the related-posts fetch and check whether it needs
     * restarting.
     */
    private AsyncTask<Void, Object, ArrayList<Post>> mAsyncLinkedLoad;

    private ScrollViewExt mScrollView;
    private LinearLayout contentView;
    private View mPostWebViewLayout;

    private ImageLoader imageLoader;
    private View fragmentView;

    /**
     * Milliseconds passed to FloatingViewsHolder.show: 3000 normally, Integer.MAX_VALUE when the
     * content is shorter than the scroll viewport.
     */
    private long mTimeShowFloating = 3000;

    /**
     * elapsedRealtime of the last scroll event that was acted on; checkFloatingButton sets it to
     * zero so the next call gets through.
     */
    long lastActionFloating;

    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        FloatingViewsHolder floatingViewsHolder;

        View floatingLayout;

        @Override
        public void onScrollChanged() {
            // Throttle: events within 1000 ms of the last accepted one are dropped. Example:
            // accepted at 5000 ms, an event at 5600 is ignored, one at 6100 is handled.
            if (SystemClock.elapsedRealtime() - lastActionFloating < 1000) {
                return;
            } else {
                logger.i("onScrollChanged lastAction");
                lastActionFloating = SystemClock.elapsedRealtime();
            }
            // The holder is built on the first accepted event, by which time fragmentView has been
            // inflated.
            if (floatingViewsHolder == null) {
                floatingViewsHolder = new FloatingViewsHolder();
                FrameLayout viewGroup = (FrameLayout) fragmentView.findViewById(R.id.floating_root);
                floatingViewsHolder.addFloatingView(viewGroup, FloatingViewsHolder.TypeAnimation.TRANSLATION_BOTTOM);
            }
            floatingViewsHolder.show(mTimeShowFloating);
        }

    };

    /**
     * The post is stored as JSON in the argument bundle, so the fragment can rebuild it from the
     * arguments when it is recreated.
     */
    public static ShowPostFragment newInstance(final Post post) {

        final ShowPostFragment fragment = new ShowPostFragment();
        final Bundle b = new Bundle(1);
        b.putString(ARG_SRC_POST, (new Gson()).toJson(post));
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set by newInstance; without them getArguments returns null here.
        String srcPost = getArguments().getString(ARG_SRC_POST);
        mCurentPost = (new Gson()).fromJson(srcPost, Post.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to container; the fragment manager adds the returned view.
        fragmentView = inflater.inflate(R.layout.posts_show_activity, container, false);

        mPostWebViewLayout = fragmentView.findViewById(R.id.post_show);

        mScrollView = (ScrollViewExt) fragmentView.findViewById(R.id.scrollView1);

        // Single-use listener: it unregisters itself the first time the scroll view reaches its
        // end.
        mScrollView.setOnEndScrollListener(new ScrollViewExt.OnEndScrollListener() {

            @Override
            public void onScrollToEnd(ScrollViewExt scrollView) {
                ShowPostFragment.this.mScrollView.setOnEndScrollListener(null);
            }
        });

        // Looks up the same id as mPostWebViewLayout, so both fields refer to one layout.
        contentView = (LinearLayout) fragmentView.findViewById(R.id.post_show);
        mBodyWebView = (WebView) fragmentView.findViewById(R.id.full_post);
        // Must come after mPostWebViewLayout is assigned, because fixLongLoad makes that layout
        // visible.
        fixLongLoad(mBodyWebView);

        newsTitle = (TextView) fragmentView.findViewById(R.id.full_post_title);
        imageSourceTitle = (TextView) fragmentView.findViewById(R.id.image_sorce);
        dateTextView = (TextView) fragmentView.findViewById(R.id.full_post_create);

        imageLoader = ImageLoader.getInstance();

        attachPost();

        return fragmentView;
    }

    private void fixLongLoad(WebView webView) {
        // Layout-change listeners need API 11, so older devices show the post layout at once.
        if (Build.VERSION.SDK_INT < 11) {
            mPostWebViewLayout.setVisibility(View.VISIBLE);
            return;
        }
        View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                final int oldHeight = oldBottom - oldTop;
                final int newHeight = bottom - top;
                logger.v("WebView onLayoutChange oldHeight=", oldHeight, "newHeight=", newHeight);
                // The post layout is shown only once the WebView has a non-zero height, and the
                // listener is removed so this happens once.
                if (newHeight > 0) {
                    v.removeOnLayoutChangeListener(this);
                    logger.d("WebView onLayoutChange OK ", mCurentPost.getTitle());
                    mPostWebViewLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        webView.addOnLayoutChangeListener(listener);
    }

    private void attachPost() {

        // The related-posts request starts before the body is filled, so the network call overlaps
        // with rendering.
        if (ConnectionUtils.isConnected(getActivity())) {

            startAsyncLoadLinked();
        }

        ContentUtils.removeUselessSymbolsFromEndBody(mCurentPost);

        // Goods posts hide the comment button and turn on the floating view driven by scrolling.
        if (mCurentPost.getGoodsId() > 0) {
            contentView.findViewById(R.id.submit_comment_button).setVisibility(View.GONE);
            mScrollView.setScrollChangedListener(mOnScrollChangedListener);
            if (Build.VERSION.SDK_INT >= 11) {
                // Content height changes as the WebView loads, so each layout change re-runs
                // checkFloatingButton to update the show duration.
                mScrollView.getChildAt(0).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                            int oldTop, int oldRight, int oldBottom) {
                        checkFloatingButton();
                    }
                });
            }
        }

        // The badge is set only for layout type 1, and only when getLinkedObject returns text for
        // this post type.
        if (getActivity().getResources().getInteger(R.integer.layout_type) == 1) {

            String bageText = Fragments.getLinkedObject(mCurentPost.getType());
            if (bageText != null) {
                final TextView bage = (TextView) fragmentView.findViewById(R.id.bage);
                bage.setBackgroundResource(Fragments.getBageColorByType(mCurentPost.getType()));
                bage.setText(bageText.toUpperCase());
            }
        }

        // The coupon button is shown only after app initialization and when the coupon is non-null
        // and non-empty.
        if (LaunchManager.isInitApp() && mCurentPost.getCoupon() != null && !mCurentPost.getCoupon().isEmpty()) {
            final Button button = (Button) contentView.findViewById(R.id.submit_coupon_button);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);

        }

        if (mCurentPost.getImg_title() != null) {
            imageSourceTitle.setText(
                    getString(R.string.image_sourse, mCurentPost.getImg_title()));
        }

        String bodyText = mCurentPost.getBody();
        String title = mCurentPost.getTitle();

        // newInstance does not set this key, so it is absent unless added elsewhere; an absent or
        // empty value skips highlighting.
        String searchText = getArguments().getString("search_text");
        if (!TextUtils.isEmpty(searchText)) {
            title = ContentUtils.getHighlightHtmlString(searchText, title);
            bodyText = ContentUtils.getHighlightHtmlString(searchText, bodyText);
        }

        // Keyword links are applied after highlighting, so they run on the already highlighted
        // HTML.
        for (String keyWord : mCurentPost.getKeyWords()) {
            bodyText = ContentUtils.replaceKeyWordToLink(keyWord, bodyText);
        }

        ContentUtils.loadDataInWebView(bodyText, mBodyWebView, mCurentPost.getTitle());
        // Html.fromHtml lets the highlight markup in the title render in the TextView.
        newsTitle.setText(Html.fromHtml(title));

        // getCreate is in seconds; multiplying by the long 1000l avoids int overflow. Example:
        // 1,500,000,000 s becomes 1,500,000,000,000 ms.
        final String data = SDF.format(new Date(mCurentPost.getCreate() * 1000l));
        dateTextView.setText(data);

        final ImageView imageView = (ImageView) fragmentView.findViewById(R.id.full_post_image);

        if (Build.VERSION.SDK_INT < 11)
            imageView.setVisibility(View.VISIBLE);
        // If the image view is already visible, no listener is needed. Otherwise this fragment
        // listens, and onLoadingComplete makes the view visible once the bitmap arrives.
        final ImageLoadingListener listener = (imageView.getVisibility() == View.VISIBLE) ? null
                : this;
        if (!TextUtils.isEmpty(mCurentPost.getPicUrl())) {

            if (ConnectionUtils.isConnected()) {

                imageLoader.displayImage(mCurentPost.getPicUrl(), imageView, listener);

            } else {

                imageLoader.displayImage(mCurentPost.getPicUrl(), imageView, listener);

            }
        }
    }

    private void startAsyncLoadLinked() {

        // Background fetch of related posts; it yields null when nothing usable arrives.
        mAsyncLinkedLoad = new AsyncTask<Void, Object, ArrayList<Post>>() {
            @Override
            protected ArrayList<Post> doInBackground(Void... paramss) {

                HttpURLConnection httpConnection = null;
                JsonReader reader = null;
                try {
                    // Sends the current post's nid with limit 4, which matches the four-tile cap
                    // in showLinkedNewsView.
                    String urlSite = String.format(
                            "https://api.news.example/api/v33/news/related_news?nid=%d&limit=4", mCurentPost.getNid());
                    URL url = new URL(urlSite);
                    httpConnection = (HttpURLConnection) url.openConnection();

                    InputStream in = new BufferedInputStream(httpConnection.getInputStream());

                    reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
                    final ArrayList<Post> list = new ArrayList<Post>();
                    // Parsing stops at the first element Gson cannot read, and posts read before
                    // it are kept. endArray is called only if every element was consumed, since
                    // the reader is otherwise left inside an element.
                    boolean parsedAll = true;
                    reader.beginArray();
                    Gson gson = new Gson();
                    while (reader.hasNext()) {
                        try {
                            Post post = gson.fromJson(reader, Post.class);
                            list.add(post);
                        } catch (Exception e) {
                            logger.e(e, false);
                            parsedAll = false;
                            break;
                        }
                    }
                    if (parsedAll)
                        reader.endArray();
                    reader.close();
                    // An empty result returns null, which showLinkedNewsView ignores. A non-empty
                    // list is written to the cache before being returned.
                    if (list.size() < 1)
                        return null;
                    else {
                        CacheManager.getInstance().updateCache(list);
                    }
                    return list;
                } catch (Exception e) {
                    for (;;) {
                        // The failure is logged and the task yields null, so no related block
                        // appears.
                        logger.e(e, false);
                        try {
                            return null;
                        } catch (Exception r) {
                            e = r;
                        }
                    }
                } finally {
                    // Runs on every path, closing the reader and disconnecting the connection.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                            logger.e(e, false);
                        }
                    }
                    if (httpConnection != null) {
                        httpConnection.disconnect();
                    }
                }
            }

            @Override
            protected void onPostExecute(ArrayList<Post> postList) {
                super.onPostExecute(postList);
                try {
                    // Exceptions thrown while building the tiles are logged instead of reaching
                    // the main thread.
                    showLinkedNewsView(postList);
                } catch (Exception e) {
                    logger.e(e, false);
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                // Runs instead of onPostExecute when the task was cancelled, for example by
                // onStop.
                logger.w(mCurentPost.getTitle(), " #loadLinked onCancelled");
            }

        };
        // On API 11 and later the task goes to THREAD_POOL_EXECUTOR, so it runs alongside other
        // AsyncTasks rather than waiting in the default serial queue.
        if (Build.VERSION.SDK_INT < 11)
            mAsyncLinkedLoad.execute();
        else
            executeParallel(mAsyncLinkedLoad);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void executeParallel(AsyncTask<Void, Object, ArrayList<Post>> asyncTask) {
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only a fetch that was cancelled, as onStop does when it leaves one unfinished,
        // and only while online.
        if (mAsyncLinkedLoad != null && mAsyncLinkedLoad.isCancelled() && ConnectionUtils.isConnected(getActivity())) {
            startAsyncLoadLinked();
        }
    }

    @Override
    public void onStop() {
        // cancel(true) also interrupts the worker thread, which can abort a blocking network read.
        if (mAsyncLinkedLoad != null && mAsyncLinkedLoad.getStatus() != AsyncTask.Status.FINISHED) {
            mAsyncLinkedLoad.cancel(true);
        }
        super.onStop();
        logger.d("fragment stop");
    }

    @Override
    public void onDestroy() {
        // Cancelling is harmless even if the task has already finished.
        if (mAsyncLinkedLoad != null) {
            mAsyncLinkedLoad.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    /**
     * Initialized when the instance is constructed, so it is ready before any lifecycle method or
     * listener uses it.
     */
    MyLog logger = new MyLog("ShowPostFragment");

    /**
     * Adds at most four LinkedNews tiles and stops with a warning past index 3; a null or empty
     * list leaves the block hidden.
     */
    private void showLinkedNewsView(ArrayList<Post> postList) throws NullPointerException {
        if (postList == null || postList.isEmpty())
            return;
        GridViewGroup linkedLayout = (GridViewGroup) fragmentView.findViewById(R.id.linkedLayout);
        for (int i = 0; i < postList.size(); i++) {
            if (i > 3) {
                logger.w("Лишние сязанные новости. Максимум 4.");
                break;
            }
            final Post post = postList.get(i);

            LinkedNews linkedNews = new LinkedNews(getActivity());
            linkedLayout.addView(linkedNews);
            // The tiles share this fragment's onClick, whose default branch treats the clicked
            // view as LinkedNews.
            linkedNews.setOnClickListener(this);

            linkedNews.setPost(post);
        }
        View parentView = (View) linkedLayout.getParent();
        // The grid's parent is made visible only after at least one tile has been added.
        parentView.setVisibility(View.VISIBLE);
        logger.i(mCurentPost.getTitle(), " linkedRoot.setVisibility(View.VISIBLE)");
    }

    private void checkFloatingButton() {
        // Compares the viewport height with the content height. Example: viewport 1200 and content
        // 900 means the view cannot scroll, so the floating view stays up for Integer.MAX_VALUE
        // ms.
        int h1 = mScrollView.getHeight();
        int h2 = mScrollView.getChildAt(0).getHeight();
        if (h1 > h2) {
            mTimeShowFloating = Integer.MAX_VALUE;
        } else {
            // Clearing the timestamp lets the direct call below pass the 1000 ms throttle.
            lastActionFloating = 0;
            mTimeShowFloating = 3000;
        }
        // Called directly so the floating view appears without waiting for the user to scroll.
        mOnScrollChangedListener.onScrollChanged();
    }

    @Override
    public void onClick(View v) {
        // Apart from the coupon button, only LinkedNews tiles register this fragment as click
        // listener, which makes the cast in the default branch hold.
        switch (v.getId()) {

        case R.id.submit_coupon_button: {
            Intent intent = new Intent(getActivity(), SingleCouponActivity.class);
            // These extra keys are the ones SingleCouponActivity receives, spelled as they stand.
            intent.putExtra("singel_coupon_code", mCurentPost.getCoupon());
            intent.putExtra("single_coupon_referrer", "Новость: " + mCurentPost.getTitle());
            startActivity(intent);
            return;
        }

        default: {
            final Post post = ((LinkedNews) v).getPost();
            Intent intent = new Intent(getActivity(), PostOneActivity.class);
            // The nid is passed to PostOneActivity as a string.
            intent.putExtra("data1", "" + post.getNid());
            getActivity().startActivity(intent);
            break;
        }
        }

    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Reached only when attachPost registered this fragment as listener, meaning the image
        // view was hidden; the view is shown once its bitmap is set.
        final ImageView iv = ((ImageView) view);
        iv.setImageBitmap(loadedImage);
        iv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

}
