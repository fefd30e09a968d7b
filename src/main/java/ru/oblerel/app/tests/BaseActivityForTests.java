package ru.oblerel.app.tests;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.Window;

import ru.renteno.app.mobileshop.analytics.GA;

/**
 * Base of the test, glossary, calendar, shop and account screens: the action bar with "up" that
 * closes the screen, a progress indicator in the action bar and the analytics screen view.
 */
public class BaseActivityForTests extends FragmentActivity {

    /**
     * Name of the screen for analytics; starts as the activity's title, subclasses may change it.
     */
    protected String TITLE_SCREEN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        if (TITLE_SCREEN == null) {
            CharSequence title = getTitle();
            TITLE_SCREEN = title == null ? "" : title.toString();
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setProgressBarIndeterminateVisibility(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GA.trackScreenView(getNameScreenForAnalytics());
    }

    /**
     * @return the screen name sent to analytics on each show, null to send none
     */
    public String getNameScreenForAnalytics() {
        return TITLE_SCREEN;
    }

    public void showProgressBar(boolean show) {
        setProgressBarIndeterminateVisibility(show);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
