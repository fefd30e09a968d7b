/*
 * Empty-state bonus screen for subscriptions. The base class draws a blue ring on the
 * account_bonus_feed_empty layout, and any click sends the user to ProfileMainActivity with the
 * data1 extra set to lk_email_feed.
 */
package ru.oblerel.app.PersonalAccount.activities;

import android.content.Intent;
import android.view.View;

import ru.oblerel.app.R;
import ru.oblerel.app.activities.ProfileMainActivity;
import ru.oblerel.app.utils.MyLog;

public class BonusEmptyFeedActivity extends BonusBaseEmptyActivity {

    @Override
    public int getBonusColor() {
        return R.color.bonus_blue;
    }

    @Override
    public int getLayout() {
        return R.layout.account_bonus_feed_empty;
    }

    @Override
    public void onClick(View v) {
        // Every clicked view leads to the same place, and this screen stays on the back stack
        // because finish is not called.
        Intent i = new Intent(this, ProfileMainActivity.class);
        i.putExtra("data1", "lk_email_feed");
        startActivity(i);
    }

    @Override
    public String getNameScreenForAnalytics() {
        return "Бонусы Подписка";
    }

    @Override
    protected void onDestroy() {
        MyLog.L.d("DESTROY BONUS EMPTY FEED ACTIVITY");
        super.onDestroy();
    }
}
