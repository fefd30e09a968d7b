/*
 * Drives the show/hide animation of a menu item's coloured label and child container for
 * MenuItemView. startAnimation always slides the label, then toggles the child container if there
 * is one. On API 11 and later it only sets the container's visibility, leaving the motion to any
 * LayoutTransition that setLayoutTransition has installed on the parent. Below API 11 it runs view
 * Animations that are created once and cached on the item. The label offset is held in one static
 * field shared by every item.
 */
package ru.oblerel.app.ui.menuleft;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import ru.oblerel.app.R;

/**
 * Final class with animation for menu UI. Show/hide animation and animation for
 * layout transition (use on version Android 3.0+).
 */
public final class MenuAnimations {

    /**
     * Duration for show/hide menu.
     */
    public static final long MENU_ANIM_DURATION = 300L;

    /**
     * Holds only static helpers, so instances are never needed.
     */
    private MenuAnimations() {
    }

    /**
     * Installs a LayoutTransition on the given container so that children whose visibility changes
     * animate over MENU_ANIM_DURATION. Only takes effect where the container uses it, i.e. on API
     * 11 and later.
     */
    @TargetApi(11)
    public static void setLayoutTransition(final ViewGroup linearLayout) {
        LayoutTransition lt = new LayoutTransition();
        lt.setDuration(MenuAnimations.MENU_ANIM_DURATION);

        // All four start delays are zeroed so that appearing, disappearing and the neighbours'
        // position changes run together rather than in sequence.
        lt.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        lt.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        lt.setStartDelay(LayoutTransition.APPEARING, 0);
        lt.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        // Must run before the transition is attached, so the custom animators are already in place
        // for the first change.
        setupLayoutTransitionAnimations(lt, linearLayout.getContext());
        linearLayout.setLayoutTransition(lt);
    }

    /**
     * Setup animator for transition state UI.
     * 
     * @param transition
     * @param context
     */
    @TargetApi(11)
    private static void setupLayoutTransitionAnimations(LayoutTransition transition, Context context) {
        final AnimatorSet setOn = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.menu_show_child);
        transition.setAnimator(LayoutTransition.APPEARING, setOn);

        AnimatorSet setOff = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.menu_hide_child);
        // A LayoutTransition may reuse a view after its disappearing animation ends. Resetting
        // scale and alpha to 1 here keeps the view from reappearing with the values the hide
        // animator left on it.
        setOff.addListener(new AnimatorListenerAdapter() {

            public void onAnimationEnd(Animator anim) {
                AnimatorSet as = (AnimatorSet) anim;
                // Requires the resource's first child animator to be an ObjectAnimator; any other
                // type throws ClassCastException here.
                ObjectAnimator oa = (ObjectAnimator) as.getChildAnimations().get(0);
                View view = (View) oa.getTarget();
                view.setScaleX(1);
                view.setScaleY(1);
                view.setAlpha(1);
            }
        });
        transition.setAnimator(LayoutTransition.DISAPPEARING, setOff);
    }

    /**
     * Offset color label.
     */
    private static int sOffset = 0;

    /**
     * Animate color label into item menu.
     * 
     * @param isShowChild
     * @param colorView
     */
    static void сolorViewAnimation(boolean isShowChild, final View colorView) {
        // Computed once on the first call and then reused by all items. If the result is 0, it is
        // recomputed on each call.
        if (sOffset == 0) {
            // Example: a label dimension of 8 px and a label width of 24 px give an offset of -16.
            // Showing then animates translationX from -16 to 0, and hiding animates it from 0 to
            // -16.
            sOffset = colorView.getContext().getResources().getDimensionPixelSize(R.dimen.menu_item_color_label)
                    - colorView.getWidth();
        }

        int start = isShowChild ? sOffset : 0;
        int end = isShowChild ? 0 : sOffset;

        // The nineoldandroids animator keeps this label slide working below API 11 as well.
        com.nineoldandroids.animation.ObjectAnimator oa = com.nineoldandroids.animation.ObjectAnimator.ofFloat(
                colorView, "translationX", start, end);
        oa.setInterpolator(new DecelerateInterpolator());
        oa.setDuration(MenuAnimations.MENU_ANIM_DURATION).start();
    }

    public static void startAnimation(boolean isShowChild, final MenuItemView rootMenuItem) {
        сolorViewAnimation(isShowChild, rootMenuItem.getColorBackgroundView());
        // hide/show container
        final View childView = rootMenuItem.getChildView();
        if (childView != null) {
            // check android version
            if (Build.VERSION.SDK_INT < 11) {
                // Below API 11 there is no LayoutTransition, so the container is animated with
                // view Animations instead.
                startSuportLayoutAnimation(isShowChild, rootMenuItem);
            } else {
                childView.setVisibility(isShowChild ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Deprecated
    private static void startSuportLayoutAnimation(boolean isShowChild, final MenuItemView rootMenuItem) {
        final View childView = rootMenuItem.getChildView();
        // create animation
        if (null == rootMenuItem.getHideAnimation()) {
            // create hide animation
            rootMenuItem.setHideAnimation(AnimationUtils.loadAnimation(rootMenuItem.getContext(), R.anim.menu_group_hide));
            // A view Animation only moves the drawing, not the layout, so the container is set to
            // GONE when the hide animation ends. Without this it would still take up space.
            rootMenuItem.getHideAnimation().setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    childView.setVisibility(View.GONE);
                }
            });
        }
        if (null == rootMenuItem.getShowAnimation()) {
            // create show animation
            rootMenuItem.setShowAnimation(AnimationUtils.loadAnimation(rootMenuItem.getContext(), R.anim.menu_group_show));
        }

        // run animation
        if (isShowChild) {
            // Made visible before the show animation starts; otherwise a GONE view would not be
            // drawn while it animates.
            childView.setVisibility(View.VISIBLE);
            childView.startAnimation(rootMenuItem.getShowAnimation());
        } else {
            childView.startAnimation(rootMenuItem.getHideAnimation());
        }
    }
}
