/*
 * Runs the brain test's 17-page question pager and keeps two counters, left and right, that the
 * TestConnect callbacks bump. The counters are restored from the saved-instance Bundle before
 * super.onCreate runs, so they survive recreation. Both startResult and the end callback lead to
 * end. That method turns the counters into whole percentages, stores them under ex_left and
 * ex_right in the preferences file, opens ResultActivityBrain and finishes this screen.
 */
package ru.oblerel.app.tests.brain;

import android.app.ActionBar;
import android.app.ActionBar.LayoutParams;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.widget.TextView;

import ru.renteno.app.braintest.BrainFragmentAdapter;
import ru.renteno.app.braintest.TestConnect;
import ru.oblerel.app.R;
import ru.oblerel.app.tests.BasePagerActivity;

public class MainActivityBrain extends BasePagerActivity implements
        TestConnect {

    /**
     * Custom action-bar label that the base pager class gets through getQuestionCountTextView.
     */
    private TextView mCountTextView;

    /**
     * Tallies of left and right picks; they are only ever incremented and are saved and restored
     * across recreation.
     */
    public int left;
    public int right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Inflated before super.onCreate so that getQuestionCountTextView already has a view to
        // return if the base class asks for it during its own setup.
        mCountTextView = (TextView) getLayoutInflater().inflate(
                R.layout.ab_count_text_view, null);

        // A null Bundle means a fresh start, so both counters keep their default of 0.
        if (savedInstanceState!=null){
            left = savedInstanceState.getInt("left");
            right = savedInstanceState.getInt("right");
        }
        super.onCreate(savedInstanceState);

        // Places the count label at the right edge of the action bar, filling the bar's height.
        ActionBar ab = getActionBar();
        ab.setDisplayShowCustomEnabled(true);
        LayoutParams lp = new ActionBar.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.RIGHT);
        ab.setCustomView(mCountTextView, lp);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in onCreate.
        outState.putInt("left",left);
        outState.putInt("right",right);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getCurentPage() {
        return super.getCurentPage();
    }


    @Override
    public void next() {
        // Passes null because no view triggered the move to the next page.
        clickNext(null);
    }


    @Override
    public void end() {
        // One percent of the total answers. For example, left=12 and right=5 give percent=0.17, so
        // leftP=(int)(12/0.17)=70 and rightP=30. Truncation pushes any rounding remainder into
        // rightP, so the two values always add up to 100. With no answers, 0/0F is NaN, which
        // casts to 0, so leftP=0 and rightP=100.
        float percent = (left+right)/100F;
        int leftP = (int) (left / percent);
        int rightP = 100 - leftP;
        SharedPreferences sp = getSharedPreferences("preferences", MODE_PRIVATE);
        // commit writes synchronously, so the values are on disk before ResultActivityBrain reads
        // them.
        sp.edit().putInt("ex_left",leftP).putInt("ex_right",rightP).commit();

        startActivity(new Intent(this, ResultActivityBrain.class));
        // Finishing removes the question pager from the back stack, so Back from the result does
        // not return to a half-counted test.
        finish();
    }

    @Override
    public String getNameScreenForAnalytics() {
        return TITLE_SCREEN + ": Вопросы";
    }


    @Override
    public void leftIncrement() {
        left++;
    }

    @Override
    public void rightIncrement() {
        right++;
    }

    @Override
    protected PagerAdapter getPagerAdapter() {
        return new BrainFragmentAdapter(getSupportFragmentManager(), getResources());
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.tests__pager_activity;
    }

    @Override
    protected TextView getQuestionCountTextView() {
        return mCountTextView;
    }

    @Override
    protected int getCountPages() {
        // Fixed number of question pages the base pager class uses.
        return 17;
    }

    @Override
    protected void startResult() {
        end();
    }
}
