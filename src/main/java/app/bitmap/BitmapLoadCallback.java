/*
 * Receives the loaded bitmap, which is null when loading fails.
 */
package app.bitmap;

import android.graphics.Bitmap;

public interface BitmapLoadCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
