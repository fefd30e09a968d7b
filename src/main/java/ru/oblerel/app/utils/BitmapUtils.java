/*
 * Helpers for getting bitmaps at a reduced size. A resource is decoded twice: first for its
 * bounds, then at a sample size chosen by calculateInSampleSize. A remote image is fetched
 * synchronously through Universal Image Loader when the device is online.
 */
package ru.oblerel.app.utils;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/** Various methods for bitmap operations. */
public final class BitmapUtils {
    private BitmapUtils() { }

    /** Decodes a resource as an RGB_565 bitmap sampled down to about the requested size. */
    public static Bitmap decodeSampledNoAlfaBitmapFromResource(
            Resources resource, int id, int width, int height) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 drops the alpha channel and uses 2 bytes per pixel instead of 4.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // The first decode reads only the bounds into outWidth and outHeight, which the
        // sample-size calculation needs, without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resource, id, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            addInBitmapOptions(options);
        }
        // This flag must be reset, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resource, id, options);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void addInBitmapOptions(BitmapFactory.Options options) {
        // inBitmap only works with mutable bitmaps so force the decoder to
        // return mutable bitmaps.
        options.inMutable = true;
    }

    /**
     * OPTIMAL COMPRESS FOR BITMAP
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images no larger than the requested size keep a sample size of 1.
        if(height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height/ (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // The smaller ratio is taken so that neither side drops below the request; the loop
            // then raises it while the sampled pixel count exceeds twice the requested area.
            // Example: 2000x1000 for 500x500 gives ratios 2 and 4, so 2; then 2,000,000 / 4 =
            // 500,000, which is not above the cap of 500,000, so 2 is returned.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Load image by connection
     * @param url ссылка на изображение
     * @return Bitmap изображения
     */
    public static Bitmap loadImage(String url) {
        // Sizes of 0 mean no target size is passed to the loader.
        return loadImage(url, 0, 0);
    }

    public static Bitmap loadImage(final String url, final int converterWidthDp, final int converterHeightDp) {
        if (ConnectionUtils.isConnected()) {
            try {
                ImageSize imageSize = null;
                final int width = UIUtils.dp2Px(converterWidthDp, MyApplication.contextApp);
                final int height = UIUtils.dp2Px(converterHeightDp, MyApplication.contextApp);
                // A target size is set only when both dimensions are non-zero; otherwise null is
                // passed.
                if (converterWidthDp != 0 && converterHeightDp != 0) {
                    imageSize = new ImageSize(width, height);
                }
                final DisplayImageOptions opt = new DisplayImageOptions.Builder()
                        .cacheInMemory(false)
                        .cacheOnDisc(true)
                        .build();
                // loadImageSync blocks the calling thread until the image is loaded or fails.
                return ImageLoader.getInstance().loadImageSync(url, imageSize, opt);
            } catch (Exception e) {
                MyLog.L.e(e, true);
            }
        }
        // Null is returned when the device is offline or when loading throws.
        return null;
    }

    /** Does nothing. */
    public static void blackAndWhite(Bitmap mBitmap){
    }
}
