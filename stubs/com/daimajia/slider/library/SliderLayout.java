// Stand-in for AndroidImageSlider (com.daimajia.slider): a layout that pages through its slides
// (a ViewPager inside), shows a dot indicator, animates pages with a preset or given transformer
// and turns the pages by itself (auto-cycle) every few seconds.
package com.daimajia.slider.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows slides in an inner pager with a dot indicator under them, and turns the page by itself
 * every mDuration ms. Adding a slide, setting the duration, starting the cycle, attaching to a
 * window or lifting a finger all go through scheduleCycle, which posts the next turn only while
 * auto-cycling is on, no finger is down and there are at least two slides; each turn then
 * schedules the next. Page transformers get positions corrected for the padding that centred
 * narrow pages use.
 */
public class SliderLayout extends RelativeLayout {

    /** Page animations that can be chosen by name. */
    public enum Transformer {
        /**
         * Only three page animations exist in this stub; the real library's Transformer enum
         * offers many more, such as Accordion, CubeIn, DepthPage, Fade, ZoomOut and Stack.
         */
        Default, CoverFlow, Foreground2Background
    }

    /** Places for the built-in indicator. */
    public enum PresetIndicators {
        /**
         * The real library also has Right_Bottom, Left_Bottom, Center_Top, Right_Top and Left_Top;
         * this stub knows only Center_Bottom.
         */
        Center_Bottom
    }

    private static final long DEFAULT_DURATION = 4000;

    private final SliderPager mViewPager;
    private final SliderAdapter mAdapter;
    private final PagerIndicator mPresetIndicator;
    private PagerIndicator mIndicator;
    private DescriptionAnimation mCustomAnimation;

    private long mDuration = DEFAULT_DURATION;
    private boolean mAutoCycle = true;
    private boolean mPausedByTouch;

    private final Runnable mCycleRunnable = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter.getCount();
            if (count > 1) {
                // With 3 slides the pages go 0, 1, 2 and then jump back to 0 through the modulo,
                // whereas the real slider pages over an endlessly repeating adapter and keeps
                // moving forward.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            }
            scheduleCycle();
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAdapter = new SliderAdapter();
        mViewPager = new SliderPager(context, mAdapter);
        mViewPager.setId(View.generateViewId());
        mViewPager.setAdapter(mAdapter);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mCustomAnimation != null) {
                    mCustomAnimation.onNextItemAppear(mAdapter.getPageView(position));
                }
            }
        });

        mPresetIndicator = new PagerIndicator(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        int margin = Math.round(6 * getResources().getDisplayMetrics().density);
        lp.bottomMargin = margin;
        addView(mPresetIndicator, lp);
        mIndicator = mPresetIndicator;
        mIndicator.setViewPager(mViewPager);
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        mAdapter.add(slider);
        mIndicator.redraw();
        scheduleCycle();
    }

    public void removeAllSliders() {
        mAdapter.clear();
        mViewPager.setCurrentItem(0, false);
        mIndicator.redraw();
    }

    public void setPresetTransformer(Transformer transformer) {
        BaseTransformer t;
        switch (transformer) {
            case CoverFlow:
                t = new CoverFlowTransformer();
                break;
            case Foreground2Background:
                t = new ForegroundToBackgroundTransformer();
                break;
            case Default:
            default:
                t = new DefaultTransformer();
                break;
        }
        setPagerTransformer(true, t);
    }

    public void setPagerTransformer(boolean reverseDrawingOrder, final BaseTransformer transformer) {
        mViewPager.setPageTransformer(reverseDrawingOrder, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // With centred pages the pager's left padding shifts every position; take it off
                // so the centred page is at 0.
                int client = mViewPager.getWidth() - mViewPager.getPaddingLeft() - mViewPager.getPaddingRight();
                float shift = client > 0 ? (float) mViewPager.getPaddingLeft() / client : 0f;
                transformer.transformPage(page, position - shift);
            }
        });
    }

    public void setPresetIndicator(PresetIndicators presetIndicator) {
        // Center_Bottom is the only place, and the built-in indicator already sits there.
        useIndicator(mPresetIndicator);
    }

    public void setCustomIndicator(PagerIndicator indicator) {
        if (indicator == null) {
            return;
        }
        useIndicator(indicator);
    }

    private void useIndicator(PagerIndicator indicator) {
        if (mIndicator != indicator) {
            mIndicator.setViewPager(null);
            mIndicator.setVisibility(GONE);
        }
        mIndicator = indicator;
        mIndicator.setVisibility(VISIBLE);
        mIndicator.setViewPager(mViewPager);
    }

    public PagerIndicator getPagerIndicator() {
        return mIndicator;
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
        mCustomAnimation = animation;
    }

    /** Sets the time each slide is shown and starts turning the slides by themselves. */
    public void setDuration(long duration) {
        if (duration > 0) {
            mDuration = duration;
        }
        mAutoCycle = true;
        scheduleCycle();
    }

    public void startAutoCycle() {
        mAutoCycle = true;
        scheduleCycle();
    }

    public void stopAutoCycle() {
        mAutoCycle = false;
        removeCallbacks(mCycleRunnable);
    }

    public int getCurrentPosition() {
        return mViewPager.getCurrentItem();
    }

    public SliderAdapter getWrapperAdapter() {
        return mAdapter;
    }

    public SliderPager getViewPager() {
        return mViewPager;
    }

    private void scheduleCycle() {
        removeCallbacks(mCycleRunnable);
        if (mAutoCycle && !mPausedByTouch && mAdapter.getCount() > 1) {
            postDelayed(mCycleRunnable, mDuration);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A finger on the slider pauses auto-cycling until it is lifted.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPausedByTouch = true;
                removeCallbacks(mCycleRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPausedByTouch = false;
                scheduleCycle();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mCycleRunnable);
        super.onDetachedFromWindow();
    }

    /** The adapter that holds the slides; setPageWidth makes pages narrower than the slider. */
    public static class SliderAdapter extends PagerAdapter {
        private final List<BaseSliderView> mSliders = new ArrayList<>();
        private final SparseArray<View> mPageViews = new SparseArray<>();
        private float mPageWidth = 1f;
        private boolean mCentred;

        void add(BaseSliderView slider) {
            mSliders.add(slider);
            notifyDataSetChanged();
        }

        void clear() {
            mSliders.clear();
            notifyDataSetChanged();
        }

        View getPageView(int position) {
            return mPageViews.get(position);
        }

        public void setPageWidth(float pageWidth) {
            if (pageWidth > 0f && pageWidth <= 1f) {
                mPageWidth = pageWidth;
                notifyDataSetChanged();
            }
        }

        float getWantedPageWidth() {
            return mPageWidth;
        }

        void setCentred(boolean centred) {
            mCentred = centred;
        }

        @Override
        public float getPageWidth(int position) {
            // Centred pages get their narrower width from the pager's padding instead.
            return mCentred ? 1f : mPageWidth;
        }

        @Override
        public int getCount() {
            return mSliders.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mSliders.get(position).getView();
            container.addView(view);
            mPageViews.put(position, view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            if (mPageViews.get(position) == object) {
                mPageViews.remove(position);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /** The pager inside the slider; enableCenterLockOfChilds centres narrow pages. */
    public static class SliderPager extends ViewPager {
        private final SliderAdapter mSliderAdapter;
        private boolean mCenterLock;

        SliderPager(Context context, SliderAdapter adapter) {
            super(context);
            mSliderAdapter = adapter;
        }

        /** Shows the current page in the middle with parts of its neighbours on both sides. */
        public void enableCenterLockOfChilds() {
            mCenterLock = true;
            mSliderAdapter.setCentred(true);
            setClipToPadding(false);
            mSliderAdapter.notifyDataSetChanged();
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (mCenterLock) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int side = Math.round(width * (1f - mSliderAdapter.getWantedPageWidth()) / 2f);
                if (getPaddingLeft() != side || getPaddingRight() != side) {
                    setPadding(side, getPaddingTop(), side, getPaddingBottom());
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Pages slide without any effect. */
    private static class DefaultTransformer extends BaseTransformer {
        @Override
        protected void onTransform(View view, float position) {
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setRotationY(0f);
            view.setAlpha(1f);
        }
    }

    /** Side pages turn away and shrink a little, like covers on a shelf. */
    private static class CoverFlowTransformer extends BaseTransformer {
        @Override
        protected void onTransform(View view, float position) {
            float p = Math.max(-1f, Math.min(1f, position));
            float scale = 1f - 0.15f * Math.abs(p);
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setRotationY(-20f * p);
        }
    }

    /** The leaving page shrinks into the background while the next one comes to the front. */
    private static class ForegroundToBackgroundTransformer extends BaseTransformer {
        @Override
        protected void onTransform(View view, float position) {
            float p = Math.max(-1f, Math.min(1f, position));
            float scale = p < 0 ? 1f + 0.4f * p : 1f;
            view.setScaleX(Math.max(0.6f, scale));
            view.setScaleY(Math.max(0.6f, scale));
            view.setAlpha(p < 0 ? 1f + p * 0.5f : 1f);
            view.setPivotX(view.getWidth() * 0.5f);
            view.setPivotY(view.getHeight() * 0.5f);
        }
    }
}
