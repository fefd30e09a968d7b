/*
 * Entry screen of the mind-speed test: it sets its layout, builds its analytics name from the
 * inherited TITLE_SCREEN, opens the instruction screen, and shares a deep link whose text is read
 * through GtmUtils.
 */
package ru.oblerel.app.tests.mindspeed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ru.oblerel.app.R;
import ru.oblerel.app.gtm.GtmUtils;
import ru.oblerel.app.tests.BaseTestStartActivity;
import ru.oblerel.app.utils.IntentUtils;

public class MindSpeedStartActivity extends BaseTestStartActivity {

    @Override
    public String getNameScreenForAnalytics() {
        return TITLE_SCREEN + ": Старт";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mindspeed_activity_start);
    }


    /**
     * The start screen is not finished, so Back from the instructions returns here.
     */
    public void instrClick(View v) {
        startActivity(new Intent(MindSpeedStartActivity.this, MindSpeedInstructionActivity.class));
    }

    @Override
    public void shareDeepLink() {
        IntentUtils.createShareIntent(this, GtmUtils.getString("mindspeed_share_text"), "http://appsite.example/mlink/test/mindspeed");
    }
}
