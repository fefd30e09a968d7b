/*
 * Start screen of the IQ test. On each resume it shows the result button only if a score is saved.
 * The start button opens the questions. The result button reopens the result with the from-start
 * extra, so the saved score is displayed without being posted.
 */
package ru.oblerel.app.tests.iqtest;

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
 * Start screen of the IQ test; the result button shows once a score is saved.
 */
public class StartActivityIq extends BaseTestStartActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iqtest__activity_start);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The default -1 marks "no score saved", so any stored value, including 0, shows the
        // button.
        int score = MyApplication.getAppSharedPreferences().getInt(Constants.PREF_IQ_SCORE, -1);
        findViewById(R.id.resultButton).setVisibility(score == -1 ? View.GONE : View.VISIBLE);
    }

    public void clickStart(View v) {
        startActivity(new Intent(this, MainActivityIq.class));
    }

    public void clickResult(View v) {
        Intent intent = new Intent(this, ResultActivityIq.class);
        // The saved score is shown again, not sent again.
        intent.putExtra(Constants.EXTRA_TEST_FROM_START, true);
        startActivity(intent);
    }

    @Override
    public String getNameScreenForAnalytics() {
        return "IQ тест: Старт";
    }

    @Override
    public void shareDeepLink() {
        // The share text is read from GtmUtils when the user taps, and is sent together with the
        // IQ test's link.
        IntentUtils.createShareIntent(this, GtmUtils.getString(GTMConstants.IQ_SHARE_TEXT),
                "http://tests.example/mlink/test/iq");
    }
}
