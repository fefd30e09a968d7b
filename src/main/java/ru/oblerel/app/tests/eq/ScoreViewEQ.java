/*
 * Lays out five bar views from a layout resource in a horizontal row and animates each bar's
 * height to reflect one category score. Measuring keeps a 5:3 width-to-height ratio. setScores
 * must be called before startScoreAnimations, which reads one score per bar.
 */
package ru.oblerel.app.tests.eq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import ru.oblerel.app.R;

public class ScoreViewEQ extends LinearLayout {

	/**
	 * Width divided by height.
	 */
	private static final float ASPECT_RATIO = 5 / 3f;

	/**
	 * Bars in display order, where bar i shows scores[i].
	 */
	private static final int[] RES_VIEWS_ID = { R.id.view1, R.id.view2,
			R.id.view3, R.id.view4, R.id.view5 };
	private static final int RES_LAYOUT = R.layout.eq_score_view;

	private int[] scores;
	private View[] mViews;

	public void setScores(int[] scores) {
		this.scores = scores;
	}

	public ScoreViewEQ(Context context) {
		super(context);
		init();
	}

	public ScoreViewEQ(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScoreViewEQ(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		inflate(getContext(), RES_LAYOUT, this);
                
		setBackgroundResource(R.drawable.eq_result_backround);

		mViews = new View[RES_VIEWS_ID.length];

		for (int i = 0; i < RES_VIEWS_ID.length; i++) {
			mViews[i] = findViewById(RES_VIEWS_ID[i]);
		}
	}

	private float percent;
	private View view;
	private ScaleAnimation scaleAnim;

	public void startScoreAnimations() {
		for (int i = 0; i < mViews.length; i++) {
			// A score becomes a percentage of 18, with a floor of 1. For example, 9 gives 50,
			// which scales to 50/110, about 0.45 of the full height, so even a score of 18 stops
			// at about 0.91.
			percent = Math.max(1, (scores[i] * 1f / 18f) * 100);
			view = mViews[i];
			// Scales only vertically, starting from 0, and pivots at the horizontal centre and
			// bottom edge so each bar grows upward.
			scaleAnim = new ScaleAnimation(1.0f, 1.0f, 0.0f, percent / 110f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					1.0f);
			// A random duration between 0.6 and 2.1 seconds makes the bars finish at different
			// times, and fillAfter keeps each bar at its final height afterwards.
			scaleAnim
					.setDuration((long) (1000 * (0.6 + (1.5 * Math.random()))));
			scaleAnim.setFillAfter(true);
			scaleAnim.setStartOffset(500);
			scaleAnim.setInterpolator(new DecelerateInterpolator());

			view.startAnimation(scaleAnim);
		}
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		boolean isFixWidth = false;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int receivedWidth = MeasureSpec.getSize(widthMeasureSpec);
		int receivedHeight = MeasureSpec.getSize(heightMeasureSpec);

		// When the height is exact and the width is not, or the width is exactly 0, the width is
		// derived from the height. When the width is exact and nonzero, the height is derived from
		// it, so a width of exactly 500 gives a height of 300. When neither is exact, the default
		// measurement applies.
		if (heightMode == MeasureSpec.EXACTLY) {
			if (widthMode == MeasureSpec.EXACTLY) {
				isFixWidth = receivedWidth == 0;
			} else {
				isFixWidth = true;
			}

		} else {
			if (widthMode == MeasureSpec.EXACTLY) {
				isFixWidth = false;
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				return;
			}
		}

		int measuredWidth;
		int measuredHeight;

		if (isFixWidth) {
			measuredWidth = (int) (receivedHeight * ASPECT_RATIO);
			measuredWidth = MeasureSpec.makeMeasureSpec(measuredWidth,
					MeasureSpec.EXACTLY);
			measuredHeight = heightMeasureSpec;
		} else {
			measuredWidth = widthMeasureSpec;
			measuredHeight = (int) (receivedWidth / ASPECT_RATIO);
			measuredHeight = MeasureSpec.makeMeasureSpec(measuredHeight,
					MeasureSpec.EXACTLY);
		}

		super.onMeasure(measuredWidth, measuredHeight);
	}
}
