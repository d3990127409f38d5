package lock;

import android.app.Activity;

import com.prisario.lock.activity.LockActivity;

import app.util.AppActivityTracker;

/**
 * Asks for the password again over a private (vault) screen: opens the app's lock screen on top of
 * the given activity.
 */
public class PrivacyPrompt {
    /**
     * Does nothing while a lock screen is already open, so returning screens never stack two.
     */
    public static void show(Activity activity) {
        for (Activity open : AppActivityTracker.getInstance().getActivities()) {
            if (open instanceof LockActivity) {
                return;
            }
        }
        LockActivity.start(activity);
    }
}
