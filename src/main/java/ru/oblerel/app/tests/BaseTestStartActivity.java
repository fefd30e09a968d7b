package ru.oblerel.app.tests;

import android.view.Menu;
import android.view.MenuItem;

import ru.oblerel.app.R;

/**
 * Start screen of a test: its action bar carries a share item that shares the test's deep link.
 */
public abstract class BaseTestStartActivity extends BaseActivityForTests {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_test_start, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            shareDeepLink();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shares the link that opens this test in the app.
     */
    public abstract void shareDeepLink();
}
