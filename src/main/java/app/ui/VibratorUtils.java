/*
 * Vibrates the device once, for the given number of milliseconds, through the system vibrator
 * service.
 */
package app.ui;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {
    public static void vibrate(Context context, long milliseconds) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
    }
}
