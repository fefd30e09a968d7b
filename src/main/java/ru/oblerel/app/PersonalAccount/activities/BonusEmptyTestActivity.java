/*
 * Empty-state bonus screen for tests, drawing a green ring on account_bonus_test_empty.
 */
package ru.oblerel.app.PersonalAccount.activities;

import android.content.Intent;
import android.view.View;

import ru.oblerel.app.R;
import ru.oblerel.app.tests.iqtest.StartActivityIq;

public class BonusEmptyTestActivity extends BonusBaseEmptyActivity {

    @Override
    public int getBonusColor() {
        return R.color.bonus_green;
    }

    @Override
    public int getLayout() {
        return R.layout.account_bonus_test_empty;
    }

    @Override
    public void onClick(View v) {

        // Opens the IQ test start screen and then finishes this one, so pressing back from the
        // test does not return to this empty state.
        Intent i = new Intent(this, StartActivityIq.class);
        startActivity(i);
        finish();
    }


    @Override
    public String getNameScreenForAnalytics() {
        return "Бонусы Тесты";
    }
}
