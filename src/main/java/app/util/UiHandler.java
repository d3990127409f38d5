package app.util;

import android.os.Handler;
import android.os.Looper;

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
}
