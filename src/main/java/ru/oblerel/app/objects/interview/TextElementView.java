/*
 * Free-text element: reports the typed text as its only answer and can flag an empty field.
 */
package ru.oblerel.app.objects.interview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import ru.oblerel.app.R;

public class TextElementView extends BaseElementView {

    private EditText mEditText;

    public TextElementView(Context context, InterviewElement ie, int position) {
        super(context, ie, position);
    }

    @Override
    protected void init() {
        super.init();
        mEditText = (EditText) findViewById(R.id.editText1);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.element_view_text;
    }

    /**
     * Returns false and shows the error message on the field when it is empty; the answer list is
     * not affected.
     */
    public boolean isValid() {
        boolean res = !TextUtils.isEmpty(mEditText.getText());
        if (!res) {
            mEditText.setError(getContext().getString(R.string.interview_error_text));
        }
        return res;
    }

    @Override
    protected List<String> getAnswers() {
        List<String> answer = new ArrayList<>();
        String text = String.valueOf(mEditText.getText());
        // Empty input gives an empty list rather than a list holding an empty string.
        if (!TextUtils.isEmpty(text))
            answer.add(text);
        return answer;
    }
}
