package cn.com.beltebex.lib.until;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapUtil {

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Decodes the file sampled down by powers of two while both sides stay at least
     * reqWidth x reqHeight; with {@code exact} the result is then scaled to exactly that size.
     */
    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight, boolean exact) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Both required sides must be positive. Example: 4000x3000 with 1000x750 gives 2, then 4
        // (1000x750), and stops at 8 because 500 < 1000.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (exact && bitmap != null) {
            // Stretched to exactly reqWidth x reqHeight, so the aspect ratio is not kept.
            return Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
        }
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap source, float scaleX, float scaleY, boolean filter) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        // The scale applies to the whole source, from the origin.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, filter);
    }
}
