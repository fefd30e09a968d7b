/*
 * Shows an HTML information page in a WebView. The page is fetched by InfoLoader from a URL taken
 * from the starting intent, and a cached copy is used if the fetch fails. The intent also carries
 * two shared-preference key names: one for the page's changed value and one for its body.
 * onCreateLoader passes the URL and the changed-value key to InfoLoader. On success onLoadFinished
 * stores both values under those keys and renders the body. On failure it renders the stored body,
 * or shows a retry/close dialog when nothing is stored.
 */
package ru.oblerel.app.PersonalAccount.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import ru.renteno.app.braintest.ui.GifAnimatedView;
import ru.renteno.app.mobileshop.analytics.GA;
import ru.oblerel.app.PersonalAccount.data.InfoResponse;
import ru.oblerel.app.PersonalAccount.loaders.InfoLoader;
import ru.oblerel.app.R;
import ru.oblerel.app.tests.BaseActivityForTests;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.ContentUtils;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

public class InfoActivity extends BaseActivityForTests implements LoaderManager.LoaderCallbacks<InfoResponse> {

    /**
     * Intent extra names. The values sent under PREF_INFO_MESSAGE and PREF_INFO_TIMESTAMP are
     * themselves preference key names, so each caller keeps its own cache. PromotionActivity, for
     * example, passes promotion_info_message and promotion_info_timestamp.
     */
    public static final String INFO_URL = "info_url";
    public static final String PREF_INFO_MESSAGE = "info_message";
    public static final String PREF_INFO_TIMESTAMP = "info_timestamp";
    private WebView mWebView;
    private String mUrl;
    /**
     * Holds a preference key name, not the message text. The body is written under this key and
     * read back from it.
     */
    private String mMessageConstant;
    /**
     * Preference key name under which the changed value is stored. It is also passed to
     * InfoLoader.
     */
    private String mTimeStamp;
    /**
     * Loader id used both at start-up and when the error dialog retries.
     */
    static final int LOADER_INFO_ID = 5;
    GifAnimatedView gifAnimatedProgress;

    @Override
    protected void onResume() {
        super.onResume();
        // The screen view is reported here with a fixed name on every resume.
        // getNameScreenForAnalytics returns null.
        GA.trackScreenView("Информация о бонусах");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_info_activity);

        mWebView = (WebView) findViewById(R.id.menu_delivery_and_payments);
        gifAnimatedProgress = (GifAnimatedView) findViewById(R.id.gifProgressBar);

        try {
            mTimeStamp = getIntent().getStringExtra(PREF_INFO_TIMESTAMP);
            mMessageConstant = getIntent().getStringExtra(PREF_INFO_MESSAGE);
            mUrl = getIntent().getStringExtra(INFO_URL);

        } catch (Exception e) {
            // finish only schedules closing. Execution continues to the loader start below with
            // whatever extras were read.
            Toast.makeText(this, "Ошибка получения данных", Toast.LENGTH_SHORT).show();
            finish();
        }
        // restartLoader replaces any previous loader through onCreateLoader, and forceLoad begins
        // the fetch at once.
        getSupportLoaderManager().restartLoader(LOADER_INFO_ID, null, this).forceLoad();
    }

    @Override
    public String getNameScreenForAnalytics() {
        return null;
    }

    @Override
    public Loader<InfoResponse> onCreateLoader(int id, Bundle args) {
        Loader<InfoResponse> loader = null;
        switch (id) {
            case LOADER_INFO_ID:
                // The WebView stays hidden while the spinner shows, and is made visible only after
                // content has been loaded into it.
                gifAnimatedProgress.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                loader = new InfoLoader(InfoActivity.this, mUrl, mTimeStamp);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<InfoResponse> loader, InfoResponse data) {
        gifAnimatedProgress.setVisibility(View.GONE);
        if (data != null) {
            // Both values are saved before rendering, each under the key named by the intent. A
            // later failed load can then fall back to this body.
            MyApplication.getAppSharedPreferences().edit().putString(mTimeStamp, data.getChanged()).apply();
            MyApplication.getAppSharedPreferences().edit().putString(mMessageConstant, data.getBody()).apply();
            ContentUtils.loadDataInWebView(data.getBody(), mWebView, "Информация");
            mWebView.setVisibility(View.VISIBLE);
        } else {
            // Fallback path: a null result with a body stored from an earlier success still shows
            // the page. Only an empty cache leads to the error dialog.
            String cacheData = MyApplication.getAppSharedPreferences().getString(mMessageConstant, null);
            if (cacheData != null) {
                MyLog.L.d("Cache is ok");
                ContentUtils.loadDataInWebView(cacheData, mWebView, "Информация");
                mWebView.setVisibility(View.VISIBLE);
            } else {
                MyLog.L.d("no cache");
                Dialogs.showLoadingErrorDialog(InfoActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Retry uses the same id and URL, so it repeats the whole
                                // fetch-and-cache path.
                                getSupportLoaderManager().restartLoader(LOADER_INFO_ID, null, InfoActivity.this).forceLoad();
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
    }

    @Override
    public void onLoaderReset(Loader<InfoResponse> loader) {

    }
}
