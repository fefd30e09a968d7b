/*
 * Loads and shows the user's bonus tests: a points total and a list of tests. onCreate attaches a
 * BonusTestAdapter to the list and starts BonusTestLoader through the support LoaderManager.
 * onCreateLoader swaps the content for a progress GIF. onLoadFinished either fills the total and
 * the list or shows an error dialog. The dialog's positive button starts the load again and its
 * negative button finishes the activity. Layout, accent colour and analytics screen name are
 * supplied to BonusBaseEmptyActivity through overrides.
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
import ru.oblerel.app.PersonalAccount.adapters.BonusTestAdapter;
import ru.oblerel.app.PersonalAccount.data.BonusTestResponse;
import ru.oblerel.app.PersonalAccount.loaders.BonusTestLoader;
import ru.oblerel.app.R;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.MyLog;

public class BonusTestActivity extends BonusBaseEmptyActivity implements LoaderManager.LoaderCallbacks<BonusTestResponse> {

    MyLog L = new MyLog("BonusTestActivity");
    /**
     * Loader id used by loadData. onCreateLoader returns a loader only for this value and null
     * otherwise.
     */
    static final int LOADER_BONUS_ID = 6;
    LinearLayout mContentLayout;
    BonusTestAdapter bonusTestAdapter;
    ListView mListView;
    GifAnimatedView gifAnimatedProgress;
    TextView pointsSumTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gifAnimatedProgress = (GifAnimatedView) findViewById(R.id.gifProgressBar);
        pointsSumTextView = (TextView) findViewById(R.id.points_sum);
        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);

        mListView = (ListView) findViewById(R.id.bonus_test_listView);
        // Attached empty so that onLoadFinished only has to add the loaded tests.
        bonusTestAdapter = new BonusTestAdapter(this);
        mListView.setAdapter(bonusTestAdapter);

        loadData();
    }

    /**
     * restartLoader replaces any loader under the id through onCreateLoader, and forceLoad starts
     * it immediately. A retry from the error dialog therefore always fetches fresh data.
     */
    private void loadData() {
        getSupportLoaderManager().restartLoader(LOADER_BONUS_ID, null, this).forceLoad();
    }

    @Override
    public int getBonusColor() {
        return R.color.bonus_green;
    }

    @Override
    public int getLayout() {
        return R.layout.account_bonus_test_layout;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public String getNameScreenForAnalytics() {
        return "Бонусы: Тесты";
    }

    /**
     * Shows the progress GIF and hides the content, so the list stays hidden until a result
     * arrives.
     */
    @Override
    public Loader<BonusTestResponse> onCreateLoader(int id, Bundle args) {
        Loader<BonusTestResponse> loader = null;
        switch (id) {
            case LOADER_BONUS_ID:
                gifAnimatedProgress.setVisibility(View.VISIBLE);
                mContentLayout.setVisibility(View.GONE);
                loader = new BonusTestLoader(this);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<BonusTestResponse> loader, BonusTestResponse data) {
        // The spinner is hidden before the result is checked, so it disappears on both success and
        // failure.
        gifAnimatedProgress.setVisibility(View.GONE);
        // A null response means the load failed.
        if (data != null) {
            mContentLayout.setVisibility(View.VISIBLE);
            loadAnimation();
            pointsSumTextView.setText(String.valueOf(data.getSum()));
            bonusTestAdapter.addAll(data.getBonusTests());
        } else {
            // Positive repeats loadData; negative cancels the dialog and finishes the activity.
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
    }

    @Override
    public void onLoaderReset(Loader<BonusTestResponse> loader) {

    }
}
