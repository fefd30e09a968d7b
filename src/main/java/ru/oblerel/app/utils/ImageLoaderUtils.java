/*
 * Holds shared Universal Image Loader settings plus helpers that convert between pixels and
 * density-independent units using the app's display metrics.
 */
package ru.oblerel.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import ru.oblerel.app.R;

public class ImageLoaderUtils {
    static MyLog log = new MyLog("ImageLoaderUtils");
    /**
     * Default display options used by every load that is given no options of its own. It caches in
     * memory and on disk and decodes to RGB_565, a 16-bit format with no alpha.
     */
    private static DisplayImageOptions options=new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loadingpic)
            .showImageForEmptyUri(R.drawable.loadingpic)
            .cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/**
	 * Five loader threads, each at priority NORM_PRIORITY - 2 (that is, 3), with tasks taken in
	 * FIFO order.
	 */
	public static ImageLoaderConfiguration getImageLoaderConfig(Context context) {
		return new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.threadPoolSize(5)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.FIFO)
		.diskCacheExtraOptions(480, 320, null)
		.defaultDisplayImageOptions(options)
		.build();
	}
    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // A density of 160 dpi is 1:1. For example, 100 px at 320 dpi gives 100 / 2.0 = 50 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static int dpToPx(int dp) {
        // Adding 0.5 before the cast rounds the result to the nearest pixel. For example, 15 dp at
        // density 1.5 gives 22.5 + 0.5 = 23 px.
        return (int) (dp * MyApplication.contextApp.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getRoundedCorner() {
        // The same rounding applied to a fixed 15 dp. At density 2.0 this gives 30.5, which
        // truncates to 30 px.
        return (int) (15 * MyApplication.contextApp.getResources().getDisplayMetrics().density +0.5f);
    }
}
