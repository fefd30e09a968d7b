/*
 * Static helpers that move a view horizontally with property animators. They slide a banner out
 * from its layout position and back, dismiss it, or shake it. Each call starts its animation at
 * once. Only closeAnimation changes visibility when its animation ends.
 */
package ru.oblerel.app.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import ru.oblerel.app.R;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.UIUtils;

public final class  AnimationBanner {
    static MyLog L = new MyLog("animation");
	/**
	 * Slides the view 175 dp left of its layout position over 500 ms, and makes it visible
	 * immediately.
	 */
	public static void showIn(final View view, Context context) {
        int offset = UIUtils.dp2Px(175, context);
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationX", -offset);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the view to its layout position (translation 0) over 300 ms.
     */
    public static void showOut(final View view, Context context) {
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationX", 0);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the view 50 dp right over 300 ms, then sets it GONE once the move ends so it stops
     * taking layout space. translationX is left at the offset.
     */
    public static void closeAnimation(final View view, Context context) {
        int offset = UIUtils.dp2Px(50, context);
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationX", offset);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animation.start();
	}

	public static void shakeAnimation(View view, Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake_animation);
		// Clears any running view animation before the shake starts.
		view.clearAnimation();
		view.startAnimation(animation);
	}
}
