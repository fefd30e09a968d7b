/*
 * Adds previous and next buttons to the paged test screen; they are found after the base class has
 * set the layout. The previous button is hidden on the first page and shown on any other, and
 * callers toggle the next button through enableNextButton.
 */
package ru.oblerel.app.tests;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageButton;

import ru.oblerel.app.R;

public abstract class BasePagerActivityWithButtons extends BasePagerActivity {
    private ImageButton mNextButton;

    /**
     * INVISIBLE keeps the button's space in the layout, so the other views do not shift.
     */
    public void enableNextButton(boolean enable) {
        mNextButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public ImageButton getNextButton() {
        return mNextButton;
    }

    public ImageButton getPrevButton() {
        return mPrevButton;
    }

    private ImageButton mPrevButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrevButton = findViewById(R.id.prev_button);
        mNextButton = findViewById(R.id.next_button);
    }

    @Override
    protected void onPageSelect(int page) {
        super.onPageSelect(page);
        // This runs only on page changes, so on the first page shown the previous button keeps
        // whatever visibility the layout gives it.
        mPrevButton.setVisibility(page != 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected abstract PagerAdapter getPagerAdapter();

    @Override
    protected abstract int getCountPages();
}
