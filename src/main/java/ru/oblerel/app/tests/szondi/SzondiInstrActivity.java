/*
 * Shows the Szondi test instructions and moves on to the test screen when the user starts it.
 */
package ru.oblerel.app.tests.szondi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ru.oblerel.app.R;
import ru.oblerel.app.tests.BaseActivityForTests;

public class SzondiInstrActivity extends BaseActivityForTests {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.szondi_activity_instr);
    }

    public void startTestClick(View view) {
        Intent i = new Intent(SzondiInstrActivity.this, SzondiTestActivity.class);
        startActivity(i);
        // Finishing removes the instructions from the back stack, so Back from the test skips
        // them.
        finish();
    }

    @Override
    public String getNameScreenForAnalytics() {
        return "Тест Сонди: Инструкция";
    }
}
