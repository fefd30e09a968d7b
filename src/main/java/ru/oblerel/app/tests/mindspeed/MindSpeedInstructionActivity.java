/*
 * Shows the instruction layout and, when startClick runs, opens MindSpeedPagerActivity and closes
 * itself.
 */
package ru.oblerel.app.tests.mindspeed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ru.oblerel.app.R;
import ru.oblerel.app.tests.BaseActivityForTests;
import ru.oblerel.app.utils.MyLog;

public class MindSpeedInstructionActivity extends BaseActivityForTests {
    MyLog L = new MyLog("mindspeed");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mindspeed_activity_instr);
    }

    /**
     * Calling finish removes this screen from the back stack, so Back from the questions does not
     * return here.
     */
    public void startClick(View v) {
        startActivity(new Intent(this, MindSpeedPagerActivity.class));
        finish();
    }

    @Override
    public String getNameScreenForAnalytics() {
        return TITLE_SCREEN + ": Интерпретация";
    }
}
