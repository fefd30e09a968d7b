/*
 * Element view for a container: it shows only the question text using the multiple-choice layout,
 * adds no inputs, and always reports an empty answer list. Its children get views of their own.
 */
package ru.oblerel.app.objects.interview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.oblerel.app.R;

public class ContainerElementView extends BaseElementView {

    public ContainerElementView(Context context, InterviewElement ie, int position) {
        super(context, ie, position);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.element_view_multy;
    }

    @Override
    protected List<String> getAnswers() {
        return new ArrayList<>();
    }

}
