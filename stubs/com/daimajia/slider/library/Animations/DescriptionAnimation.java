// Stand-in for AndroidImageSlider (com.daimajia.slider): the animation a SliderLayout plays on the
// slide that has just come into view.
package com.daimajia.slider.library.Animations;

import android.view.View;

/**
 * Fades in the slide that has just been selected, so a page change (by hand or by auto-cycling)
 * is marked by a short fade.
 */
public class DescriptionAnimation {

    private static final long FADE_MILLIS = 400;

    public void onNextItemAppear(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setAlpha(0.4f);
        view.animate().alpha(1f).setDuration(FADE_MILLIS).start();
    }
}
