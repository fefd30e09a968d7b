/*
 * Horizontal counter widget: a text field shows an integer kept between minCount and maxCount, and
 * plus and minus image buttons change it. A tap goes through onClick, moves the value by 1 and
 * notifies the OnCountClickListener only if the value changed. A long press sets an auto flag and
 * starts a RptUpdater chain that steps by 5 every REP_DELAY ms, until the touch listener sees the
 * finger lift or the gesture cancel. Every change goes through setCount, which keeps mCount and
 * the text in step, and the count survives instance-state save and restore inside a Bundle.
 */
package ru.oblerel.app.PersonalAccount.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.oblerel.app.R;

/**
 * Виджет отображает счётчик с кнопками + , - и Числом текущего значения.<br />
 * Допускаемые значения по умолчанию : от 0 до 1500 баллов.<br />
 * Шаг 1 балл при нажатии, 5 баллов при удержании кнопки.
 */
@SuppressWarnings("unused")
public class BonusCounterView extends LinearLayout implements
		View.OnClickListener {

    private static final int RES_VIEW_ID = R.layout.bonus_counter_purchases_view;

	public int resID;
    /**
     * Layout resource inflated in init, taken from the first CounterView styleable attribute, or
     * the default counter layout when that attribute is absent.
     */
    private int customLayout;

    /**
     * Called from onClick only when a tap changed the value, and on every state restore; setCount
     * and the long-press repeat never call it.
     */
    public interface OnCountClickListener {
        public void onCountClick(BonusCounterView bonusCounter, int count);
    }

    private TextView mTextViewCount;
    private ImageButton mButtonPlus, mButtonMinus;
    private int mCount;
    private OnCountClickListener mOnCountClickListener;

    public BonusCounterView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Milliseconds between repeat steps; with a step of 5 a held button moves about 200 points per
     * second (5 every 25 ms).
     */
    private static int REP_DELAY = 25;
    /**
     * Handler() binds to the looper of the thread that builds the view, so the repeat steps run on
     * that thread, normally the UI thread.
     */
    private Handler repeatUpdateHandler = new Handler();
    /**
     * Set by a long press and cleared by the touch listener on release or cancel; RptUpdater reads
     * them before every step.
     */
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    
    /**
     * Each run does one step and posts a fresh updater; once both flags are false nothing is
     * posted and the chain ends. If both flags are set, increment wins.
     */
    class RptUpdater implements Runnable {
        @Override
        public void run() {   
            if( mAutoIncrement ){
                increment();
                repeatUpdateHandler.postDelayed( new RptUpdater(), REP_DELAY );
            } else if(mAutoDecrement ){
                decrement();
                repeatUpdateHandler.postDelayed( new RptUpdater(), REP_DELAY );
            }     
        }
    }
        
    /**
     * Steps by 5 and clamps to maxCount: 1497 becomes 1500, and 1500 stays 1500, so setCount
     * changes nothing.
     */
    public void increment() {
        int oldValue = getCount();
    	setCount(Math.min(maxCount, oldValue + 5));
    }
    /**
     * Mirror of increment: 3 becomes 0 when minCount is 0.
     */
    public void decrement() {
        int oldValue = getCount();
    	setCount(Math.max(minCount, oldValue - 5));
    }
    
    /**
     * mCount starts at this minimum in init.
     */
    private int minCount = 0;
    private int maxCount = 1500;
    
    public int getMinCount() {
        return minCount;
    }

    /**
     * Raising the minimum pulls the current count up to it; the new value is not checked against
     * maxCount.
     */
    public void setMinCount(int minCount) {
        this.minCount = minCount;
        if (getCount() < minCount) {
            setCount(minCount);
        }
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Lowering the maximum pulls the count down, e.g. setMaxCount(100) with a count of 250 leaves
     * 100.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        if (getCount() > maxCount) {
            setCount(maxCount);
        }
    }

    public BonusCounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BonusCounterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void setOnCountClickListener(
            OnCountClickListener onCountClickListener) {
        mOnCountClickListener = onCountClickListener;
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ru.renteno.app.mobileshop.R.styleable.CounterView);
        // Index 0 is the first CounterView attribute; with a null attrs the default layout is
        // used.
        customLayout = typedArray.getResourceId(0, R.layout.bonus_counter_purchases_view);
        typedArray.recycle();

        // The inflated layout must contain the text view and both image buttons with the ids
        // below, or the lookups return null and the following calls throw.
        inflate(context, customLayout, this);

        // Set before the first setText at the end of init, so the text starts at the minimum.
        mCount = minCount;
        mTextViewCount = (TextView) findViewById(R.id.shop_counterPurchases_textView1);
        mButtonPlus = (ImageButton) findViewById(R.id.shop_counterPurchases_imageButton1);
        mButtonPlus.setBackgroundResource(R.drawable.shop_selector_transparent);
        mButtonMinus = (ImageButton) findViewById(R.id.shop_counterPurchases_imageButton2);
        mButtonMinus.setBackgroundResource(R.drawable.shop_selector_transparent);        
        mButtonPlus.setOnClickListener(this);
        mButtonMinus.setOnClickListener(this);

        mButtonPlus.setOnLongClickListener(new OnLongClickListener() {
        	
			@Override
			public boolean onLongClick(View v) {
				mAutoIncrement = true;
				repeatUpdateHandler.post( new RptUpdater() );
				return false;
			}
		});

        // Only watches for the finger lifting; returning false lets the button still run its
        // normal click and long-click handling.
        mButtonPlus.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if( (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) 
				  && mAutoIncrement )
                {
					mAutoIncrement = false;
                }
				return false;
			}
		});
        
        mButtonMinus.setOnLongClickListener(new OnLongClickListener() {
        	
			@Override
			public boolean onLongClick(View v) {
				mAutoDecrement = true;
				repeatUpdateHandler.post( new RptUpdater() );
				return false;
			}
		});

        mButtonMinus.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if( (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) 
				  && mAutoDecrement )
                {
					mAutoDecrement = false;
                }
				return false;
			}
		});
        
        mTextViewCount.setText(String.valueOf(getCount()));
    }

    /**
     * Skips work when the value is unchanged; it does not clamp, so callers must keep the value
     * within range themselves.
     */
    public void setCount(int count) {
        if (count != getCount()) {
            mCount = count;
            mTextViewCount.setText(String.valueOf(getCount()));
        }
    }

    /**
     * Only the two buttons are toggled; the text field keeps its state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mButtonMinus.setEnabled(enabled);
        mButtonPlus.setEnabled(enabled);
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Any view other than the minus button counts as plus. At count 0 with minimum 0, minus gives
     * max(0, -1) = 0, which is unchanged, so no callback fires.
     */
    @Override
    public void onClick(View v) {
        int oldValue = getCount();
        if (v == mButtonMinus) {
            setCount(Math.max(minCount, oldValue - 1));
        } else {
            setCount(Math.min(maxCount, oldValue + 1));
        }

        if (oldValue != getCount()) {
            mTextViewCount.setText(String.valueOf(getCount()));
            if (mOnCountClickListener != null)
                mOnCountClickListener.onCountClick(this, getCount());
        }
    }

    /**
     * Wraps the superclass state under "instanceState" next to "count", so the restore method can
     * unwrap both.
     */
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
            // getInt yields 0 when "count" is missing, and setCount does not clamp the restored
            // value.
            setCount(bundle.getInt("count"));
            mTextViewCount.setText(String.valueOf(getCount()));
            // The listener fires on restore even if the restored value equals the current one.
            if (mOnCountClickListener != null)
                mOnCountClickListener.onCountClick(this, getCount());
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
