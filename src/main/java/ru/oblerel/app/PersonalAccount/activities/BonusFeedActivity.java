/*
 * Bonus history for subscriptions. It extends the empty-state base, so the same blue ring sits
 * above a list, and it loads a BonusFeedResponse through a support Loader. While loading, a GIF
 * progress view replaces the content layout. When a result arrives, the ring animation is
 * replayed, the points total is shown and the feed items are added to the adapter. A null result
 * only swaps the progress view back to the content.
 */
package ru.oblerel.app.PersonalAccount.activities;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ru.renteno.app.braintest.ui.GifAnimatedView;
import ru.oblerel.app.PersonalAccount.adapters.BonusFeedAdapter;
import ru.oblerel.app.PersonalAccount.data.BonusFeedResponse;
import ru.oblerel.app.PersonalAccount.loaders.BonusFeedLoader;
import ru.oblerel.app.R;
import ru.oblerel.app.utils.MyLog;

public class BonusFeedActivity extends BonusBaseEmptyActivity
        implements LoaderManager.LoaderCallbacks<BonusFeedResponse>,
        AdapterView.OnItemClickListener {

    /**
     * Loader id; it only needs to be unique within this activity's LoaderManager.
     */
    static final int LOADER_BONUS_ID = 6;

    GifAnimatedView gifAnimatedProgress;

    MyLog L = new MyLog("BonusFeedActivity");
    ListView mListView;
    BonusFeedAdapter bonusFeedAdapter;

    TextView pointsSumTextView;
    LinearLayout mContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the layout from getLayout and builds the chart, so the findViewById
        // calls below depend on running after it.
        super.onCreate(savedInstanceState);


        gifAnimatedProgress = (GifAnimatedView) findViewById(R.id.gifProgressBar);
        pointsSumTextView = (TextView) findViewById(R.id.points_sum);
        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
        mListView = (ListView) findViewById(R.id.bonus_feed_listView);
        bonusFeedAdapter = new BonusFeedAdapter(this);


        mListView.setAdapter(bonusFeedAdapter);
        mListView.setOnItemClickListener(this);

        // forceLoad makes the loader fetch every time onCreate runs, including after the activity
        // is recreated.
        getSupportLoaderManager().initLoader(LOADER_BONUS_ID, null, this).forceLoad();
    }

    @Override
    public int getBonusColor() {
        return R.color.bonus_blue;
    }

    @Override
    public int getLayout() {
        return R.layout.account_bonus_feed_layout;
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public String getNameScreenForAnalytics() {
        return "Бонусы: Подписки";
    }


    @Override
    public Loader<BonusFeedResponse> onCreateLoader(int id, Bundle args) {

        // An unknown id returns null.
        Loader<BonusFeedResponse> loader = null;
        switch (id) {
            case LOADER_BONUS_ID:
                // Progress is shown and content hidden when the loader is created; onLoadFinished
                // reverses both.
                gifAnimatedProgress.setVisibility(View.VISIBLE);
                mContentLayout.setVisibility(View.GONE);
                loader = new BonusFeedLoader(this);
                break;
        }


        return loader;
    }

    @Override
    public void onLoadFinished(Loader<BonusFeedResponse> loader, BonusFeedResponse data) {
        gifAnimatedProgress.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.VISIBLE);
        // With null data the content is shown, but the sum text and list keep what the layout and
        // adapter already hold.
        if (data != null) {
            // Replays the ring animation so that it runs over the loaded data rather than only at
            // creation.
            loadAnimation();
            pointsSumTextView.setText(String.valueOf(data.getSum()));
            bonusFeedAdapter = new BonusFeedAdapter(this);
            mListView.setAdapter(bonusFeedAdapter);
            bonusFeedAdapter.addAll(data.getBonusFeeds());
        }

    }

    @Override
    public void onLoaderReset(Loader<BonusFeedResponse> loader) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
