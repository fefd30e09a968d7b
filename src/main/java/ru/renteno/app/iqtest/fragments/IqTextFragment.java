/*
 * Question page for text questions: on top of what the parent class sets up, it finds a second
 * text view in its own layout and shows the question's detail text there.
 */
package ru.renteno.app.iqtest.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.renteno.app.iqtest.ObjectIq;
import ru.renteno.app.iqtest.R;

/**
 * Тип вопроса с текстовым вопросом/ответом
 */
public class IqTextFragment extends IqBaseTextFragment {

    private TextView mDetailTextView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        mDetailTextView = (TextView) v.findViewById(R.id.iqtest__textView2);
        return v;
    }

    @Override
    protected void attachObjectIqToUi(final ObjectIq objectIq) {
        // The parent's handling of the question runs first, then the detail text is filled in.
        super.attachObjectIqToUi(objectIq);
        mDetailTextView.setText(objectIq.getTextDetail());
    }

    @Override
    protected int getLayuotRes() {
        return R.layout.iqtest__text_fragment;
    }
}
