package ru.oblerel.app.PersonalAccount.activities;

import android.os.Bundle;

import ru.oblerel.app.PersonalAccount.fragments.PromotionDiscountsChoseFragment;
import ru.oblerel.app.R;
import ru.oblerel.app.tests.BaseActivityForTests;

/**
 * Picks coupons for the basket: hosts PromotionDiscountsChoseFragment, whose button writes the
 * choice into the basket and finishes this screen.
 */
public class PromotionChoseCouponActivity extends BaseActivityForTests {

    private static final String TAG_FRAGMENT = "chose_coupons";

    @Override
    public String getNameScreenForAnalytics() {
        return "Выбор купонов";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().setTitle(getString(R.string.account_promotion_chose_title));
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new PromotionDiscountsChoseFragment(), TAG_FRAGMENT)
                    .commit();
        }
    }
}
