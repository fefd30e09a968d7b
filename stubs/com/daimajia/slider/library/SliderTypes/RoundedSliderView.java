// Stand-in for AndroidImageSlider (com.daimajia.slider): a slide that shows its image with
// rounded corners and a small gap around it.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class RoundedSliderView extends BaseSliderView {

    public RoundedSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        float density = mContext.getResources().getDisplayMetrics().density;
        FrameLayout frame = new FrameLayout(mContext);
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int gap = Math.round(4 * density);
        frame.setPadding(gap, gap, gap, gap);
        RoundedImageView image = new RoundedImageView(mContext, 8 * density);
        frame.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        bindEventAndShow(frame, image);
        return frame;
    }

    /** An ImageView that clips its drawing to a rounded rectangle. */
    private static class RoundedImageView extends ImageView {
        private final float mRadius;
        private final Path mPath = new Path();
        private final RectF mRect = new RectF();

        RoundedImageView(Context context, float radius) {
            super(context);
            mRadius = radius;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mRect.set(0, 0, getWidth(), getHeight());
            mPath.reset();
            mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
            int save = canvas.save();
            canvas.clipPath(mPath);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
