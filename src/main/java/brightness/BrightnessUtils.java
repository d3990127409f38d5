package brightness;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Window brightness of a screen on the system's 0..255 scale; a negative level hands the
 * brightness back to the system.
 */
public class BrightnessUtils {

    /**
     * The window's own level when it has one, else the system brightness.
     */
    public static int getBrightness(Activity activity) {
        float windowLevel = activity.getWindow().getAttributes().screenBrightness;
        if (windowLevel >= 0) {
            return Math.round(windowLevel * 255);
        }
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public static void setBrightness(Activity activity, float level) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = level < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : Math.min(level, 255f) / 255f;
        activity.getWindow().setAttributes(params);
    }
}
