package auth;

import java.util.ArrayList;
import java.util.List;

import app.util.UiHandler;

/**
 * Wrong-attempt lockout shared by the lock views and the fingerprint sensor. lockOut starts a
 * 30 s lock; each second the registered views get the seconds left, and when it runs out they
 * get onFingerprintSuccess, which resets them for input again.
 */
public class FingerprintHelper {
    private static final long LOCKOUT_SECONDS = 30;

    private static volatile FingerprintHelper instance;

    private final List<FingerprintCallback> listeners = new ArrayList<>();
    /** 0 when not locked, else the time in ms at which the lock ends. */
    private long deadline;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = (deadline - System.currentTimeMillis() + 999) / 1000;
            if (left > 0) {
                for (FingerprintCallback listener : new ArrayList<>(listeners)) {
                    listener.onFingerprintLockout(left);
                }
                UiHandler.getInstance().postDelayed(this, 1000L);
            } else {
                deadline = 0;
                for (FingerprintCallback listener : new ArrayList<>(listeners)) {
                    listener.onFingerprintSuccess();
                }
            }
        }
    };

    private FingerprintHelper() {
    }

    public static FingerprintHelper getInstance() {
        if (instance == null) {
            synchronized (FingerprintHelper.class) {
                if (instance == null) {
                    instance = new FingerprintHelper();
                }
            }
        }
        return instance;
    }

    public boolean isLocked() {
        return deadline != 0 && System.currentTimeMillis() < deadline;
    }

    /**
     * Starts the lock; a call while already locked keeps the running deadline.
     */
    public void lockOut() {
        if (isLocked()) {
            return;
        }
        deadline = System.currentTimeMillis() + LOCKOUT_SECONDS * 1000L;
        UiHandler.getInstance().removeCallbacks(tick);
        UiHandler.getInstance().post(tick);
    }

    /**
     * Ends the lock at once without telling the views; used once a new password has been saved.
     */
    public void stopListening() {
        UiHandler.getInstance().removeCallbacks(tick);
        deadline = 0;
    }

    public void addListener(FingerprintCallback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FingerprintCallback listener) {
        listeners.remove(listener);
    }

    public interface FingerprintCallback {
        /** The lock has ended. */
        void onFingerprintSuccess();

        /** Seconds left of the lock, sent once a second. */
        void onFingerprintLockout(long seconds);
    }
}
