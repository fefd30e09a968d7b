/*
 * Displays the Szondi interpretation layout and reports its analytics screen name; it keeps no
 * state of its own.
 */
package ru.oblerel.app.tests.szondi;

import android.os.Bundle;

import ru.oblerel.app.R;
import ru.oblerel.app.tests.BaseActivityForTests;

public class SzondiDiscrActivity extends BaseActivityForTests {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.szondi_activity_discr);
    }

    @Override
    public String getNameScreenForAnalytics() {
        return "Тест Сонди: Интерпретация";
    }
}
