/*
 * Base for IQ test question pages: onCreateView inflates the subclass layout and keeps its
 * question text view, then onActivityCreated fetches the question object for the "position"
 * argument from the host activity and passes it to the subclass to fill in the rest.
 */
package ru.renteno.app.iqtest.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.renteno.app.iqtest.IqTestConnect;
import ru.renteno.app.iqtest.ObjectIq;
import ru.renteno.app.iqtest.R;

public abstract class IqBaseFragment extends Fragment {

    private ObjectIq mObjectIq;
    private TextView mQuestionTextView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int position = getArguments().getInt("position");
        // The host activity must implement IqTestConnect, or this cast throws.
        mObjectIq = ((IqTestConnect) getActivity()).getObjectIq(position);

        // Position is zero-based, so position 0 shows as "1. " followed by the question.
        mQuestionTextView.setText((position + 1) + ". " + mObjectIq.getQuestion());
        attachObjectIqToUi(mObjectIq);
    }
    protected abstract int getLayuotRes();

    protected abstract void attachObjectIqToUi(ObjectIq objectIq);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(getLayuotRes(), container, false);

        mQuestionTextView = (TextView) v.findViewById(R.id.iqtest__textView1);

        return v;
    }


}
