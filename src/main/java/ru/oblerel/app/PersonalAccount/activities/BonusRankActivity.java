/*
 * User rank screen. A support Loader fetches a list of BonusRankResponse rows, which fill a
 * ListView that then scrolls to the position the adapter reports as active. A GIF progress view
 * shows while loading. A null result opens a loading-error dialog: its positive button restarts
 * the loader and its negative button closes the screen. The options menu offers sharing a rank
 * link with text looked up through GtmUtils, and the home item finishes the activity.
 */
package ru.oblerel.app.PersonalAccount.activities;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import ru.renteno.app.braintest.ui.GifAnimatedView;
import ru.renteno.app.mobileshop.analytics.GA;
import ru.oblerel.app.PersonalAccount.adapters.BonusRankScrollViewAdapter;
import ru.oblerel.app.PersonalAccount.data.BonusRankResponse;
import ru.oblerel.app.PersonalAccount.loaders.BonusRankLoader;
import ru.oblerel.app.R;
import ru.oblerel.app.gtm.GtmUtils;
import ru.oblerel.app.tests.BaseActivityForTests;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.IntentUtils;
import ru.oblerel.app.utils.MyLog;

public class BonusRankActivity extends BaseActivityForTests implements LoaderManager.LoaderCallbacks<ArrayList<BonusRankResponse>> {


    static final int LOADER_RANK_ID = 11;

    GifAnimatedView gifAnimatedProgress;

    MyLog L = new MyLog("BonusRankActivity");
    ListView mListView;
    BonusRankScrollViewAdapter bonusRankScrollViewAdapter;

    /**
     * True when the intent data is a URI with scheme http; https or missing data leave it false.
     */
    private boolean isFromExternal = false;


    @Override
    protected void onResume() {
        super.onResume();
        GA.trackScreenView("Ранг");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_bonus_rank_listview_activity);
        final Uri uri = getIntent().getData();
        if (uri != null && "http".equals(uri.getScheme())) {
            isFromExternal = true;
        }


        gifAnimatedProgress = (GifAnimatedView) findViewById(R.id.gifProgressBar);
        mListView = (ListView) findViewById(R.id.rank_listView);
        bonusRankScrollViewAdapter = new BonusRankScrollViewAdapter(this);


        mListView.setAdapter(bonusRankScrollViewAdapter);

        // restartLoader, unlike initLoader, discards any existing loader, so every onCreate,
        // including after rotation, fetches again, and forceLoad starts it at once.
        getSupportLoaderManager().restartLoader(LOADER_RANK_ID, null, this).forceLoad();
    }

    @Override
    public String getNameScreenForAnalytics() {
        // Returns no analytics screen name; onResume tracks the screen view directly.
        return null;
    }

    @Override
    public Loader<ArrayList<BonusRankResponse>> onCreateLoader(int id, Bundle args) {
        // An unknown id yields null.
        Loader<ArrayList<BonusRankResponse>> loader = null;
        switch (id) {
            case LOADER_RANK_ID:

                gifAnimatedProgress.setVisibility(View.VISIBLE);
                loader = new BonusRankLoader(this);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<BonusRankResponse>> loader, ArrayList<BonusRankResponse> data) {
        gifAnimatedProgress.setVisibility(View.GONE);
        if (data != null) {
            // Clearing before addAll means a retry replaces the rows rather than appending to
            // them.
            bonusRankScrollViewAdapter.clear();
            bonusRankScrollViewAdapter.addAll(data);
            mListView.setVisibility(View.VISIBLE);
            // Scrolls to the row whose position the adapter reports as active.
            mListView.smoothScrollToPosition(bonusRankScrollViewAdapter.getActivePosition());
        } else {
            // A null result is treated as failure, and the dialog offers retry or leave.
            Dialogs.showLoadingErrorDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Retry goes through restartLoader again, so onCreateLoader shows the
                            // progress view anew.
                            getSupportLoaderManager().restartLoader(LOADER_RANK_ID, null, BonusRankActivity.this).forceLoad();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            // Cancelling the dialog before finish closes it before the activity
                            // goes away.
                            dialog.cancel();
                            finish();

                            break;
                    }
                }
            });
        }

    }

    @Override
    public void onLoaderReset(Loader<ArrayList<BonusRankResponse>> loader) {

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_test_start, menu);
        // Returns true without calling super, so any menu setup in the base activity is skipped
        // here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.share:
                // Shares a fixed rank link, with text looked up through GtmUtils under the key
                // user_rank_share_text.
                IntentUtils.createShareIntent(this, GtmUtils.getString("user_rank_share_text"), "http://app.example/mlink/points/rank");
                break;
            case android.R.id.home:
                finish();
                break;
        }

        // Both handled cases still fall through to super, so the return value always comes from
        // the base activity.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
