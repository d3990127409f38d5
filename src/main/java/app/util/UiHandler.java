package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Lazily created singleton wrapping a main-looper Handler; double-checked locking relies on
 * instance being volatile.
 */
public class UiHandler {

    private static volatile UiHandler instance;
    private Handler handler;

    private UiHandler() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static UiHandler getInstance() {
        if (instance != null) return instance;
        synchronized (UiHandler.class) {
            if (instance != null) return instance;
            instance = new UiHandler();
        }
        return instance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    /**
     * Posts under a key; a pending post with the same key is dropped first, so quick repeats run
     * once, after the last one.
     */
    public void postDelayed(String key, Runnable runnable, long delay) {
        remove(key);
        // The key is the message token, matched by identity, hence the interned string.
        handler.postAtTime(runnable, key.intern(), SystemClock.uptimeMillis() + delay);
    }

    public void remove(String key) {
        handler.removeCallbacksAndMessages(key.intern());
    }
}
