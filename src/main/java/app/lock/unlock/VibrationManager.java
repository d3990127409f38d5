/*
 * Lazily created single instance wrapping the system Vibrator; vibrateShort gives a fixed 100 ms
 * pulse and vibrate passes any duration through.
 */
package app.lock.unlock;

import android.content.Context;
import android.os.Vibrator;

import app.util.AppActivityTracker;

/**
 * 震动管理器
 */
public class VibrationManager {
    private static volatile VibrationManager instance;
    /**
     * Fetched once from the tracked application, so it must exist by the first getInstance;
     * vibrate does nothing if no service is returned.
     */
    private final Vibrator vibrator = (Vibrator) AppActivityTracker.getInstance().getApplication()
            .getSystemService(Context.VIBRATOR_SERVICE);

    private VibrationManager() {
    }

    public static VibrationManager getInstance() {
        if (instance == null) {
            synchronized (VibrationManager.class) {
                if (instance == null) {
                    instance = new VibrationManager();
                }
            }
        }
        return instance;
    }

    public void vibrateShort() {
        vibrate(100L); // 100毫秒
    }

    public void vibrate(long time) {
        if (vibrator != null) {
            vibrator.vibrate(time);
        }
    }
}
