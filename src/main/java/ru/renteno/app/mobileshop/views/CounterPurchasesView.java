/*
 * Plus/minus quantity picker whose count lives in a Purchases object rather than in the view.
 * Button taps step the count within 1 to 10, and only when it actually changes do they update the
 * label and tell the OnCountChangeListener. setCount and state restore also notify the listener.
 * Until setPurchases supplies the real object, a placeholder Purchases with count 1 holds the
 * value.
 */
package ru.renteno.app.mobileshop.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.renteno.app.mobileshop.R;
import ru.renteno.app.mobileshop.objects.Purchases;

public class CounterPurchasesView extends LinearLayout implements View.OnClickListener {

    private static final int RES_VIEW_ID = R.layout.shop_counter_purchases_view;
    private static final int MIN_COUNT = 1;
    private static final int MAX_COUNT = 10;
    private TextView mTextViewCount;
    private ImageButton mButtonPlus;
    private ImageButton mButtonMinus;
    private Purchases mPurchases;
    private OnCountChangeListener mOnCountListener;

    public void setOnCountListener(OnCountChangeListener onCountListener) {
        mOnCountListener = onCountListener;
    }

    public CounterPurchasesView(Context context) {
        super(context);
        init();
    }

    public CounterPurchasesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CounterPurchasesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        inflate(getContext(), RES_VIEW_ID, this);
        setBackgroundResource(R.drawable.shop_selector_transparent);
        mTextViewCount = (TextView) findViewById(R.id.shop_counterPurchases_textView1);
        mButtonPlus = (ImageButton) findViewById(R.id.shop_counterPurchases_imageButton1);
        mButtonMinus = (ImageButton) findViewById(R.id.shop_counterPurchases_imageButton2);
        mButtonPlus.setOnClickListener(this);
        mButtonMinus.setOnClickListener(this);
        // Placeholder so the count can be read and changed before setPurchases is called.
        mPurchases = new Purchases(null);
        mPurchases.setCount(1);
        mTextViewCount.setText(String.valueOf(mPurchases.getCount()));
    }

    public void setCount(int count) {
        // Not clamped to the 1..10 range that taps keep, and the listener fires only when the
        // value differs.
        if (count != mPurchases.getCount()) {
            mPurchases.setCount(count);
            mTextViewCount.setText(String.valueOf(mPurchases.getCount()));
            if (mOnCountListener != null)
                mOnCountListener.onCountChange(mPurchases, mPurchases.getCount());
        }
    }

    public int getCount() {
        return mPurchases.getCount();
    }

    public void setPurchases(Purchases purchases) {
        // The count shown so far is copied onto the incoming object, overwriting its own count, so
        // the picker's value survives the swap. No listener call is made here.
        purchases.setCount(mPurchases.getCount());
        mPurchases = purchases;
        mTextViewCount.setText(String.valueOf(mPurchases.getCount()));
    }

    @Override
    public void onClick(View v) {
        int oldValue = mPurchases.getCount();
        // Taps at the edges change nothing: at 1, minus gives max(1, 0) = 1, and at 10, plus gives
        // min(10, 11) = 10, so no callback runs.
        if (v == mButtonMinus)
            mPurchases.setCount(Math.max(MIN_COUNT, oldValue - 1));
        else mPurchases.setCount(Math.min(MAX_COUNT, oldValue + 1));
        if (oldValue != mPurchases.getCount()) {
            mTextViewCount.setText(String.valueOf(mPurchases.getCount()));
            if (mOnCountListener != null)
                mOnCountListener.onCountChange(mPurchases, mPurchases.getCount());
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The parent's state is nested under its own key so both can be restored from one Bundle.
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("count", mPurchases.getCount());
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Unlike setCount, restore always notifies the listener, even when the count is
            // unchanged.
            mPurchases.setCount(bundle.getInt("count"));
            mTextViewCount.setText(String.valueOf(mPurchases.getCount()));
            if (mOnCountListener != null)
                mOnCountListener.onCountChange(mPurchases, mPurchases.getCount());
            // The nested parent state is handed to the superclass, which expects its own saved
            // state rather than this Bundle.
            super.onRestoreInstanceState(bundle
                    .getParcelable("instanceState"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    public interface OnCountChangeListener {
        void onCountChange(Purchases purchases, int count);
    }
}
