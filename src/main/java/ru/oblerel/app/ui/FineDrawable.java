/*
 * Builds a drawable that paints a bitmap, scaled and cropped to a target size, as a rounded
 * rectangle, optionally turned gray. The static setRoundImageDrawable helpers take the target size
 * from the ImageView's layout params, then from its measured size. If neither is known yet, they
 * wait for a global layout pass that gives the view a size. The private constructor crops the
 * source once and wraps the result in a clamped BitmapShader, so draw only has to fill a rounded
 * rect with that paint. The gray ColorFilter is a lazily created static that all instances share.
 */
package ru.oblerel.app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class FineDrawable extends Drawable {
    private float mCornerRadius;
    private final RectF mRectF;
    private final Paint mPaint;
    private Bitmap mBitmap;
    private final int mWidth;
    private final int mHeight;
    /**
     * Created on the first call to getNoSaturationColorFilter and reused by every later instance.
     */
    private static ColorFilter sColorFilter;

    private FineDrawable(Bitmap bitmap, float cornerRadius, int w, int h, boolean blackAndWhite) {

        // extractThumbnail scales and center-crops the source to exactly w by h, so the shader's
        // pixels line up with mRectF from the origin. For example, a 400x300 source for 100x100 is
        // scaled to about 133x100 and its middle 100 columns are kept.
        this.mBitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h);
        mCornerRadius = cornerRadius;

        // The rect is fixed at (0,0) with the crop size and does not follow getBounds(), so
        // drawing always starts at the canvas origin.
        mRectF = new RectF(0, 0, w, h);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        final BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint.setShader(shader);
        if(blackAndWhite){
            // A later setColorFilter call replaces this gray filter on the same paint.
            mPaint.setColorFilter(getNoSaturationColorFilter());
        }
        mWidth = w;
        mHeight = h;
    }

    public static ColorFilter getNoSaturationColorFilter() {
        if (sColorFilter == null) {
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 maps each color to a gray of matching brightness.
            cm.setSaturation(0.0f);
            sColorFilter = new ColorMatrixColorFilter(cm);
        }
        return sColorFilter;
    }
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(mRectF, mCornerRadius, mCornerRadius, mPaint);
    }


    public void setAlpha(int alpha) {
        // Only an actual change triggers a redraw.
        if (mPaint.getAlpha() != alpha) {
            mPaint.setAlpha(alpha);
            invalidateSelf();
        }
    }


    public void setColorFilter(ColorFilter cf) {
        if (mPaint.getColorFilter() != cf) {
            mPaint.setColorFilter(cf);
            invalidateSelf();
        }
    }


    public int getOpacity() {
        // Rounded corners leave transparent pixels, so the drawable cannot report itself opaque.
        return PixelFormat.TRANSLUCENT;
    }


    @Override
    public int getIntrinsicWidth() {
        // Intrinsic size is the crop size passed in, not the size of the source bitmap.
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }



    public void setAntiAlias(boolean aa) {
        mPaint.setAntiAlias(aa);
        invalidateSelf();
    }


    @Override
    public void setFilterBitmap(boolean filter) {
        mPaint.setFilterBitmap(filter);
        invalidateSelf();
    }


    @Override
    public void setDither(boolean dither) {
        mPaint.setDither(dither);
        invalidateSelf();
    }


    public Bitmap getBitmap() {
        // This is the cropped copy, not the bitmap the drawable was created from.
        return mBitmap;
    }

    public static void setRoundImageDrawable(Bitmap src, float cornerRadius, final ImageView image) {
        // Keeps the original colors.
        setRoundImageDrawable(src, cornerRadius, image, false);
    }

    public static void setRoundImageDrawable(Bitmap src, float cornerRadius, final ImageView image,
                                             boolean blackAndWhite) {
        // A weak reference keeps the pending listener from holding the view alive; if it is
        // collected, the listener does nothing and stays registered.
        final WeakReference<ImageView> wrImageView = new WeakReference<ImageView>(image);
        final boolean isBlackAndWhite = blackAndWhite;
        final ViewGroup.LayoutParams lp = image.getLayoutParams();

        // MATCH_PARENT and WRAP_CONTENT are negative constants, so only explicit pixel sizes pass
        // this check; anything else falls through to the measured size.
        if (lp!=null && lp.height > 0 && lp.width > 0) {
            image.setImageDrawable(new FineDrawable(src, cornerRadius, lp.width, lp.height, isBlackAndWhite));
        }
        else if (image.getHeight() > 0 && image.getWidth() > 0) {
            image.setImageDrawable(new FineDrawable(src, cornerRadius, image.getWidth(), image.getHeight(), isBlackAndWhite));
        }
        else {
            final ViewTreeObserver.OnGlobalLayoutListener gll = new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    ImageView imageView = wrImageView.get();

                    if (imageView!=null && src!=null && imageView.getHeight() > 0 && imageView.getWidth() > 0) {
                        imageView.setImageDrawable(new FineDrawable(src, cornerRadius, imageView.getWidth(), imageView.getHeight(), isBlackAndWhite));
                        // Before API 16 the removal method has the older name. The listener is
                        // removed only after the drawable is set, so it keeps firing on every
                        // layout until the view has a nonzero size.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            };
            image.getViewTreeObserver().addOnGlobalLayoutListener(gll);
        }
    }

}
