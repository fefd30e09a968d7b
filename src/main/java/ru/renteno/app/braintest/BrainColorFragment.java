/*
 * Runs a timed colour question. fillView takes the title and button text colours and labels from
 * the arguments, and while the page is visible a four-second countdown fills a progress bar. If
 * time runs out and the activity still shows this page, it calls next() without scoring. A button
 * press instead goes through the base class scoring.
 */
package ru.renteno.app.braintest;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

public class BrainColorFragment extends BrainFragment {
	CountDownTimer mCountDownTimer;
	ProgressBar mProgressBar;

	public BrainColorFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.brain_color_fragment, container,
				false);
		fillView(view);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The countdown starts only when the page becomes visible. Each call cancels any earlier
		// timer first, so only one timer runs at a time.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		if(isVisibleToUser){
			startTimer();
		}
	}
	
	@Override
	protected void fillView(View view) {
		super.fillView(view);
		Bundle args = getArguments();
		title.setTextColor(args.getInt(ARG_TITLE_COLOR));
		((Button) button1).setTextColor(args.getInt(ARG_LEFT_COLOR));
		((Button) button1).setText(args.getString(ARG_LEFT_TEXT));

		((Button) button2).setTextColor(args.getInt(ARG_RIGHT_COLOR));
		((Button) button2).setText(args.getString(ARG_RIGHT_TEXT));
	}

	@Override
	public void onDestroy() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	public void startTimer(){
		// Ticks every 50 ms over 4000 ms, and progress is 410 minus the remaining ms divided by
		// 10. So 4000 ms left gives 10, 2000 ms left gives 210, and near the end it reaches about
		// 410.
		mCountDownTimer = new CountDownTimer(4000, 50) {

			@Override
			public void onTick(long millisUntilFinished) {
				mProgressBar.setProgress(
						(int) (400 - millisUntilFinished / 10 + 10));
			}

			@Override
			public void onFinish() {
				TestConnect act = (TestConnect) getActivity();
				// A detached fragment has no activity, and the page check stops a late timer from
				// moving past a page the user has already reached.
				if (act != null
						&& act.getCurentPage() == getArguments().getInt(Constants.ARG_PAGE)) {
					act.next();
				}
			}
		};
		mCountDownTimer.start();
	}

}
