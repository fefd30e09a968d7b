/*
 * Runs the question pager. One ObjectEQ per entry of Data.QWESTIONS holds that question's answer
 * score, the fragments read question text through getObjectEQ, and clickAnswer stores a score for
 * the current page before moving on. Scores survive recreation as an int array in question order
 * in the saved instance state. When startResult runs, the per-category totals are written to
 * shared preferences as JSON and the result screen is opened.
 */
package ru.oblerel.app.tests.eq;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.oblerel.app.R;
import ru.oblerel.app.tests.BasePagerActivity;
import ru.oblerel.app.utils.MyApplication;

public class MainActivityEQ extends BasePagerActivity {
	
	private static final String KEY_SELECTED_ANSWERS = "selectedAnswers";

	private ArrayList<ObjectEQ> mArrayObjectEQ;
	private ObjectEQ eq;
	private boolean isEndTest;
	private int score;
	
	private TextView mCountTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Created before super.onCreate, so getQuestionCountTextView returns a view rather than
		// null even when it is called during the base onCreate.
		mCountTextView = (TextView) getLayoutInflater().inflate(
				R.layout.ab_count_text_view, null);
		super.onCreate(savedInstanceState);
		
		TITLE_SCREEN = getString(R.string.test_eq);
		ActionBar ab = getActionBar();
		ab.setDisplayShowCustomEnabled(true);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.RIGHT);
		
		ab.setCustomView(mCountTextView, lp);

		int[] scores;
		// On recreation the saved array restores each question's score. Otherwise every question
		// starts at 0, and since no answer button yields 0, that value marks a question as
		// unanswered.
		if(savedInstanceState != null && savedInstanceState.containsKey(KEY_SELECTED_ANSWERS)) {
			scores = savedInstanceState.getIntArray(KEY_SELECTED_ANSWERS);
		} else {
			scores = new int[Data.QWESTIONS.length];
			Arrays.fill(scores, 0);
		}
		
		mArrayObjectEQ = new ArrayList<ObjectEQ>();
		for (int i = 0; i < Data.QWESTIONS.length; i++) {
			ObjectEQ objectEQ1 = new ObjectEQ(Data.QWESTIONS[i]);
			objectEQ1.setScore(scores[i]);
			mArrayObjectEQ.add(objectEQ1);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Scores are copied in the same order as Data.QWESTIONS, so onCreate can restore them
		// index by index.
		int[] ansvers = new int[Data.QWESTIONS.length];
		for (int i = 0; i < ansvers.length; i++) {
			ansvers[i] = mArrayObjectEQ.get(i).getScore();
		}
		outState.putIntArray(KEY_SELECTED_ANSWERS, ansvers);
		super.onSaveInstanceState(outState);
	}

	public ObjectEQ getObjectEQ(int position) {
		return mArrayObjectEQ.get(position);
	}

	@Override
	protected PagerAdapter getPagerAdapter() {
		return new PagerAdapterEQ(getSupportFragmentManager());
	}

	@Override
	protected int getCountPages() {
		return Data.QWESTIONS.length;
	}

	/**
	 * Maps the six answer buttons to a scale with no zero, from button1 giving -3 to button6
	 * giving 3. For example, button4 stores 1 for the current page, then clickNext advances the
	 * pager.
	 */
	public void clickAnswer(View v) {
		eq = getObjectEQ(getCurentPage());
		
		switch (v.getId()) {
		case R.id.button1:
			score = -3;
			break;
		case R.id.button2:
			score = -2;
			break;
		case R.id.button3:
			score = -1;
			break;
		case R.id.button4:
			score = 1;
			break;
		case R.id.button5:
			score = 2;
			break;
		case R.id.button6:
			score = 3;
			break;

		default:
			break;
		}
		eq.setScore(score);
		
		clickNext(v);
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.eq_activity_main;
	}
        
	@Override
        protected void startResult() {
            // isEndTest lets this body run once, so repeated calls neither rewrite preferences nor
            // open the result screen twice.
            if (!isEndTest) {
                isEndTest=true;
                int score = 0;
                for (ObjectEQ eq : mArrayObjectEQ) {
                    score += eq.getScore();
                }

                // Each category sums its own questions. The list is stored in Data.CATEGORYS_EQ
                // order, and ResultActivityEQ reads it back by index in that same order.
                List<Integer> scoreForSave = new ArrayList<>();
                for (CategoryEQ ceq : Data.CATEGORYS_EQ) {
                    ceq.extractScores(mArrayObjectEQ);
                    scoreForSave.add(ceq.getScore());
                }
                // commit writes synchronously, so the result screen started next reads the new
                // scores.
                MyApplication.getAppSharedPreferences().edit()
                        .putString("eq_test_score", new Gson().toJson(scoreForSave))
                        .commit();

                    startActivity(new Intent(this, ResultActivityEQ.class));
                    finish();
                }
        }

	@Override
	public String getNameScreenForAnalytics() {
		return TITLE_SCREEN + ": \u0412\u043e\u043f\u0440\u043e\u0441\u044b";
	}

	@Override
	protected TextView getQuestionCountTextView() {
		return mCountTextView;
	}

}
