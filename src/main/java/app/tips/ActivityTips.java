package app.tips;

import android.app.Activity;
import android.widget.Toast;

/**
 * A message on what the app is busy with (searching, downloading), shown over the activity until
 * the work is done and hide() takes it away, or a newer message replaces it.
 */
public class ActivityTips {
    private static Toast tip;

    public static void show(Activity activity, String message) {
        hide();
        tip = Toast.makeText(activity, message, Toast.LENGTH_LONG);
        tip.show();
    }

    public static void hide() {
        if (tip != null) {
            tip.cancel();
            tip = null;
        }
    }
}
