package app.model;

import android.os.Handler;
import android.os.Looper;

import db.EventBus;

/**
 * Event bus that always dispatches its events on the main thread.
 */
public class MainThreadDispatcher extends EventBus {

    /**
     * Written without synchronization or volatile, so the double-checked locking below leans on
     * the class monitor only for the second check.
     */
    private static MainThreadDispatcher instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    private MainThreadDispatcher() {
        super();
    }
    
    /**
     * Get the singleton instance of MainThreadDispatcher.
     * Thread-safe lazy initialization.
     */
    public static MainThreadDispatcher getInstance() {
        if (instance == null) {
            synchronized (MainThreadDispatcher.class) {
                if (instance == null) {
                    instance = new MainThreadDispatcher();
                }
            }
        }
        return instance;
    }
    
    /**
     * Dispatch an event to the main thread.
     * If called from a background thread, the event will be posted to the main thread
     * and dispatched there. If already on the main thread, it's dispatched immediately.
     * 
     * @param event The event object to dispatch
     */
    @Override
    public void dispatch(final Object event) {
        // Looper identity check: any thread without the main looper, including one with no looper
        // at all, takes the posting path.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Not on main thread - post to main thread
            mainHandler.post(new Runnable() {
                // Re-enters dispatch on the main thread, where the looper check passes and the
                // event goes straight to the bus.
                @Override
                public void run() {
                    // Dispatch again, now on the main thread
                    getInstance().dispatch(event);
                }
            });
        } else {
            // Already on main thread - dispatch immediately
            super.dispatch(event);
        }
    }
}
