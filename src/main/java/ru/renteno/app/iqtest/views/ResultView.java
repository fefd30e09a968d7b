/*
 * Result panel for the IQ test: it inflates its own content and keeps an indicator view; a caller
 * sets the score, then startScoreAnimations slides the indicator from one full parent width to a
 * fraction of the parent width proportional to the score's place between 67 and 195.
 */
package ru.renteno.app.iqtest.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import ru.renteno.app.iqtest.R;

public class ResultView extends RelativeLayout {
    private static final int RES_LAYOUT_ID = R.layout.iqtest__view_result;
    private View mIndicatorView;
    private int mScore;
    private static final int MIN_SCORE = 67;
    private static final int MAX_SCORE = 195;

    public ResultView(Context context) {
        super(context);
        init();
    }

    public ResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), RES_LAYOUT_ID, this);
        mIndicatorView = findViewById(R.id.iqtest__view_result_view1);
    }

    public void setScore(int score){
        this.mScore = score;
    }


    /**
     * setScore must come first; without it the score is 0 and the offset is negative.
     */
    public void startScoreAnimations() {
        // score points per percent of the MIN_SCORE..MAX_SCORE range
        final float percent = 1.28f;
        // A score of 131 is 64 above the minimum, 64 / 1.28 = 50, so the indicator ends at half
        // the parent width.
        float scoreAboveMin = mScore - MIN_SCORE;
        float scoreToPercents = scoreAboveMin / percent;
        Log.d("Oblerel", "scoreToPercents=" + scoreToPercents);

        TranslateAnimation translateAnim = new TranslateAnimation(//
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,//
                TranslateAnimation.RELATIVE_TO_PARENT, scoreToPercents / 100, //
                TranslateAnimation.ABSOLUTE, 0,//
                TranslateAnimation.ABSOLUTE, 0f//
        );
        translateAnim.setDuration(3000);
        // Fill-after keeps the indicator at its end offset once the 3 s animation, begun after a
        // 0.5 s delay, finishes.
        translateAnim.setFillAfter(true);
        translateAnim.setStartOffset(500);

        // Scores under 80 ease to a stop; higher ones overshoot the end point before settling.
        if (mScore < 80) {
            translateAnim.setInterpolator(new DecelerateInterpolator());
        } else {
            translateAnim.setInterpolator(new OvershootInterpolator());
        }


        mIndicatorView.startAnimation(translateAnim);
    }

}
