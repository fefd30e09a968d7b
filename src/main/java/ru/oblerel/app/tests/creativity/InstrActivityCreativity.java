/*
 * Shows the creativity test's instructions and hands off to the question pager when start is
 * tapped.
 */
package ru.oblerel.app.tests.creativity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ru.oblerel.app.R;
import ru.oblerel.app.tests.BaseActivityForTests;

public class InstrActivityCreativity extends BaseActivityForTests {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crt__instr_page);
    }

    public void clickStart(View v) {
        Intent intent = new Intent(this, MainActivityCreativity.class);
        startActivity(intent);
        // Finishing removes the instruction page from the back stack, so Back from the questions
        // does not return here.
        finish();
    }

    @Override
    public String getNameScreenForAnalytics() {
        return "Креативность: Инструкция";
    }
}
