/*
 * Shows the interpretation screen. Trying again opens a fresh test and closes both this screen and
 * the result screen beneath it, which it reaches through MemoryResultActivity's static fa
 * reference.
 */
package ru.oblerel.app.tests.memory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ru.oblerel.app.R;
import ru.oblerel.app.tests.BaseActivityForTests;

public class MemoryLearnMoreActivity extends BaseActivityForTests {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.memory_learn_more);
    }

    @Override
    public String getNameScreenForAnalytics() {
        return "Тест Памяти : Интерпретация";
    }

    public void clickTryAgain(View v) {

        startActivity(new Intent(this, MemoryMainActivity.class));
        MemoryResultActivity.fa.finish();
        finish();
    }

}
