/*
 * Start screen of the Jung test: it opens the question pager or an earlier result, and builds a
 * share intent with a text from GtmUtils and a deep link.
 */
package ru.oblerel.app.tests.jung;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ru.oblerel.app.R;
import ru.oblerel.app.gtm.GtmUtils;
import ru.oblerel.app.tests.BaseTestStartActivity;
import ru.oblerel.app.utils.IntentUtils;
import ru.oblerel.app.utils.MyApplication;

public class StartActivityJung extends BaseTestStartActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jung__start_page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //если есть результат теста,то отображать кнопку "Результат"
        int score = MyApplication.getAppSharedPreferences().getInt("jung_test_score", -1);
        // Checked in onResume so the button appears after returning from a finished test; -1 means
        // no score was saved, as the pager stores values of 0 or more.
        if (score != -1) {
            findViewById(R.id.resultButton).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.resultButton).setVisibility(View.GONE);
        }
    }

    public void clickStart(View v) {
        startActivity(new Intent(this, MainActivityJung.class));
    }

    public void clickResult(View v) {
        Intent intent = new Intent(this, ResultActivity.class);
        // Tells ResultActivity this is only a review, so it does not post the score again.
        intent.putExtra("test_from_start", true);
        startActivity(intent);
    }

    @Override
    public String getNameScreenForAnalytics() {
        return TITLE_SCREEN + ": Старт";
    }

    @Override
    public void shareDeepLink() {
        IntentUtils.createShareIntent(this,
                GtmUtils.getString("jung_share_text"),
                "http://site.example/mlink/test/jung");
    }
}
