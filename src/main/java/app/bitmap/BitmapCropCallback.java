/*
 * Receives the outcome of a view capture: a bitmap on success, otherwise nothing.
 */
package app.bitmap;

import android.graphics.Bitmap;

public interface BitmapCropCallback {
    void onSuccess(Bitmap bitmap);
    void onFailure();
}
