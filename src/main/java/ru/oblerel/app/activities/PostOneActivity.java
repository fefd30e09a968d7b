package ru.oblerel.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import ru.renteno.app.mobileshop.analytics.GA;
import ru.oblerel.app.R;
import ru.oblerel.app.data.Fragments;
import ru.oblerel.app.data.Post;
import ru.oblerel.app.posts.ShowPostFragment;
import ru.oblerel.app.service.CheckNewPostService;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.Database;
import ru.oblerel.app.utils.MyLog;

/**
 * Shows one post, chosen by the nid in the "data1" extra (a string), in a ShowPostFragment. The
 * post comes from the local database, or from the server when it is not stored. Optional extras:
 * "search_text" (highlighted in the post), "from_notification" (opened from a push: back leads
 * to the news feed when nothing is under this screen) and "this_news_day" (the best-news push).
 */
public class PostOneActivity extends BasePostsActivity {
    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";
    public static final String EXTRA_NEWS_DAY = "this_news_day";

    private String mSearchText;
    private boolean mFromNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mSearchText = intent.getStringExtra(SEARCH_TEXT);
        mFromNotification = intent.getBooleanExtra(EXTRA_FROM_NOTIFICATION, false);

        int nid;
        try {
            nid = Integer.parseInt(intent.getStringExtra(ARG_STRING_NID_ONE_POST));
        } catch (NumberFormatException e) {
            MyLog.L.e(e, true);
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (savedInstanceState == null) {
            if (mFromNotification) {
                // The user has seen the news the push told of.
                CheckNewPostService.resetCountNewNews();
            }
            if (intent.getBooleanExtra(EXTRA_NEWS_DAY, false)) {
                GA.trackEvent("Новости", "Открыли новость дня", String.valueOf(nid));
            }
        }

        curentPost = Database.getInstance().getPostByNid(nid);
        if (curentPost == null) {
            if (ConnectionUtils.isConnected(this)) {
                startLoadPost(nid);
            } else {
                Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            attachPost(curentPost);
            setDateToTitle(curentPost);
        }
    }

    @Override
    protected void attachPost(Post post) {
        super.attachPost(post);
        // After recreation the fragment manager has already restored the fragment.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            ShowPostFragment fragment = ShowPostFragment.newInstance(post);
            fragment.getArguments().putString(SEARCH_TEXT, mSearchText);
            // The post may arrive from a background load after the state was saved.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // Opened from a push in a task of its own: back leads to the news feed instead of out of
        // the app.
        if (mFromNotification && isTaskRoot()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("data1", Fragments.TYPE_ALL_NEWS);
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
