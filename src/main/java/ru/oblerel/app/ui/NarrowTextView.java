/*
 * TextView that always uses the narrow font from fonts/arialn.ttf in the assets, loaded once into
 * a static Typeface that all instances share.
 */
package ru.oblerel.app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class NarrowTextView extends TextView {
    private static Typeface tf;
    
    public NarrowTextView(Context context) {
        super(context);
        init(context);
    }

    public NarrowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The first instance loads the font; later ones reuse it.
        if(tf==null) {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/arialn.ttf");
        }
        setTypeface(tf);
    }
}
