/*
 * Shows a three-picture question. The base class buttons are image views whose drawables, along
 * with an optional title picture, come from the argument Bundle.
 */
package ru.renteno.app.braintest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class BrainImageFragment extends BrainFragment {

	public BrainImageFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.brain_image_fragment, container, false);
		fillView(view);
		return view;
	}

	@Override
	protected void fillView(View view) {
		super.fillView(view);
		Bundle args = getArguments();
		((ImageView) button1)
				.setImageResource(args.getInt(ARG_RES_IMAGE_1));
		((ImageView) button2)
				.setImageResource(args.getInt(ARG_RES_IMAGE_2));
		((ImageView) button3)
				.setImageResource(args.getInt(ARG_RES_IMAGE_3));
		// Bundle.getInt returns 0 for a missing key, so the title image appears only when the
		// adapter supplied one, as for page 11.
		if (args.getInt(ARG_RES_IMAGE_TITLE) != 0) {
			ImageView imageTitle = ((ImageView) view
					.findViewById(R.id.image_title));
			imageTitle.setVisibility(View.VISIBLE);
			imageTitle.setImageResource(args.getInt(ARG_RES_IMAGE_TITLE));
		}
		view.requestLayout();
	}
}
