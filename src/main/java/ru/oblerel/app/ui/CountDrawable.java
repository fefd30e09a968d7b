/*
 * Draws a badge image with a number or a string over it, or a separate empty image when there is
 * nothing to show. The constructor decodes both images, fits the filled one to the empty image's
 * size, and scales the text size and position by the same ratio. draw then picks the image by mode
 * (count or text) and by content. The setters ask for a redraw only when the value changes.
 */
package ru.oblerel.app.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;

/**
 * Класс дроуебл для показа изображения с текстом.
 */
public class CountDrawable extends Drawable {

	/**
	 * Text baseline in source-image pixels; the scaled value is kept in mTextLocation.
	 */
	private final float mTextButtom;
	private final float mTextCentrX;

	private int mCount;
	private String mText;
	private int mTextSize;

	/**
	 * Its size sets the drawable's intrinsic size, and therefore the size the filled image is
	 * fitted to.
	 */
	private Bitmap mBitmapEmptyForDraw;
	private Bitmap mBitmapForDraw;

	private final Paint mPaint;

	private final float[] mTextLocation;
    /**
     * When true, draw uses mText; otherwise it uses mCount.
     */
    private boolean isText;

    /**
     * @param drawableWithEnumResId
     *            Картинка
     * @param textCentrX_px
     *            центр текста относительно левого края
     * @param textButtom_px
     *            Основание текста
     * @param res
     *            Ресурсы из которых берется размер Paint и картинка
     */
	public CountDrawable(int drawableWithEnumResId, int drawableEmptyResId, float textCentrX_px, float textButtom_px, int textSize_px, Resources res, boolean isText) {

		mTextCentrX = textCentrX_px;
		mTextButtom = textButtom_px;
		mTextSize = textSize_px;

		// Must be decoded before the next lines, because getIntrinsicWidth and getIntrinsicHeight
		// read it.
		mBitmapEmptyForDraw = BitmapFactory.decodeResource(res, drawableEmptyResId);

		Bitmap srcBitmap = BitmapFactory.decodeResource(res, drawableWithEnumResId);
		// extractThumbnail center-crops and scales the source to exactly the empty image's size.
		mBitmapForDraw = ThumbnailUtils.extractThumbnail(srcBitmap, getIntrinsicWidth(), getIntrinsicHeight());

		/*
		 * Создаем Paint, которым рисуется количество или текст.
		 */
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTypeface(getArialnTupeface(res));

        mTextLocation = new float[2];
        // Параметры надписи с учетом масштаба картинки
        float scale = (1.0f * mBitmapForDraw.getWidth()) / srcBitmap.getWidth();
        mPaint.setTextSize(mTextSize * scale);
        mTextLocation[0] = mTextCentrX * scale;
        mTextLocation[1] = mTextButtom * scale;
        this.isText = isText;
		}

    /** Получение Typeface для шрифта Arial Narrow */

    private static Typeface sArialnTupeface;
    /**
     * Loads the font asset once and shares it through the static field across all instances.
     */
    private Typeface getArialnTupeface(Resources res) {
        if( null == sArialnTupeface) {
            sArialnTupeface =  Typeface.createFromAsset(res.getAssets(), "fonts/arialn.ttf");
        }
        return sArialnTupeface;
    }

    /**
     * Метод задачи рисания.
     */
	@Override
	public void draw(Canvas canvas) {
        // Count mode shows the filled image only for counts above zero; text mode shows it only
        // for non-null, non-empty text. Both images are drawn at the canvas origin, not at the
        // drawable bounds.
        if(!isText) {
            if (mCount > 0) {
                canvas.drawBitmap(mBitmapForDraw, 0, 0, null);
                canvas.drawText(String.valueOf(mCount), mTextLocation[0], mTextLocation[1], mPaint);
            } else {
                canvas.drawBitmap(mBitmapEmptyForDraw, 0, 0, null);
            }
        }
        else {
            if(mText != null && !mText.isEmpty()) {
                canvas.drawBitmap(mBitmapForDraw, 0, 0, null);
                canvas.drawText(mText, mTextLocation[0], mTextLocation[1], mPaint);
            }
            else {
                canvas.drawBitmap(mBitmapEmptyForDraw, 0, 0, null);
            }
        }
	}

    /**
     * Задание alpha (не используется).
     */
	@Override
	public void setAlpha(int alpha) {
	}

    /**
     * Задание цветового фильтра (не используется).
     */
	@Override
	public void setColorFilter(ColorFilter cf) {
	}

    /**
     * Возвращает формат прозрачности.
     */
    @SuppressWarnings("deprecation")
	@Override
	public int getOpacity() {
		return 0;
	}

	public void setCount(int count) {
		// Skips invalidation when the value is unchanged.
		if (mCount != count) {
			mCount = count;
			this.invalidateSelf();
		}
	}

    public void setText(String txt) {
        // A redraw is requested whenever the reference differs from the current one.
        if (mText != txt) {
            mText = txt;
            this.invalidateSelf();
        }
    }

    public int getCount() {
        return mCount;
    }
    /**
     * Возвращает ширину пустой картинки.
     */
	@Override
	public int getIntrinsicWidth() {
		return mBitmapEmptyForDraw.getWidth();
	}
    /**
     * Возвращает высоту пустой картинки.
     */
	@Override
	public int getIntrinsicHeight() {
		return mBitmapEmptyForDraw.getHeight();
	}
}
