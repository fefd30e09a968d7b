/*
 * Entry screen of the brain test. Its start button opens MainActivityBrain, and its result button
 * opens ResultActivityBrain with test_from_start set so that no score is re-sent. The result
 * button is shown only while the preferences hold a stored ex_left value.
 */
package ru.oblerel.app.tests.brain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ru.oblerel.app.R;
import ru.oblerel.app.gtm.GtmUtils;
import ru.oblerel.app.tests.BaseTestStartActivity;
import ru.oblerel.app.utils.IntentUtils;

public class StartActivityBrain extends BaseTestStartActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.brain_start_page);
    }

    public void clickStart(View v) {
        startActivity(new Intent(this, MainActivityBrain.class));
    }

    public void clickResult(View v) {
        Intent intent = new Intent(this, ResultActivityBrain.class);
        // Marks the visit as a review so ResultActivityBrain skips startSend.
        intent.putExtra("test_from_start", true);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the button appears as soon as a finished test has written
        // ex_left. The -1 default marks that no result is stored yet.
        int leftP = getSharedPreferences("preferences", MODE_PRIVATE).getInt(
                "ex_left", -1);
        View lastResultButton = findViewById(R.id.resultButton);
        if (leftP != -1) {
            lastResultButton.setVisibility(View.VISIBLE);
        } else {
            lastResultButton.setVisibility(View.GONE);
        }
    }

    @Override
    public String getNameScreenForAnalytics() {
        return TITLE_SCREEN + ": Старт";
    }
    
    
    @Override
    public void shareDeepLink() {
    	 // Share text comes from GtmUtils under the brain_share_text key, paired with the test's
    	 // deep link.
    	 IntentUtils.createShareIntent(this, GtmUtils.getString("brain_share_text"), "http://tests.example/mlink/test/brain");
    }
    
}
