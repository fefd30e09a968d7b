/*
 * Start screen of the creativity test. On each resume it checks the saved-score key, so the result
 * button appears once the result screen has stored scores. The start button opens the
 * instructions. The result button reopens the result with the from-start extra, which makes that
 * screen read the saved scores without posting them.
 */
package ru.oblerel.app.tests.creativity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ru.oblerel.app.R;
import ru.oblerel.app.gtm.GTMConstants;
import ru.oblerel.app.gtm.GtmUtils;
import ru.oblerel.app.tests.BaseTestStartActivity;
import ru.oblerel.app.utils.Constants;
import ru.oblerel.app.utils.IntentUtils;
import ru.oblerel.app.utils.MyApplication;

/**
 * Start screen of the creativity test; the result button shows once a result is saved.
 */
public class StartActivityCreativity extends BaseTestStartActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crt__start_page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String scores = MyApplication.getAppSharedPreferences().getString(Constants.PREF_CREATIVITY_SCORE, null);
        // This runs in onResume, not onCreate, so coming back after finishing a test reveals the
        // button without recreating the screen.
        findViewById(R.id.resultButton).setVisibility(scores == null ? View.GONE : View.VISIBLE);
    }

    public void clickStart(View v) {
        startActivity(new Intent(this, InstrActivityCreativity.class));
    }

    public void clickResult(View v) {
        Intent intent = new Intent(this, ResultActivityCreativity.class);
        // The saved result is shown again, not sent again.
        intent.putExtra(Constants.EXTRA_TEST_FROM_START, true);
        startActivity(intent);
    }

    @Override
    public String getNameScreenForAnalytics() {
        return "Креативность: Старт";
    }

    @Override
    public void shareDeepLink() {
        // The share text comes from GtmUtils at the moment of the tap and is passed together with
        // the test's link.
        IntentUtils.createShareIntent(this, GtmUtils.getString(GTMConstants.CREATIVE_SHARE_TEXT),
                "http://tests.example/mlink/test/creativity");
    }
}
