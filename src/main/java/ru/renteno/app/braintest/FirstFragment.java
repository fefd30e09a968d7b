/*
 * Opening page 0. Its onClick only defers to the base class, where button1 adds to the left score
 * and other buttons add to the right.
 */
package ru.renteno.app.braintest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FirstFragment extends BrainFragment {

	public FirstFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.brain_first_fragment, container,
				false);
		fillView(view);
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
