/*
 * Turns media store change notifications into a debounced refresh: each outside change reschedules
 * a single main-thread call to ImageCursorReader.notifyDataChanged.
 */
package app.database2;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MediaStoreObserver extends ContentObserver {

    private final Handler debounceHandler = new Handler(Looper.getMainLooper(
                  )) {
        public void handleMessage(Message msg) {
            ImageCursorReader.getInstance().notifyDataChanged();
            lastChangeTime = System.currentTimeMillis();
        }
    };

    private long lastChangeTime;

    public MediaStoreObserver() {
        super((Handler) null);
    }

    public void onChange(boolean selfChange) {
        if (!selfChange) {
            debounceHandler.removeMessages(1);
            // Waits until 6 s have passed since the last refresh, but at least 100 ms: a refresh 1
            // s ago gives 5000 ms, and one 10 s ago gives 100 ms.
            long delay =
                    Math.max(100L, 6000L - (System.currentTimeMillis() - lastChangeTime));
            debounceHandler.sendEmptyMessageDelayed(1, delay);
        }
    }

}
