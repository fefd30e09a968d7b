/*
 * Hosts a FavoriteFragment set up for the "lk_favorite" type and passes a screen name to
 * GA.trackScreenView on each resume.
 */
package ru.oblerel.app.activities;

import android.os.Bundle;

import ru.renteno.app.mobileshop.analytics.GA;
import ru.oblerel.app.R;
import ru.oblerel.app.data.Fragments;
import ru.oblerel.app.fragments.FavoriteFragment;

public class FavoriteNewsActivity extends BaseFragmentActivity {
    @Override
    protected void onResume() {
        super.onResume();
        GA.trackScreenView("Избранные новости");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation, because the support fragment manager
        // restores it after recreation. Its title comes from the same Fragments.getLinkedObject
        // mapping used for the type.
        if (savedInstanceState == null) {
            FavoriteFragment newContent = new FavoriteFragment();
            Bundle args = new Bundle();
            args.putString("fragment_type", "lk_favorite");
            args.putString("fragment_title", Fragments.getLinkedObject("lk_favorite"));
            newContent.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment,
                    newContent).commit();
        }
    }
}
