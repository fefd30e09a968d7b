package ru.oblerel.app.activities;

import android.os.Bundle;

import ru.renteno.app.mobileshop.analytics.GA;
import ru.oblerel.app.R;
import ru.oblerel.app.data.Fragments;
import ru.oblerel.app.fragments.SearchFragment;

/**
 * News search screen: hosts SearchFragment, whose action_search menu item is the SearchView.
 */
public class SearchNewsActivity extends BaseFragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        GA.trackScreenView("Поиск новостей");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a configuration change the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            SearchFragment fragment = new SearchFragment();
            Bundle args = new Bundle();
            args.putString(Fragments.FRAGMENT_TYPE, Fragments.TYPE_SEARCH);
            args.putString(Fragments.FRAGMENT_TITLE, Fragments.getLinkedObject(Fragments.TYPE_SEARCH));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_fragment, fragment).commit();
        }
    }
}
