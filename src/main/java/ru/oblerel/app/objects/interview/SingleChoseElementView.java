/*
 * Single-choice element: fills up to ten predefined radio buttons of its layout with the answer
 * options and reports the id of the checked one.
 */
package ru.oblerel.app.objects.interview;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.oblerel.app.R;

public class SingleChoseElementView extends BaseElementView {

    /**
     * Fixed button slots in element_view_single; slot i shows answer i of the answers list.
     */
    private static final int[] RADIO_BUTTON_IDS = new int[]
            {
                    R.id.radio0,
                    R.id.radio1,
                    R.id.radio2,
                    R.id.radio3,
                    R.id.radio4,
                    R.id.radio5,
                    R.id.radio6,
                    R.id.radio7,
                    R.id.radio8,
                    R.id.radio9
            };
    private RadioGroup mRadioGroup;

    public SingleChoseElementView(Context context, InterviewElement ie, int position) {
        super(context, ie, position);
    }

    @Override
    protected void init() {
        super.init();
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup1);

        // Answers past the tenth are not shown: 12 answers fill all 10 slots, while 3 answers fill
        // radio0 to radio2 and leave the rest untouched.
        final int count = Math.min(mInterviewElement.answers.size(), RADIO_BUTTON_IDS.length);
        for (int i = 0; i < count; i++) {
            RadioButton radioButton = (RadioButton) mRadioGroup.findViewById(RADIO_BUTTON_IDS[i]);
            radioButton.setVisibility(View.VISIBLE);
            Answer answer = mInterviewElement.answers.get(i);
            radioButton.setText(answer.name);
            // The tag keeps the answer id, so getAnswers reports it instead of the button's view
            // id.
            radioButton.setTag(answer.id);
        }
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.element_view_single;
    }

    @Override
    protected List<String> getAnswers() {
        List<String> answerIds;
        int idItem = mRadioGroup.getCheckedRadioButtonId();
        // -1 means no button is checked and gives an empty list; otherwise the checked button's
        // tag becomes the only answer.
        if (idItem == -1)
            answerIds = new ArrayList<>();
        else {
            String user_answers = mRadioGroup.findViewById(idItem).getTag().toString();
            answerIds = Collections.singletonList(user_answers);
        }
        return answerIds;
    }
}
