package app.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import app.util.LogUtils;

/**
 * Battery optimization checks, so the system does not stop the lock service in the background.
 */
public class BatteryOptimizer {

    /**
     * Below Android M there is no battery optimization, so the app always counts as exempt.
     */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Asks the system for the exemption of this app; when that screen cannot be opened, the general
     * battery optimization list is opened instead. The result comes back under requestCode.
     */
    @SuppressLint("BatteryLife")
    public static void requestIgnoreBatteryOptimization(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            try {
                activity.startActivityForResult(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS), requestCode);
            } catch (Exception ex) {
                LogUtils.logException("DevLog", ex);
            }
        }
    }
}
