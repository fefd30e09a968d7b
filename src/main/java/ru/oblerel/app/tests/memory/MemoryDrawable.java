/*
 * Draws a fill gauge: the empty bitmap is drawn whole, then the coloured bitmap is painted through
 * a shader only inside a path covering the bottom of the image up to the given percent of its
 * height. Both bitmaps are drawn from the origin, so they are expected to be the same size.
 * Intrinsic size comes from the empty bitmap, which must be decoded before any size call.
 */
package ru.oblerel.app.tests.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class MemoryDrawable extends Drawable {
    private final Paint mPaintWithShader;
    private final Bitmap mMemoryEmptyBitmap;
    private final Bitmap mMemoryFullBitmap;
    /**высота одного процента в пикселях*/
    private final float mPercent;
    /**координата вертикальной оси*/
    private final float mCentrX;
    private RectF mCenterRect;
    private Path mPath;

    public MemoryDrawable(Resources resources, int percent, int drawableWhiteID,int drawableColoredID) {
        mMemoryEmptyBitmap = BitmapFactory.decodeResource(resources, drawableWhiteID);
        mMemoryFullBitmap = BitmapFactory.decodeResource(resources, drawableColoredID);

        // Pixels per percent; with a 200-pixel-high bitmap this is 2.
        mPercent = mMemoryEmptyBitmap.getHeight()/100f;
        // Holds the full bitmap width, the x where the fill's top edge ends.
        mCentrX = (float) mMemoryEmptyBitmap.getWidth();

        
        BitmapShader shader = new BitmapShader(mMemoryFullBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);


        mPaintWithShader = new Paint();
        mPaintWithShader.setAntiAlias(true);
        mPaintWithShader.setShader(shader);

        mCenterRect = new RectF(mCentrX, 
            (getIntrinsicHeight()-mPercent*percent) , 
            (float) getIntrinsicWidth(), 
            (float) getIntrinsicHeight()
        );
        mPath = createPath(percent);
    }

    /**создает {@link Path} относительно процента*/
    private Path createPath(int centerP) {
        Path path = new Path();
        float offset = 8 * mPercent;
        // Y of the fill level measured from the bottom; with height 200 and 40 percent it is 200 -
        // 80 = 120.
        float centerC = getIntrinsicHeight() - mPercent * centerP;

        path.moveTo(0,centerC);
        // All control points equal the end point, so this curve is a straight top edge; the fill
        // closes back to the start when painted, covering rows 120 to 200 in the example.
        path.cubicTo(mCentrX, centerC, mCentrX, centerC, mCentrX, centerC);
        path.lineTo(getIntrinsicWidth(), getIntrinsicHeight());
        path.lineTo(0, getIntrinsicHeight());
        return path;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(mMemoryEmptyBitmap, 0, 0, null);
        canvas.drawPath(mPath, mPaintWithShader);
    }

    @Override
    public void setAlpha(int alpha) {
        // do nothing
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // do nothing
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public int getIntrinsicHeight() {
        return mMemoryEmptyBitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return mMemoryEmptyBitmap.getWidth();
    }
}
