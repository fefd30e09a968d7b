/*
 * Two-choice question page: onCreateView inflates the layout and keeps the question text and both
 * answer buttons, then onActivityCreated gets the question object for the "position" argument from
 * the host activity and fills in their texts.
 */
package ru.renteno.app.jungtest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class JungFragment extends Fragment {

	private static final int RES_LAYOUT_ID = R.layout.jung__fragment_answers;
	private TextView mQuestionTextView;
	private Button mAnswerButton1;
	private Button mAnswerButton2;
	private JungObject mJungObject;

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		int position = getArguments().getInt("position");
		// The host activity must implement JungConectionToActivity, or this cast throws; this runs
		// after onCreateView, so the views are already found.
		mJungObject = ((JungConectionToActivity) getActivity())
				.getJungObject(position);

		mQuestionTextView.setText(mJungObject.getQuestion());
		mAnswerButton1.setText(mJungObject.getAnswer1());
		mAnswerButton2.setText(mJungObject.getAnswer2());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(RES_LAYOUT_ID, container, false);

		mQuestionTextView = (TextView) view.findViewById(R.id.textView1);
		mAnswerButton1 = (Button) view.findViewById(R.id.button1);
		mAnswerButton2 = (Button) view.findViewById(R.id.button2);

		return view;
	}

}
