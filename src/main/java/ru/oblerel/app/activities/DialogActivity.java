/*
 * Shows a MyDialogFragment carrying the title and message from the launching Intent.
 */
package ru.oblerel.app.activities;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import ru.oblerel.app.fragments.MyDialogFragment;

public class DialogActivity extends FragmentActivity {
    /**
     * The same keys name both the incoming Intent extras and the fragment's arguments, so the
     * fragment gets the title under "data2" and the message under "data1".
     */
    public static final String EXTRA_TITLE = "data2";
    public static final String EXTRA_MESSAGE = "data1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog is shown only on first creation. After recreation the fragment manager
        // restores it, so showing it again would add a second copy.
        if (savedInstanceState == null) {
            String title = getIntent().getStringExtra(EXTRA_TITLE);
            String message = getIntent().getStringExtra(EXTRA_MESSAGE);
            Bundle args = new Bundle(2);
            args.putString(EXTRA_TITLE, title);
            args.putString(EXTRA_MESSAGE, message);
            DialogFragment newFragment = new MyDialogFragment();
            newFragment.setArguments(args);
            newFragment.show(getSupportFragmentManager(), null);
        }
    }

}
