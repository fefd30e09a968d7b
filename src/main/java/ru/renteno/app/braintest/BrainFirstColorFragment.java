/*
 * Shows the page-1 layout with only the shared title and buttons. Page 1 has no scoring case, so a
 * click just advances.
 */
package ru.renteno.app.braintest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BrainFirstColorFragment extends BrainFragment {

	public BrainFirstColorFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.brain_first_color_fragment,
				container, false);
		fillView(view);
		return view;
	}
}
