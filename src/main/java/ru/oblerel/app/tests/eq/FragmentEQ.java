/*
 * Shows one question per pager page. onCreateView inflates the layout and keeps its text view,
 * then onActivityCreated reads the "position" argument and asks the hosting MainActivityEQ for
 * that question's text.
 */
package ru.oblerel.app.tests.eq;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.oblerel.app.R;

public class FragmentEQ extends Fragment {

	private TextView mQwestionTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.eq_fragment, container, false);
		mQwestionTextView = (TextView) v.findViewById(R.id.textView1);
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The host must be a MainActivityEQ, and the arguments must hold an int "position", which
		// is the zero-based index into that activity's question list.
		ObjectEQ eq = ((MainActivityEQ) getActivity()).getObjectEQ(getArguments().getInt("position"));
		mQwestionTextView.setText(eq.getQwestion());
	}
}
