/*
 * Builds an on-screen form from a parsed interview: createElementViews walks the element tree
 * depth-first, makes one vertical view per element by picking the subclass from its answer type,
 * and returns them in a flat list where each child follows its parent. Each view inflates its
 * subclass's layout and fills in the question text during init. Later, getUserAnswer pairs the
 * element's id and answer type with the answer strings the subclass reads from its widgets.
 */
package ru.oblerel.app.objects.interview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.oblerel.app.R;

public abstract class BaseElementView extends LinearLayout {

    /**
     * Running question number shared by every build. It is reset to 0 at the start of each
     * createElementViews call and raised once per element whose question_type is question, so
     * numbering continues through nested children.
     */
    private static int position;

    protected final InterviewElement mInterviewElement;
    private final int mPosition;

    public BaseElementView(Context context, InterviewElement ie, int position) {
        super(context);
        // Set before init() runs, because init reads both fields to label the question.
        mPosition = position;
        mInterviewElement = ie;
        // Subclass overrides of init and getResLayoutId run here, before the subclass constructor
        // body.
        init();
    }

    protected void init() {
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), getResLayoutId(), this);

        final TextView textViewQuestionText1 = (TextView) findViewById(R.id.textView1);
        // Questions get a numbered label in textView1, so position 3 gives "3. text". Subquestions
        // hide it and show the unnumbered text in textView2.
        if (mInterviewElement.question_type.equals(Enums.TypeOuestion.question)) {
            textViewQuestionText1.setText(mPosition + ". " + mInterviewElement.question_text);
        } else {
            textViewQuestionText1.setVisibility(View.GONE);
            final TextView textViewQuestionText2 = (TextView) findViewById(R.id.textView2);
            textViewQuestionText2.setText(mInterviewElement.question_text);
            textViewQuestionText2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Layout inflated into this view by init; it must contain textView1 and textView2.
     */
    protected abstract int getResLayoutId();

    /**
     * Answer strings for the user's current input; may be empty when nothing was entered or
     * chosen.
     */
    protected abstract List<String> getAnswers();

    public UserAnswer getUserAnswer(){
        return new UserAnswer(mInterviewElement.id,
                mInterviewElement.type_answer,
                getAnswers());
    }

    public static List<BaseElementView> createElementViews(Interview interview, Context context) {
        // Restart numbering so each built form begins at 1.
        BaseElementView.position = 0;
        List<BaseElementView> result = new ArrayList<>();
        // A null interview yields an empty list.
        if (interview != null) {
            createElementViews(interview.questions, result, context);
        }
        return result;
    }

    private static void createElementViews(List<InterviewElement> elements, List<BaseElementView> result, Context context) {
        for (InterviewElement ie : elements) {
            BaseElementView view = null;
            // Stays 0 for subquestions, whose label shows no number. Example: question A with
            // child question B, followed by question C, gives A=1, B=2, C=3.
            int position = 0;
            switch (ie.type_answer) {
                case single_choice:
                    if (ie.question_type.equals(Enums.TypeOuestion.question)) {
                        position = BaseElementView.position + 1;
                        BaseElementView.position = position;
                    }
                    view = new SingleChoseElementView(context, ie, position);
                    break;
                case multi_choice:
                    if (ie.question_type.equals(Enums.TypeOuestion.question)) {
                        position = BaseElementView.position + 1;
                        BaseElementView.position = position;
                    }
                    view = new MultyChoseElementView(context, ie, position);
                    break;
                case text_input:
                    if (ie.question_type.equals(Enums.TypeOuestion.question)) {
                        position = BaseElementView.position + 1;
                        BaseElementView.position = position;
                    }
                    view = new TextElementView(context, ie, position);
                    break;
                case container:
                    if (ie.question_type.equals(Enums.TypeOuestion.question)) {
                        position = BaseElementView.position + 1;
                        BaseElementView.position = position;
                    }
                    view = new ContainerElementView(context, ie, position);
                    break;
                case rate_input:
                    if (ie.question_type.equals(Enums.TypeOuestion.question)) {
                        position = BaseElementView.position + 1;
                        BaseElementView.position = position;
                    }
                    view = new RateElementView(context, ie, position);
                    break;
            }
            // Children are visited only after their parent is added, which keeps the flat list in
            // pre-order.
            if (view != null) {
                result.add(view);
                if (ie.children != null && !ie.children.isEmpty()) {
                    createElementViews(ie.children, result, context);
                }
            }
        }

    }
}
