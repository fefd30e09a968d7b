package ru.renteno.app.iqtest.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ru.renteno.app.iqtest.IqTestConnect;
import ru.renteno.app.iqtest.ObjectIq;
import ru.renteno.app.iqtest.R;

/**
 * Base of the questions answered in text: iqtest__editText1 holds the question's answer; its IME
 * action hides the keyboard and goes on to the next page.
 */
public abstract class IqBaseTextFragment extends IqBaseFragment {

    private EditText mAnswerEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mAnswerEditText = (EditText) v.findViewById(R.id.iqtest__editText1);
        return v;
    }

    @Override
    protected void attachObjectIqToUi(final ObjectIq objectIq) {
        // The saved answer is put back before the watcher is attached, so restoring does not set it
        // again.
        mAnswerEditText.setText(objectIq.getAnswer());
        mAnswerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                objectIq.setAnswer(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mAnswerEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter reports both its down and up; only the down goes on.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                IqTestConnect connect = (IqTestConnect) getActivity();
                connect.hideKeyboard(v);
                connect.goToNextPage();
                return true;
            }
        });
    }
}
