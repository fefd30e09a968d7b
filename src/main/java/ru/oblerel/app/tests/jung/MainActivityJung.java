/*
 * Runs the 20-question Jung test as a pager, keeping one JungObject per page that records the
 * chosen answer. Selected answers are copied into an int array on save and rebuilt from it in
 * onCreate, so a rotation keeps progress. clickAnswer stores 0 or 1 on the current page's object
 * and moves on. When startResult runs, correct answers are scored, the score is saved to shared
 * preferences and ResultActivity is opened.
 */
package ru.oblerel.app.tests.jung;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import ru.renteno.app.jungtest.JungConectionToActivity;
import ru.renteno.app.jungtest.JungObject;
import ru.renteno.app.jungtest.JungPagerAdapter;
import ru.oblerel.app.R;
import ru.oblerel.app.tests.BasePagerActivity;
import ru.oblerel.app.utils.MyApplication;

public class MainActivityJung extends BasePagerActivity implements JungConectionToActivity {

	private static final String KEY_SELECTED_ANSWERS = "selectedAnswers";
	/**
	 * Indexed by page position; getJungObject relies on it having getCountPages() entries.
	 */
	private ArrayList<JungObject> mArrayJungObject;
	private TextView mCountTextView;
	/**
	 * Set on the first startResult call; later calls return at once.
	 */
	private boolean isEndTest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// the counter view is created before super.onCreate, which may already ask for it
		mCountTextView = (TextView) getLayoutInflater().inflate(R.layout.ab_count_text_view, null);
		super.onCreate(savedInstanceState);

		//==================== настройка кастомизированного AB ====================================
		ActionBar ab = getActionBar();
		ab.setDisplayShowCustomEnabled(true);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		ab.setCustomView(mCountTextView, lp);
		
		int[] ansvers;
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_SELECTED_ANSWERS)) {
			// restoring saved answers
			ansvers = savedInstanceState.getIntArray(KEY_SELECTED_ANSWERS);
		} else {
			// creating empty answers
			ansvers = new int[getCountPages()];
			// Every page starts at -1, the value this code uses for an unanswered page.
			Arrays.fill(ansvers, -1);
		}
		
		mArrayJungObject = new ArrayList<>();
		// The restored array must hold at least getCountPages() entries, or ansvers[i] throws.
		for (int i = 0; i < getCountPages(); i++) {
			JungObject jungObject = new JungObject(i);
			jungObject.setSelectAnswer(ansvers[i]);
			mArrayJungObject.add(jungObject);
		}

	}



	@Override
	protected void onSaveInstanceState(Bundle outState) {
		int[] ansvers = new int[getCountPages()];
		for (int i = 0; i<ansvers.length; i++) {
			ansvers[i] = mArrayJungObject.get(i).getSelectAnswer();
		}
		outState.putIntArray(KEY_SELECTED_ANSWERS, ansvers);
		super.onSaveInstanceState(outState);
	}

	@Override
	public JungObject getJungObject(int position){
		return mArrayJungObject.get(position);
	}

	
	public void clickAnswer(View v){
		JungObject jo = getJungObject(getCurentPage());
		// Only button1 and button2 record an answer (0 and 1); any other view leaves the answer as
		// is, yet clickNext still runs.
		switch (v.getId()) {
		case R.id.button1:
			jo.setSelectAnswer(0);
			break;

		case R.id.button2:
			jo.setSelectAnswer(1);
			break;
		}
		clickNext(v);
	}
	

	@Override
	protected PagerAdapter getPagerAdapter() {
		return new JungPagerAdapter(getSupportFragmentManager());
	}

	@Override
	protected int getCountPages() {
		return 20;
	}

	@Override
	protected void startResult() {
		// A second tap on the last page must not save, post and open the result twice.
		if (isEndTest) return;
		isEndTest = true;
		final int COST = 5;
		int score = 0;
		for (JungObject lo : mArrayJungObject) {
			if (lo.isCorrect()) {
				score++;
			}
		}
		// Five points per correct answer over 20 pages gives 0..100; for example 13 correct
		// answers score 65.
		score=score*COST;
		
		//Добавляем счет в preferences
		MyApplication.getAppSharedPreferences()
			.edit()
			.putInt("jung_test_score",score)
			.commit();

		// запуск активити результатов теста
		startActivity(new Intent(this, ResultActivity.class));
		// The commit above is synchronous, so the score is in place before ResultActivity reads
		// it; finish drops the pager so back does not return to the finished test.
		finish();

	}

	/**Возвращает имя экрана для аналитик*/
	@Override
	public String getNameScreenForAnalytics() {
		return TITLE_SCREEN + ": Вопросы";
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
