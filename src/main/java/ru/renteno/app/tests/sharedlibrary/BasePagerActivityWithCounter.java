/*
 * Subclass of BasePagerActivity that puts its page counter TextView into the ActionBar as a custom
 * view, on the right and centred vertically.
 */
package ru.renteno.app.tests.sharedlibrary;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

/**
 * реализация класса {@link BasePagerActivity} которая отображает колль-во вопросов в ActionBar как TextView
 */
public abstract class BasePagerActivityWithCounter extends BasePagerActivity {

    private TextView mCountTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActionBar ab = getActionBar();
        mCountTextView = (TextView) LayoutInflater.from(ab.getThemedContext()).inflate(R.layout.tests__ab_count_text_view, null);
        // The counter view must be inflated before super.onCreate runs, because the base onCreate
        // calls getQuestionCountTextView and sets its text right away. Without this order it would
        // get null. The ActionBar must also exist, or getActionBar returns null and the inflation
        // fails.
        super.onCreate(savedInstanceState);
        ab.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        ab.setCustomView(mCountTextView, lp);
    }

    /**
     * Marked final so subclasses cannot replace the view that was placed in the ActionBar.
     */
    @Override
    protected final TextView getQuestionCountTextView() {
        return mCountTextView;
    }
}
