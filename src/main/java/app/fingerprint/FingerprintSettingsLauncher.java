/*
 * Opens the system screen where the user manages fingerprints. It picks a Settings activity by
 * device brand and falls back to the main Settings screen if launching that activity throws.
 * getSettingsComponent picks the class name, startSettingsActivity fires an explicit intent, and
 * openFingerprintSettings joins the two with the fallback.
 */
package app.fingerprint;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

public class FingerprintSettingsLauncher {

    /**
     * Case-insensitive test of whether the given name contains the device brand, not the reverse:
     * with Build.BRAND "Redmi", containsBrand("redmi") is true but containsBrand("xiaomi") is
     * false.
     */
    public static boolean containsBrand(String brand) {
        return brand.toUpperCase().contains(getBrand().toUpperCase());
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    private static ComponentName getSettingsComponent() {
        // Default when no brand matches is the general Settings activity; the branches are tried
        // in order and the first match wins.
        String activityName = "com.android.settings.Settings";
        if (containsBrand("sony")) {
            activityName = "com.android.settings.Settings$FingerprintEnrollSuggestionActivity";
        } else if (containsBrand("oppo")) {
            activityName = "com.coloros.settings.feature.fingerprint.ColorFingerprintSettings";
        } else if (containsBrand("huawei") || containsBrand("honor")) {
            activityName = "com.android.settings.fingerprint.FingerprintSettingsActivity";
        } else if (containsBrand("xiaomi") || containsBrand("redmi")) {
            activityName = "com.android.settings.NewFingerprintActivity";
        } else if (containsBrand("OnePlus")) {
            activityName = "com.android.settings.biometrics.fingerprint.FingerprintEnrollIntroduction";
        } else if (containsBrand("Samsung")) {
            activityName = "com.android.settings.Settings$BiometricsAndSecuritySettingsActivity";
        } else if (containsBrand("MeiZu")) {
            activityName = "com.android.settings.Settings$SecurityDashboardActivity";
        } else if (containsBrand("ZTE") || containsBrand("KNT")) {
            activityName = "com.android.settings.ChooseLockGeneric";
        }
        // The package is always com.android.settings, even for class names from other namespaces;
        // only the activity class varies.
        return new ComponentName("com.android.settings", activityName);
    }

    private static void startSettingsActivity(AppCompatActivity activity, ComponentName componentName) {
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK lets the settings screen start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }


    public static void openFingerprintSettings(AppCompatActivity activity) {
        // If the explicit component does not exist on the device, startActivity throws
        // ActivityNotFoundException, which lands in the catch.
        try {
            startSettingsActivity(activity, getSettingsComponent());
        } catch (Exception e) {
            //如果无法打开指定设置应用，则打开设置首页
            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The fallback launch is outside any try, so a failure here propagates to the caller.
            activity.startActivity(intent);
        }
    }
}
