// Stand-in for AndroidImageSlider (com.daimajia.slider): the base of the page transformers a
// SliderLayout applies to its pages while they scroll.
package com.daimajia.slider.library.Transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A page transformer: ViewPager hands each page with its position (0 = centred, -1 = one page to
 * the left, 1 = one page to the right) to {@link #onTransform}.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View view, float position) {
        onTransform(view, position);
    }
}
