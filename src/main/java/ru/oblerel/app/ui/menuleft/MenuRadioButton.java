/*
 * A RadioButton that paints a filled strip along its left edge in a settable colour while it is
 * checked. The strip's width starts at a dimension resource, and its height follows the view's
 * height.
 */
package ru.oblerel.app.ui.menuleft;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RadioButton;

import ru.oblerel.app.R;

/**
 * This is customize RadioButton on mChildView of MenuItemView. Add left label
 * with need color on item menu.
 */
public class MenuRadioButton extends RadioButton {

    private int mCheckedColor;
    private int mWightCheckedColorLabel;
    private Paint mPaint;
    private RectF mRect;

    public MenuRadioButton(Context context) {
        super(context);
        init();
    }

    public MenuRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Initialize main param.
     */
    private void init() {
        mCheckedColor = Color.MAGENTA;
        mWightCheckedColorLabel = getContext().getResources().getDimensionPixelSize(R.dimen.menu_item_color_label);
        mPaint = new Paint();
        mPaint.setColor(mCheckedColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mRect = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resizing the rect on each size change keeps the strip at the full height of the button.
        mRect.set(0, 0, mWightCheckedColorLabel, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isChecked()) {
            // Drawn after super, so the strip sits on top of the button's own content.
            canvas.drawRect(mRect, mPaint);
        }
    }

    /**
     * The new colour shows on the next draw; this method does not redraw by itself.
     */
    public void setCheckedColor(int color) {
        this.mCheckedColor = color;
        mPaint.setColor(mCheckedColor);
    }

    public void setWightCheckedColorLabel(int px) {
        this.mWightCheckedColorLabel = px;
        // Keeps the current height. Before the first layout that height is 0 until onSizeChanged
        // sets it.
        mRect.set(0, 0, mWightCheckedColorLabel, mRect.height());
    }
}
