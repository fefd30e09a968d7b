/*
 * Shows a two-part fill level over a brain picture. The empty bitmap is drawn first, then a path
 * is filled with the full bitmap as its shader, so the full image appears only below the path's
 * top edge. The left half of the image rises to leftP percent of its height and the right half to
 * rightP percent. All geometry is computed once in the constructor, so draw only replays the
 * stored path.
 */
package ru.renteno.app.braintest.ui;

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

import ru.renteno.app.braintest.R;

public class BrainDrawable extends Drawable {


	private final Bitmap mBrainEmptyBitmap;
	private final Bitmap mBrainFullBitmap;
	private final Paint mPaintWithShader;
	private int leftP;
	private int rightP;
	private RectF mLeftRect;
	private RectF mRightRect;
	private final float mCentrX;
	private final float mPercent;
	private Path mPath;

	public BrainDrawable(Resources res, int leftP, int rightP) {
		this.leftP = leftP;
		this.rightP = rightP;

		mBrainEmptyBitmap = BitmapFactory.decodeResource(res, R.drawable.brain_empty);
		mBrainFullBitmap = BitmapFactory.decodeResource(res, R.drawable.brain_full);
		// mCentrX splits the two halves; mPercent is pixels per percent of height, for example 4
		// for a bitmap 400 px tall.
		mCentrX = mBrainEmptyBitmap.getWidth() / 2f;
		mPercent = mBrainEmptyBitmap.getHeight() / 100f;
		// The shader maps the full bitmap from the canvas origin, the same place the empty bitmap
		// is drawn, so filled pixels line up with the picture under them.
		BitmapShader shaderLeft = new BitmapShader(mBrainFullBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		mPaintWithShader = new Paint();
		mPaintWithShader.setAntiAlias(true);
		mPaintWithShader.setShader(shaderLeft);
		mLeftRect = new RectF(0, getIntrinsicHeight() - mPercent * leftP, mCentrX, getIntrinsicHeight());
		mRightRect = new RectF(mCentrX, getIntrinsicHeight() - mPercent * rightP, getIntrinsicWidth(), getIntrinsicHeight());
		// createPath reads mCentrX, mPercent and the bitmap size, so it must run after they are
		// set.
		mPath=createPath(leftP,rightP);


	}

	/**
	 * Builds the filled area: a wavy top edge for each half at its percent level,
	 * closed along the bottom of the bitmap.
	 */
	private Path createPath(int leftP, int rightP){
		Path  path=new Path();

		// Wave height is 8 percent of the image height, for example 32 px for a 400 px bitmap.
		float offsetCurve = mPercent * 8f;
		// The level is measured up from the bottom, for example leftP 25 on a 400 px bitmap gives
		// 400 - 4*25 = 300.
		float topL = getIntrinsicHeight() - mPercent * leftP;
		float topR = getIntrinsicHeight() - mPercent * rightP;
		path.moveTo(0, topL);

		// One control point is below the level and one above, so the edge forms one S-shaped wave
		// and returns to the level at the centre.
		path.cubicTo(mCentrX * .33f, topL + offsetCurve, mCentrX * .66f, topL - offsetCurve, mCentrX, topL);
		// A vertical step joins the two levels where the halves meet.
		path.lineTo(mCentrX, topR);
		path.cubicTo( mCentrX * 1.33f, topR + offsetCurve, mCentrX * 1.66f, topR - offsetCurve , getIntrinsicWidth(), topR);

		// The sides and bottom follow the bitmap edges; a filled path closes back to its start.
		path.lineTo(getIntrinsicWidth(),getIntrinsicHeight());
		path.lineTo(0,getIntrinsicHeight());

		return path;
	}
	@Override
	public void draw(Canvas canvas) {
		// The empty picture goes down first so the filled area covers it.
		canvas.drawBitmap(mBrainEmptyBitmap, 0, 0, null);

		canvas.drawPath(mPath,mPaintWithShader);

	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public int getIntrinsicHeight() {
		return mBrainEmptyBitmap.getHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return mBrainEmptyBitmap.getWidth();
	}
}
