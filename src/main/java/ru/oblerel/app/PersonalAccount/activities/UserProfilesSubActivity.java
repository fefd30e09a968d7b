/*
 * Hosts the subscription management fragment as the whole screen content, and reports a fixed
 * screen name for analytics.
 */
package ru.oblerel.app.PersonalAccount.activities;

import android.os.Bundle;

import ru.oblerel.app.PersonalAccount.fragments.SubscriptionFragment;
import ru.oblerel.app.tests.BaseActivityForTests;

public class UserProfilesSubActivity extends BaseActivityForTests {

    private static String TAG_FRAGMENT = "subscription";

    @Override
    public String getNameScreenForAnalytics() {
        return "Профиль: Управление подписками";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the tagged fragment itself, so adding it
        // only on first creation avoids duplicates.
        if(savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SubscriptionFragment(), TAG_FRAGMENT)
                    .commit();
        }
    }
}
