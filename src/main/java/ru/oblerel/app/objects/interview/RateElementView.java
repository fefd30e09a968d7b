/*
 * Rating element: shows one star per answer option and reports the chosen star count as the single
 * answer.
 */
package ru.oblerel.app.objects.interview;

import android.content.Context;
import android.widget.RatingBar;

import java.util.Collections;
import java.util.List;

import ru.oblerel.app.R;

public class RateElementView extends BaseElementView {
    private RatingBar mRatingBar;

    public RateElementView(Context context, InterviewElement ie, int position) {
        super(context, ie, position);
    }

    @Override
    protected void init() {
        super.init();
        mRatingBar = (RatingBar) findViewById(R.id.ratingBar1);
        int numStars = mInterviewElement.answers.size();
        mRatingBar.setNumStars(numStars);
        // With 5 answers, the bar shows 5 stars and its maximum is 5.
        mRatingBar.setMax(numStars);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.element_view_rate;
    }

    @Override
    protected List<String> getAnswers() {
        // The rating is truncated, not rounded, so 3.5 becomes "3". The value is a star count, not
        // an answer id.
        return Collections.singletonList(String.valueOf((int)mRatingBar.getRating()));
    }
}
