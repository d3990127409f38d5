package com.prisario.lock;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;

/**
 * The phone as the lock tests play it: a new start of the app's process, and apps installed with
 * a launcher entry.
 */
public final class LockPhone {

    private LockPhone() {
    }

    /**
     * Robolectric keeps one process for all tests: these singletons start over, as in a new one.
     */
    public static void forget(Class<?>... singletons) throws Exception {
        for (Class<?> type : singletons) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** An app the launcher shows; label null leaves it unnamed. */
    public static void install(String packageName, String label, int flags) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        packageManager.installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }
}
