/*
 * Loads and shows the user's bonus shop: the points total plus a list of products. onCreate
 * connects the list to a BonusShopAdapter and starts BonusShopLoader through the support
 * LoaderManager. onCreateLoader shows the progress GIF and hides the content. onLoadFinished hides
 * the progress and either fills the views or, on a null result, shows an error dialog. That
 * dialog's positive button runs loadData again and its negative button closes the activity, so the
 * load can repeat until it succeeds or the user leaves.
 */
package ru.oblerel.app.PersonalAccount.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ru.renteno.app.braintest.ui.GifAnimatedView;
import ru.oblerel.app.PersonalAccount.adapters.BonusShopAdapter;
import ru.oblerel.app.PersonalAccount.data.BonusShopResponse;
import ru.oblerel.app.PersonalAccount.loaders.BonusShopLoader;
import ru.oblerel.app.R;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.UIUtils;

public class BonusShopActivity extends BonusBaseEmptyActivity implements LoaderManager.LoaderCallbacks<BonusShopResponse> {

    MyLog L = new MyLog("BonusShopActivity");

    /**
     * Loader id passed to restartLoader. onCreateLoader builds a loader only for this id and
     * returns null for any other.
     */
    static final int LOADER_BONUS_ID = 5;
    LinearLayout mContentLayout;
    BonusShopAdapter bonusShopAdapter;
    ListView mListView;
    GifAnimatedView gifAnimatedProgress;
    TextView pointsSumTextView;

    @Override
    public int getLayout() {
        return R.layout.account_bonus_shop_layout;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gifAnimatedProgress = (GifAnimatedView) findViewById(R.id.gifProgressBar);
        pointsSumTextView = (TextView) findViewById(R.id.points_sum);
        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);

        mListView = (ListView) findViewById(R.id.bonus_shop_listView);
        // The adapter is attached empty before any data exists, so onLoadFinished only has to add
        // the loaded products to it.
        bonusShopAdapter = new BonusShopAdapter(this);
        mListView.setAdapter(bonusShopAdapter);

        loadData();
    }

    /**
     * restartLoader drops any existing loader under this id and calls onCreateLoader for a new
     * one; forceLoad then starts it at once. Every call therefore fetches again, including the
     * retry from the error dialog.
     */
    private void loadData() {
        getSupportLoaderManager().restartLoader(LOADER_BONUS_ID, null, this).forceLoad();
    }

    @Override
    public String getNameScreenForAnalytics() {
        return "Бонусы: покупки";
    }


    @Override
    public int getBonusColor() {
        return R.color.bonus_red;
    }

    /**
     * Shows the spinner and hides the content before returning the loader, so only the progress
     * GIF is visible while the fetch runs.
     */
    @Override
    public Loader<BonusShopResponse> onCreateLoader(int id, Bundle args) {
        Loader<BonusShopResponse> loader = null;
        switch (id) {
            case LOADER_BONUS_ID:
                gifAnimatedProgress.setVisibility(View.VISIBLE);
                mContentLayout.setVisibility(View.GONE);
                loader = new BonusShopLoader(this);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<BonusShopResponse> loader, BonusShopResponse data) {
        // The progress is hidden first on both paths, so a success or a failure never leaves the
        // spinner running.
        gifAnimatedProgress.setVisibility(View.GONE);
        try {
            // A null response is treated as a failed load.
            if (data != null) {
                mContentLayout.setVisibility(View.VISIBLE);
                loadAnimation();
                pointsSumTextView.setText(String.valueOf(data.getSum()));
                bonusShopAdapter.addAll(data.getProducts());
                // Runs after the adapter has received the products, so the resize sees the full
                // set of rows.
                UIUtils.setListViewHeightBasedOnChildren(mListView);
            } else {
                // Positive restarts the same loader through loadData; negative cancels the dialog
                // and finishes the activity.
                Dialogs.showLoadingErrorDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                loadData();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.cancel();
                                finish();
                                break;
                        }
                    }
                });
            }

        } catch (Exception e) {
            // Any exception while filling the views is logged instead of thrown. The spinner is
            // already hidden at that point.
            L.e(e, true);
        }
    }

    @Override
    public void onLoaderReset(Loader<BonusShopResponse> loader) {

    }
}
