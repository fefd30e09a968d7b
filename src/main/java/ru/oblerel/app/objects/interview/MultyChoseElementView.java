/*
 * Multiple-choice element: adds one inflated checkbox per answer below the question and reports
 * the ids of all checked boxes.
 */
package ru.oblerel.app.objects.interview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import ru.oblerel.app.R;

public class MultyChoseElementView extends BaseElementView {

    /**
     * Filled in init(), which runs during the base constructor; an initializer on this field would
     * run afterwards and replace the filled list.
     */
    private List<CheckBox> mListCheckBox;

    public MultyChoseElementView(Context context, InterviewElement ie, int position) {
        super(context, ie, position);
    }

    @Override
    protected void init() {
        super.init();

        mListCheckBox = new ArrayList<>();

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (Answer answer : mInterviewElement.answers) {
            // Inflated unattached, then added explicitly so each box is appended after the
            // question layout; the tag holds the answer id.
            CheckBox cb = (CheckBox) layoutInflater.inflate(R.layout.element_view_multy_check_item, this, false);
            cb.setText(answer.name);
            cb.setTag(answer.id);
            mListCheckBox.add(cb);
            addView(cb);
        }
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.element_view_multy;
    }

    @Override
    protected List<String> getAnswers() {
        List<String> answerIds = new ArrayList<>();
        // Checked answers 4 and 7 give ["4","7"] in answer order; none checked gives an empty
        // list.
        for (CheckBox cb : mListCheckBox)
            if (cb.isChecked())
                answerIds.add(cb.getTag().toString());
        return answerIds;
    }
}
