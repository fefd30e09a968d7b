/*
 * Plus/minus counter that keeps its count in the view itself, bounded by an adjustable range that
 * is 0 to 10 by default. Taps step the count inside that range and report real changes to the
 * OnCountClickListener, while setCount, setMinCount and setMaxCount change the value without
 * notifying. The layout can be swapped through the custom_layout XML attribute, as long as it
 * holds the same text and two button ids that init looks up.
 */
package ru.renteno.app.mobileshop.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.renteno.app.mobileshop.R;

public class CounterView extends LinearLayout implements View.OnClickListener {

    private static final int RES_VIEW_ID = R.layout.shop_counter_purchases_view;
    public int resID;
    private int minCount = 0;
    private int maxCount = 10;
    private int customLayout;
    private TextView mTextViewCount;
    private ImageButton mButtonPlus;
    private ImageButton mButtonMinus;
    private int mCount;
    private OnCountClickListener mOnCountClickListener;

    public int getMinCount() {
        return minCount;
    }

    /**
     * Raising the minimum pulls a lower count up to it, e.g. count 0 with a new minimum of 1
     * becomes 1.
     */
    public void setMinCount(int minCount) {
        this.minCount = minCount;
        if(getCount()<minCount){
            setCount(minCount);
        }
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Lowering the maximum pulls a higher count down, e.g. count 8 with maximum 5 becomes 5.
     * Neither this setter nor setMinCount notifies the listener.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        if(getCount()>maxCount){
            setCount(maxCount);
        }
    }

    public CounterView(Context context) {
        super(context);
        init(context, null);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CounterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void setOnCountClickListener(OnCountClickListener onCountClickListener) {
        mOnCountClickListener = onCountClickListener;
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);

        // With null attrs, as from the one-argument constructor, no attribute is found and the
        // default layout is used.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CounterView);
        customLayout = typedArray.getResourceId(R.styleable.CounterView_custom_layout, RES_VIEW_ID);
        // The TypedArray is handed back as soon as the layout id has been read.
        typedArray.recycle();

        inflate(context, customLayout, this);
        // Starts at the minimum, which is still the field default of 0 here, since no setter has
        // run yet.
        mCount = minCount;
        mTextViewCount = (TextView) findViewById(R.id.shop_counterPurchases_textView1);

        mButtonPlus = (ImageButton) findViewById(R.id.shop_counterPurchases_imageButton1);
        mButtonPlus.setBackgroundResource(R.drawable.shop_selector_transparent);

        mButtonMinus = (ImageButton) findViewById(R.id.shop_counterPurchases_imageButton2);
        mButtonMinus.setBackgroundResource(R.drawable.shop_selector_transparent);

        mButtonPlus.setOnClickListener(this);
        mButtonMinus.setOnClickListener(this);

        mTextViewCount.setText(String.valueOf(getCount()));
    }

    /**
     * No range check and no callback: the value is taken as given, so callers must keep it within
     * min and max themselves.
     */
    public void setCount(int count) {
        if (count != getCount()) {
            mCount = count;
            mTextViewCount.setText(String.valueOf(getCount()));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the two buttons are toggled, so taps stop while the count text stays as it is.
        mButtonMinus.setEnabled(enabled);
        mButtonPlus.setEnabled(enabled);
    }

    public int getCount() {
        return mCount;
    }

    @Override
    public void onClick(View v) {
        int oldValue = getCount();
        if (v == mButtonMinus)
            setCount(Math.max(minCount, oldValue - 1));
        else
            setCount(Math.min(maxCount, oldValue + 1));

        // The listener runs only for a real change; a tap at either bound leaves the count
        // unchanged and makes no call.
        if (oldValue != getCount()) {
            mTextViewCount.setText(String.valueOf(getCount()));
            if (mOnCountClickListener != null) {
                mOnCountClickListener.onCountClick(this, getCount());
            }

        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("count", getCount());
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // setCount does not notify, so the listener is called here directly, even when the
            // restored count equals the current one.
            setCount(bundle.getInt("count"));
            mTextViewCount.setText(String.valueOf(getCount()));
            if (mOnCountClickListener != null)
                mOnCountClickListener.onCountClick(this, getCount());
            super.onRestoreInstanceState(bundle
                    .getParcelable("instanceState"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    public interface OnCountClickListener {
        void onCountClick(CounterView counterView, int count);
    }
}
