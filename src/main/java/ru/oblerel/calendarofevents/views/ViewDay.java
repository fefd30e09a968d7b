/*
 * TextView used as a calendar day cell that always measures as a square sized by the width it is
 * given.
 */
package ru.oblerel.calendarofevents.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class ViewDay extends TextView{
    public ViewDay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);    }

    public ViewDay(Context context, AttributeSet attrs) {
        super(context, attrs);    }

    public ViewDay(Context context) { super(context);  }
    
    
    // square cell, text scaled to its width
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The text is 40% of the width, e.g. a cell 100 px wide gets 40 px text.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.4f * width);
    	// The height spec is ignored, so each cell is as tall as it is wide.
    	setMeasuredDimension(width, width);
    }


}
