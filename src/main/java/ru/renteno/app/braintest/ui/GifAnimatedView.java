/*
 * Plays an animated GIF in an ImageView. The GIF comes from the android:src attribute or from
 * setGifRes, is decoded into a Movie, and is wrapped in GifDrawable. That drawable picks a frame
 * from the elapsed time on each draw, then invalidates itself, so the view keeps redrawing while
 * the drawable is shown.
 */
package ru.renteno.app.braintest.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import ru.renteno.app.braintest.R;

public class GifAnimatedView extends ImageView {

	public GifAnimatedView(Context context) {
		super(context);
		init();
	}

	// Movie drawing needs a software layer
	private void init() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public GifAnimatedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		// A resource id of 0 means the attribute is absent, so no GIF is loaded.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GifAnimatedView);
		int id = typedArray.getResourceId(R.styleable.GifAnimatedView_android_src, 0);
		typedArray.recycle();
		if (id != 0) {
			setGifRes(id);
		}

	}

	public GifAnimatedView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	public void setGifRes(int res) {
		Resources resources = getContext().getResources();
		// The stream is closed only after decodeStream has read it.
		InputStream is = resources.openRawResource(res);
		Movie movie = Movie.decodeStream(is);
		Drawable gif = new GifDrawable(movie);
		setImageDrawable(gif);
		invalidate();
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	public static class GifDrawable extends Drawable {

		private final Movie mMovie;
		private final Paint mPaint;
		private long mMovieStart;
		private int mMovieDuration;

		public GifDrawable(Movie movie) {
			this.mMovie = movie;

			mMovieDuration = mMovie.duration();

			// A zero duration would make the modulo below divide by zero, so 1000 ms is used
			// instead.
			if (mMovieDuration == 0) {
				mMovieDuration = 1000;
			}

			mPaint = new Paint();
		}

		@Override
		public void draw(Canvas canvas) {
			if (mMovie != null) {
				long now = SystemClock.elapsedRealtime();

				// A value of 0 means no frame has been drawn yet, so timing starts from the first
				// draw, not from construction.
				if (mMovieStart == 0) { // first time
					mMovieStart = now;
				}

				// The elapsed time wraps around the duration to loop, for example 2500 ms into a
				// 1000 ms movie shows the frame at 500.
				int relTime = (int)((now - mMovieStart) % mMovieDuration);
				mMovie.setTime(relTime);
				mMovie.draw(canvas, 0, 0, mPaint);

				// Each draw requests the next one, and this loop keeps the animation running.
				invalidateSelf();
			}
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public int getIntrinsicWidth() {
			// The intrinsic size comes from the movie, so the ImageView measures to the GIF frame
			// size.
			return mMovie.width();
		}

		@Override
		public int getIntrinsicHeight() {
			return mMovie.height();
		}

		@Override
		public void setAlpha(int alpha) {
			// Alpha and the color filter take effect through mPaint on the next frame.
			mPaint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			mPaint.setColorFilter(cf);
		}
	}

}
