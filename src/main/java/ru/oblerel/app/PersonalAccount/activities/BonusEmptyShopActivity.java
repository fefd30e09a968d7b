/*
 * Empty-state bonus screen for purchases, drawing a red ring on account_bonus_shop_empty. A click
 * opens MainActivity with data1 set to IN_APP_shop and leaves this screen on the back stack.
 */
package ru.oblerel.app.PersonalAccount.activities;

import android.content.Intent;
import android.view.View;

import ru.oblerel.app.R;
import ru.oblerel.app.activities.MainActivity;

public class BonusEmptyShopActivity extends BonusBaseEmptyActivity {

    @Override
    public int getBonusColor() {
        return R.color.bonus_red;
    }

    @Override
    public int getLayout() {
        return R.layout.account_bonus_shop_empty;
    }

    @Override
    public void onClick(View v) {

        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("data1", "IN_APP_shop");
        startActivity(i);
    }

    @Override
    public String getNameScreenForAnalytics() {
        return "Бонусы покупки";
    }
}
