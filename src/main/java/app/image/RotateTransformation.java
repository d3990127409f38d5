/*
 * Glide bitmap transformation that rotates the whole decoded bitmap by a fixed number of degrees,
 * with a disk cache key that includes the angle.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RotateTransformation extends BitmapTransformation {
    private float degrees;

    RotateTransformation(float degrees) {
        this.degrees = degrees;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(cacheKey().getBytes());
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Ignores the requested output size and filters while rotating. The output takes the
        // rotated bounds, so 90 degrees turns 400x300 into 300x400.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public String cacheKey() {
        // For 90 degrees the key is rotate90.0.
        return "rotate" + degrees;
    }
}
