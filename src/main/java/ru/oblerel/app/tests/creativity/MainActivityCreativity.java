/*
 * Runs the 50-question creativity test in a pager. Each answer button stores a choice from 1 to 4
 * for the current page in the shared Data store, then moves on to the next page. startResult opens
 * the result screen once and closes the pager. A count view is placed at the right of the action
 * bar for the base class to use.
 */
package ru.oblerel.app.tests.creativity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import ru.renteno.app.creativity.Data;
import ru.renteno.app.creativity.MyFragmentAdapter;
import ru.oblerel.app.R;
import ru.oblerel.app.tests.BasePagerActivity;

public class MainActivityCreativity extends BasePagerActivity {

	private TextView mCountTextView;
	private boolean isEndTest;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Skipped when the activity is recreated from saved state, so answers given before the
		// recreation are not initialised again.
		if(savedInstanceState == null){
			Data.initAnswers();
		}

		// ---------- Необходимо для отображения количества вопросов в Action Bar ----------
		mCountTextView = (TextView) getLayoutInflater().inflate(
				R.layout.ab_count_text_view, null);

		super.onCreate(savedInstanceState);

		// Чтобы выровнять по правому краю:
		ActionBar ab = getActionBar();
		ab.setDisplayShowCustomEnabled(true);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
			    ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.RIGHT;
		ab.setCustomView(mCountTextView, lp);

	}

	public void clickAnswer(View v) {
		// Stays 1 if the clicked view is none of the four buttons.
		int answer = 1;

		switch (v.getId()) {
		case R.id.button1:
			answer = 1;
			break;
		case R.id.button2:
			answer = 2;
			break;
		case R.id.button3:
			answer = 3;
			break;
		case R.id.button4:
			answer = 4;
			break;
		}

		// Stored before clickNext, so the answer for this page is recorded before the pager moves
		// on.
		Data.setOneAnswer(getCurentPage(), answer);

		clickNext(v);
	}

	@Override
	protected int getCountPages() {
		return 50;
	}

	@Override
	protected void startResult() {
		// A second tap on the last page must not open the result twice.
		if (isEndTest) return;
		isEndTest = true;
		Intent intent = new Intent(this, ResultActivityCreativity.class);
		startActivity(intent);
		// Closes the question pager, so Back from the result screen does not return to the
		// questions.
		finish();
	}

	@Override
	protected PagerAdapter getPagerAdapter() {
		return new MyFragmentAdapter(getSupportFragmentManager());
	}

	@Override
	public String getNameScreenForAnalytics() {
		return "Креативность: Вопросы";
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.tests__pager_activity;
	}

	@Override
	protected TextView getQuestionCountTextView() {
		return mCountTextView;
	}

}
