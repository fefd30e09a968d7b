/*
 * Shows a two-choice question with a subtitle. It fills the subtitle and both button labels from
 * the arguments after the base class has bound the title and buttons. Pages 13 to 16 use it.
 */
package ru.renteno.app.braintest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class BrainLeftOrRightFragment extends BrainFragment {

	public BrainLeftOrRightFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.brain_left_or_right_fragment, container,
				false);
		fillView(view);
		return view;
	}
	
	@Override
	protected void fillView(View view) {
		super.fillView(view);
		Bundle args = getArguments();
		((TextView)view.findViewById(R.id.brain_fragment_sub_title)).setText(args.getString(ARG__TITLE2_TEXT));
		((Button)button1).setText(args.getString(ARG_LEFT_TEXT));
		((Button)button2).setText(args.getString(ARG_RIGHT_TEXT));
	}

}
