/*
 * Base for every test page: fillView binds the title and up to three buttons, and onClick turns a
 * press into left or right score calls on the hosting TestConnect activity, then advances.
 * Subclasses call super.fillView first, so the button fields are set before they cast and style
 * them.
 */
package ru.renteno.app.braintest;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

public class BrainFragment extends Fragment implements Constants,
		View.OnClickListener {

	protected View button1;
	protected View button2;
	protected View button3;
	protected TextView title;

	protected void fillView(View view) {
		title = ((TextView) view.findViewById(R.id.brain_fragment_title));
		title.setText(getArguments().getString(ARG_TITLE_TEXT));

		button1 = view.findViewById(R.id.brain_button1);
		// Layouts may lack some buttons, so each one is checked before it gets this listener.
		if (button1 != null) {
			button1.setOnClickListener(this);
		}
		button2 = view.findViewById(R.id.brain_button2);
		if (button2 != null) {
			button2.setOnClickListener(this);
		}
		button3 = view.findViewById(R.id.brain_button3);
		if (button3 != null) {
			button3.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		TestConnect act = (TestConnect) getActivity();
		int page = getArguments().getInt(ARG_PAGE);
		// The page index picks the mapping. On page 2, button1 adds right and any other button
		// adds left, while page 10's middle button and page 12's first button add to both. Pages
		// without a case, such as 1, score nothing.
		switch (page) {
		case 0:
		case 5:
		case 9:
			if (v == button1) {
				act.leftIncrement();
			} else {
				act.rightIncrement();
			}
			break;
		case 2:
		case 3:
		case 4:
		case 6:
		case 7:
		case 8:
		case 13:
		case 14:
		case 15:
		case 16:
			if (v == button1) {
				act.rightIncrement();
			} else {
				act.leftIncrement();
			}
			break;
		case 10:
			if (v == button1) {
				act.leftIncrement();
			} else if (v == button2) {
				act.rightIncrement();
				act.leftIncrement();
			} else if (v == button3) {
				act.rightIncrement();
			}
			break;
		case 11:
			if (v == button1) {
				act.leftIncrement();
			} else {
				act.rightIncrement();
			}
			break;
		case 12:
			if (v == button1) {
				act.rightIncrement();
				act.leftIncrement();
			} else {
				act.leftIncrement();
			}
			break;
		}
		// The last page, 16, ends the test instead of advancing.
		if (page == COUNT_PAGES - 1) {
			act.end();
		} else {
			act.next();
		}
	}
}
