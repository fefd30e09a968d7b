/*
 * Shows a fixed layout and supplies the screen name that the base test activity asks for through
 * getNameScreenForAnalytics.
 */
package ru.oblerel.app.tests.szondi;

import android.os.Bundle;

import ru.oblerel.app.R;
import ru.oblerel.app.tests.BaseActivityForTests;

public class SzondiVocabActivity extends BaseActivityForTests {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.szondi_activity_vocab);
    }

    @Override
    public String getNameScreenForAnalytics() {
        return "Тест Сонди: Словарь";
    }
}
