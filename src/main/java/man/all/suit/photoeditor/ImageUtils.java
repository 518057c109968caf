/*
 * Static helpers that turn dp into pixels, fit or cap a bitmap's size while keeping its
 * proportions, decode resources whole or subsampled, and mask one bitmap by another's alpha. None
 * of them keeps state.
 */
package man.all.suit.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Bitmap and size helpers for the editing screens.
 */
public class ImageUtils {

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 75 dp at density 2.625 is 196.875, which gives 197.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Scales the bitmap up or down to fit within maxWidth x maxHeight, keeping its aspect ratio.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller of the two ratios makes both sides fit: 1000x500 into 300x300 gives min(0.3,
        // 0.6) = 0.3, so the result is 300x150.
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // The floor of 1 stops a very thin bitmap from rounding to a zero side, which
        // createScaledBitmap rejects.
        int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Shrinks the bitmap so that its longer side is at most maxSize. A bitmap that fits is
     * returned as it is.
     */
    public static Bitmap scaleToMaxSize(Bitmap bitmap, Context context, int maxSize) {
        // Only larger bitmaps are resized, so the result may be the very object passed in.
        if (bitmap.getWidth() <= maxSize && bitmap.getHeight() <= maxSize) {
            return bitmap;
        }
        return resizeBitmap(bitmap, maxSize, maxSize);
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Decodes a resource sampled down by a power of two while it stays at least width x height.
     */
    public static Bitmap decodeScaledResource(Context context, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        int sampleSize = 1;
        // The sample size doubles while the next halving still meets both sizes. For 2000x1500
        // with a target of 400x300 it stops at 4 (500x375), since 8 would give 250x187.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        // This must be reset, or the second decode would also return only the bounds and no
        // bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * Returns the original's pixels where the edited bitmap (of the same size) is opaque, and
     * clears them where it is transparent.
     */
    public static Bitmap applyMask(Bitmap original, Bitmap edited) {
        // Works on a copy so the original bitmap is left as it was.
        Bitmap result = original.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        // DST_IN keeps the copy's colour and multiplies its alpha by the edited bitmap's alpha. A
        // half-transparent edited pixel therefore gives a half-transparent result.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new Canvas(result).drawBitmap(edited, 0, 0, paint);
        return result;
    }
}
