/*
 * Empty-state bonus screen for the profile questionnaire, drawing a purple ring on
 * account_bonus_profile_empty. Its click handler does nothing, so the screen only informs.
 */
package ru.oblerel.app.PersonalAccount.activities;

import android.view.View;

import ru.oblerel.app.R;

public class BonusEmptyProfileActivity extends BonusBaseEmptyActivity {

    @Override
    public int getBonusColor() {
        return R.color.bonus_purple;
    }

    @Override
    public int getLayout() {
        return R.layout.account_bonus_profile_empty;
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public String getNameScreenForAnalytics() {
        return "Бонусы Анкета";
    }
}
