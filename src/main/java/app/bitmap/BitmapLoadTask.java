/*
 * Loads an image from a file or content Uri on a background thread, downsamples it to about screen
 * size, and turns it by its Exif orientation plus a rotation the caller supplies. doInBackground
 * first reads only the image bounds and picks a power-of-two sample size from them. It then
 * decodes the pixels and reads the Exif orientation from a third stream before rotating. The
 * result, or null on any failure, goes to the load callback on the main thread. The Context is
 * held weakly so that the task does not keep it reachable.
 */
package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import app.util.IoUtils;
import app.util.ScreenUtils;

public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private final WeakReference<Context> contextRef;
    private final Uri uri;
    private final int rotation;
    private final BitmapLoadCallback callback;

    public BitmapLoadTask(Context context, Uri uri, int rotation, BitmapLoadCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.uri = uri;
        this.rotation = rotation;
        this.callback = callback;
    }

    /**
     * Doubles the sample size while both halved dimensions still exceed the requested size.
     * Images larger than 10000 pixels on a side start at a sample size of 2.
     */
    private static int computeSampleSize(int originWidth, int originHeight, int reqWidth, final int reqHeight) {
        int defaultSize = 1;
        if (originWidth > 10000 || originHeight > 10000) {
            defaultSize = 2;
        }

        // Example: for an 8000x6000 image and a 1080x1920 request, size 1 gives 6000/2/1=3000 >
        // 1920 and 4000 > 1080, so it doubles. Size 2 gives 1500 <= 1920, which stops the loop and
        // returns 2.
        int sampleSize = defaultSize;
        // If neither dimension is larger than the request, the default is kept without looping.
        if (originHeight > reqHeight || originWidth > reqWidth) {
            while (true) {
                if (originHeight / 2 / sampleSize <= reqHeight) {
                    break;
                }
                if (originWidth / 2 / sampleSize <= reqWidth) {
                    break;
                }
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * Converts the Exif orientation tag to degrees. A missing tag, a flipped or transposed
     * orientation, or a failure to open or parse the stream all give 0.
     */
    public static int getExifRotation(Context context, Uri uri) {
        ExifInterface exifInterface = null;
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            if (is != null) {
                exifInterface = new ExifInterface(is);
                try {
                    // The constructor has already read the tags, so the stream can be closed
                    // before the attribute is queried.
                    is.close();
                } catch (Exception ignored) {

                }
            }
        } catch (Exception e) {
            // No orientation information available
        }
        if (exifInterface != null) {
            int exifOrientation = exifInterface.getAttributeInt("Orientation", 1);
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        }
        return 0;
    }

    /**
     * On OutOfMemoryError it doubles inSampleSize in the caller's options and reopens the stream.
     * Each retry therefore decodes about a quarter of the previous pixel count. Any Exception
     * returns null. The finally closes each attempt's stream before the next attempt opens one.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream is = null;
        while (true) {
            try {
                is = context.getContentResolver().openInputStream(uri);
                return BitmapFactory.decodeStream(is, null, options);
            } catch (Exception e) {
                return null;
            } catch (OutOfMemoryError error) {
                options.inSampleSize = options.inSampleSize * 2;
            } finally {
                IoUtils.closeQuietly(is);
            }
        }
    }

    /**
     * With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and allocates no
     * pixels. Those values are -1 if the data cannot be decoded. The flag is cleared before
     * returning so the same options can decode the full image. A failure to open the stream
     * returns null.
     */
    public static BitmapFactory.Options decodeBounds(Context context, Uri uri) {
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            options.inJustDecodeBounds = false;
            return options;
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Context context = contextRef.get();
        if (context == null) {
            Log.e("BitmapLoadTask", "Error, context is null");
            return null;
        }
        if (uri == null) {
            Log.e("BitmapLoadTask", "Error, Uri is null");
            return null;
        }
        String scheme = uri.getScheme();
        // Only file and content Uris are read; any other scheme, such as http, is rejected.
        if (!"file".equals(scheme) && !"content".equals(scheme)) {
            Log.e("BitmapLoadTask", "Error, Invalid Uri scheme " + scheme);
            return null;
        }
        BitmapFactory.Options options = decodeBounds(context, uri);
        if (options == null) {
            Log.e("BitmapLoadTask", "Error, Bitmap Options could not be decoded from the Uri: [" + uri + "]");
            return null;
        }
        int imageWidth = ScreenUtils.getScreenWidth(context, true);
        int imageHeight = ScreenUtils.getScreenHeight(context, true);
        // The screen size is the decode target, so a large photo comes back at roughly screen
        // resolution rather than full size.
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, imageWidth, imageHeight);
        Bitmap sampleBitmap = decodeBitmap(context, uri, options);
        // A failed decode is only logged here. The rotation step is skipped because it checks for
        // null, and the null is returned.
        if (sampleBitmap == null) {
            Log.e("BitmapLoadTask", "Error, Bitmap could not be decoded from the Uri: [" + uri + "]");
        }
        int exifRotation = getExifRotation(context, uri);
        int totalRotation = rotation;
        if ((totalRotation != 0 || exifRotation != 0) && sampleBitmap != null) {
            // Example: a rotation of 270 plus an Exif rotation of 180 gives 450, which is reduced
            // to 90. There is only one subtraction, so the total stays below 360 only while both
            // inputs are in the 0 to 359 range.
            totalRotation += exifRotation;
            if (totalRotation >= 360) {
                totalRotation -= 360;
            }
            Matrix matrix = new Matrix();
            // Rotating about the centre lets createBitmap compute the new bounds, so 90 or 270
            // swaps width and height. Filtering smooths the resampled pixels.
            matrix.setRotate(totalRotation, sampleBitmap.getWidth() / 2f, sampleBitmap.getHeight() / 2f);
            Bitmap rotateBitmap = Bitmap.createBitmap(sampleBitmap, 0, 0, sampleBitmap.getWidth(),
                    sampleBitmap.getHeight(), matrix, true);
            // A total of 0, such as 180 plus 180, is an identity matrix, and createBitmap may then
            // return the source bitmap itself, which must not be recycled.
            if (rotateBitmap != sampleBitmap) {
                sampleBitmap.recycle();
            }
            sampleBitmap = rotateBitmap;
        }
        return sampleBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (callback != null) {
            // The callback also gets null when loading failed.
            callback.onBitmapLoaded(bitmap);
        }
        super.onPostExecute(bitmap);
    }
}
