package app.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.security.MessageDigest;

import r3.d_2;

import imageheader.g_2;

/**
 * Rotates by a fixed angle; the output size hints are ignored.
 */
public class RotateTransformation extends g_2 {
    private float degrees;

    RotateTransformation(float degrees) {
        this.degrees = degrees;
    }

    /**
     * The digest includes the angle, so each rotation is cached separately.
     */
    @Override
    public void a(MessageDigest messageDigest) {
        messageDigest.update(cacheKey().getBytes());
    }

    @Override
    protected Bitmap c(d_2 pool, Bitmap source, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The filter flag is true, so rotations that are not multiples of 90 degrees come out
        // smoother.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public String cacheKey() {
        return "rotate" + degrees;
    }
}
