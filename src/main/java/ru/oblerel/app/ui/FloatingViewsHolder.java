/*
 * Groups views that appear and disappear together with a slide from or to the bottom, and can hide
 * them again after a delay. addFloatingView registers each view hidden. show and hide walk the
 * view list alongside the per-view animation lists by index. For TRANSLATION_BOTTOM, every view
 * shares the same two Animation objects, so a set removes duplicates before starting them. mIsShow
 * becomes true in show and false only when the hide animation ends; show checks it to decide
 * whether to just reschedule the auto-hide.
 */
package ru.oblerel.app.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.oblerel.app.R;
import ru.oblerel.app.utils.MyLog;

public class FloatingViewsHolder {

    public enum TypeAnimation {TRANSLATION_BOTTOM}

    private List<View> mFloatingViews = new ArrayList<View>();
    private List<Animation> mShowAnims = new ArrayList<Animation>();
    private List<Animation> mHideAnims = new ArrayList<Animation>();
    private Animation mShowAnim;
    private Animation mHideAnim;
    private boolean mIsShow;

    MyLog L = new MyLog("FloatingViewsHolder");

    public FloatingViewsHolder() {
        super();
    }

    /**
     * Attached only to the hide animation, so mIsShow stays true until the slide-out finishes.
     */
    private Animation.AnimationListener mHideAnimlistener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            L.v("onAnimationEnd");
            mIsShow = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public void addFloatingView(View v, FloatingViewsHolder.TypeAnimation typeAnimation) {
        mFloatingViews.add(v);
        // Views stay hidden until the first show.
        v.setVisibility(View.INVISIBLE);

        switch (typeAnimation) {
            case TRANSLATION_BOTTOM:
                initTranslationAnims(v.getContext());
                // setAnimation only attaches the animation; it starts later in show or hide
                // through start().
                v.setAnimation(mShowAnim);
                mShowAnims.add(mShowAnim);
                mHideAnims.add(mHideAnim);
                break;

            default:
                break;
        }

    }

    private void initTranslationAnims(Context context) {
        // Loaded once, so every view added afterwards reuses these same two instances.
        if (mShowAnim == null) {
            mShowAnim = AnimationUtils.loadAnimation(context, R.anim.floating_translate_anim_from_bottom);
            mHideAnim = AnimationUtils.loadAnimation(context, R.anim.floating_translate_anim_to_bottom);
            mHideAnim.setAnimationListener(mHideAnimlistener);
        }
    }

    public void hide() {
        for (int i = 0; i < mFloatingViews.size(); i++) {
            View v = mFloatingViews.get(i);
            v.setAnimation(mHideAnims.get(i));
            //сразу скрываем, то как реально пропадет кнопка контролируется наступлением mHideAnimlistener.onAnimationEnd
            v.setVisibility(View.INVISIBLE);
        }
        // Duplicates collapse here, so each shared animation is started once, not once per view.
        Set<Animation> animSet =  new HashSet<Animation>(mHideAnims);
        for (Animation anim: animSet){
            anim.start();
        }
    }

    public void show() {
        show(0);
    }

    /**
     * Handler() binds to the looper of the thread that builds this holder; the auto-hide runs
     * there.
     */
    private Handler h = new Handler();
    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public synchronized void show(long delayAutoHide) {
        // Drops any pending auto-hide, so only the latest delay applies.
        h.removeCallbacks(mHideRunnable);
        // If the views are already shown and visible, a positive delay only restarts the timer
        // without replaying the slide-in. A delay of 0 falls through and replays it.
        if (mIsShow && !mFloatingViews.isEmpty() && mFloatingViews.get(0).getVisibility() == View.VISIBLE) {
            if (delayAutoHide > 0) {
                // The hide is posted 300 ms early; for example, a delay of 3000 starts hiding at
                // 2700 ms.
                h.postDelayed(mHideRunnable, delayAutoHide - 300);
                return;
            }
        }
        mIsShow = true;
        for (int i = 0; i < mFloatingViews.size(); i++) {
            View v = mFloatingViews.get(i);
            v.setAnimation(mShowAnims.get(i));
            v.setVisibility(View.VISIBLE);
        }
        Set<Animation> animSet =  new HashSet<Animation>(mShowAnims);
        for (Animation anim: animSet){
            anim.start();
        }

        if (delayAutoHide > 0)
            h.postDelayed(mHideRunnable, delayAutoHide - 300);
    }
}
