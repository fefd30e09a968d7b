/*
 * Runs the IQ test as a pager of questions taken from Data.getIqObjects, each shown in the
 * fragment type its ObjectIq creates. Through IqTestConnect, fragments fetch their question by
 * position, hide the keyboard and move to the next page. Answers live on the ObjectIq array and
 * survive recreation as a string array in the saved state. startResult computes the score with
 * Data.getIqResult, saves it to preferences and opens the result screen without the from-start
 * extra, so that screen posts it.
 */
package ru.oblerel.app.tests.iqtest;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import ru.renteno.app.iqtest.Data;
import ru.renteno.app.iqtest.IqTestConnect;
import ru.renteno.app.iqtest.ObjectIq;
import ru.oblerel.app.R;
import ru.oblerel.app.tests.BasePagerActivityWithButtons;
import ru.oblerel.app.utils.Constants;
import ru.oblerel.app.utils.MyApplication;

/**
 * The IQ questions, one page each, with the fragment their answer type asks for. On the last page
 * "next" saves the score and opens the result.
 */
public class MainActivityIq extends BasePagerActivityWithButtons implements IqTestConnect {

    private static final String KEY_ANSWERS = "answers";

    private ObjectIq[] mIqObjects;
    private TextView mCountTextView;
    private boolean isEndTest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The questions and the counter must exist before super.onCreate sets up the pager.
        mIqObjects = Data.getIqObjects();
        // Answers are restored by index, so Data must return the questions in the same number and
        // order as when they were saved.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ANSWERS)) {
            String[] answers = savedInstanceState.getStringArray(KEY_ANSWERS);
            for (int i = 0; i < mIqObjects.length; i++) {
                mIqObjects[i].setAnswer(answers[i]);
            }
        }
        // The counter is inflated with no parent; its layout params come from setCustomView below.
        mCountTextView = (TextView) getLayoutInflater().inflate(R.layout.ab_count_text_view, null);
        super.onCreate(savedInstanceState);

        ActionBar ab = getActionBar();
        ab.setDisplayShowCustomEnabled(true);
        // The counter is as wide as its text, fills the bar's height and sits at the right end.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        ab.setCustomView(mCountTextView, lp);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // One string per question, in array order, so onCreate can read answers[i] back into
        // question i.
        String[] answers = new String[mIqObjects.length];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = mIqObjects[i].getAnswer();
        }
        outState.putStringArray(KEY_ANSWERS, answers);
        super.onSaveInstanceState(outState);
    }

    @Override
    public ObjectIq getObjectIq(int position) {
        // No bounds check is made here. Positions come from the adapter, which has exactly
        // mIqObjects.length pages.
        return mIqObjects[position];
    }

    @Override
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void goToNextPage() {
        // Advancing from a fragment goes through the same clickNext path as the next button, so
        // the last page also leads to startResult.
        clickNext(null);
    }

    @Override
    protected PagerAdapter getPagerAdapter() {
        return new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each question chooses its own fragment type. The position argument lets that
                // fragment fetch this same object through getObjectIq.
                Fragment fragment = mIqObjects[position].createAppropriateFragment();
                Bundle args = new Bundle();
                args.putInt("position", position);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return mIqObjects.length;
            }
        };
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.iqtest__activity_main;
    }

    @Override
    protected int getCountPages() {
        // The page count matches the adapter's getCount, so the counter and the pager agree.
        return mIqObjects.length;
    }

    @Override
    protected TextView getQuestionCountTextView() {
        return mCountTextView;
    }

    @Override
    protected void startResult() {
        // A second tap on the last page must not open a second result.
        if (isEndTest) {
            return;
        }
        // The flag is set before any work, so a repeated call returns at the check above.
        isEndTest = true;
        int score = Data.getIqResult(mIqObjects);
        // commit is synchronous, so the score is stored before ResultActivityIq reads it in its
        // onCreate.
        MyApplication.getAppSharedPreferences().edit().putInt(Constants.PREF_IQ_SCORE, score).commit();
        startActivity(new Intent(this, ResultActivityIq.class));
        // Finishing the questions keeps back from the result screen from returning to a completed
        // test.
        finish();
    }

    @Override
    public String getNameScreenForAnalytics() {
        return "IQ тест: Вопросы";
    }
}
