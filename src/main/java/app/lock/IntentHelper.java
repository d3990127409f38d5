package app.lock;

import android.app.Activity;
import android.content.Intent;

import com.prisario.lock.activity.MainActivity;

/**
 * Starts the locker's screens.
 */
public class IntentHelper {

    /**
     * Opens the main screen (the app list). fromWelcome tells that the splash opens it; the
     * splash finishes itself afterwards, so nothing else differs.
     */
    public static void openMainActivity(Activity activity, boolean fromWelcome) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }
}
