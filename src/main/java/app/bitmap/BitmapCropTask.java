/*
 * Draws a view into a new bitmap on a background thread and reports the outcome to a crop callback
 * on the main thread. The view is held weakly, so a view that is already gone gives a failure and
 * is not kept alive. Any exception while drawing is logged and also reported as failure.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

public class BitmapCropTask extends AsyncTask<Void, Void, Bitmap> {

    private final WeakReference<View> viewRef;
    private final BitmapCropCallback callback;

    public BitmapCropTask(View view, BitmapCropCallback callback) {
        this.viewRef = new WeakReference<>(view);
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        View view = viewRef.get();
        if (view == null) {
            Log.e("BitmapCropTask", "Error,  View is null");
            return null;
        }
        try {
            return captureView();
        } catch (Exception e) {
            Log.e("BitmapCropTask", "Error,  Bitmap crop failed:" + e.getMessage());
            return null;
        }
    }

    private Bitmap captureView() {
        View view = viewRef.get();
        // RGB_565 has no alpha channel, so transparent parts of the view come out opaque. A zero
        // width or height makes createBitmap throw, which doInBackground reports as failure.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null callback drops the result without notice.
        if (callback != null) {
            if (bitmap != null) {
                callback.onSuccess(bitmap);
            } else {
                callback.onFailure();
            }
        }
    }
}
