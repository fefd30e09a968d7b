package ru.oblerel.app.PersonalAccount.activities;

import android.os.Bundle;

import ru.oblerel.app.PersonalAccount.fragments.PromotionDiscountsFragment;
import ru.oblerel.app.tests.BaseActivityForTests;

/**
 * The user's own coupons: hosts PromotionDiscountsFragment, which sets the action bar title.
 */
public class PromotionMyCouponsActivity extends BaseActivityForTests {

    private static final String TAG_FRAGMENT = "my_coupons";

    @Override
    public String getNameScreenForAnalytics() {
        return "Мои купоны";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new PromotionDiscountsFragment(), TAG_FRAGMENT)
                    .commit();
        }
    }
}
