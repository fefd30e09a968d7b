// Stand-in for AndroidImageSlider (com.daimajia.slider): one slide of a SliderLayout. It loads its
// image through Picasso, carries a bundle of extras and reports clicks.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * A slide: an image given by URL or drawable resource, a scale type, a click listener and a bundle
 * (always present) in which callers keep their own data for the click.
 */
public abstract class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    /** CenterCrop fills the slide and crops; FitCenterCrop fits the image to the slide, then crops. */
    public enum ScaleType {
        CenterCrop, FitCenterCrop
    }

    protected final Context mContext;
    private final Bundle mBundle = new Bundle();
    private String mUrl;
    private int mRes;
    private ScaleType mScaleType = ScaleType.FitCenterCrop;
    private OnSliderClickListener mOnSliderClickListener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        mRes = 0;
        return this;
    }

    public BaseSliderView image(int res) {
        mRes = res;
        mUrl = null;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        mScaleType = type;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public Context getContext() {
        return mContext;
    }

    /** Builds the view of this slide; called by the slider each time the page is created. */
    public abstract View getView();

    /** Sets the click handling on the slide view and loads the image into target. */
    protected void bindEventAndShow(View view, ImageView target) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
        target.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RequestCreator request;
        if (mUrl != null && mUrl.length() > 0) {
            request = Picasso.with(mContext).load(mUrl);
        } else if (mRes != 0) {
            request = Picasso.with(mContext).load(mRes);
        } else {
            return;
        }
        switch (mScaleType) {
            case FitCenterCrop:
                request.fit().centerCrop();
                break;
            case CenterCrop:
            default:
                request.fit().centerCrop();
                break;
        }
        request.into(target);
    }
}
