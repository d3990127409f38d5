package com.prisario.lock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.SettingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import locker.app.safe.applocker.R;

/**
 * The phone as the lock tests play it: a new start of the app's process, apps installed with a
 * launcher entry, and the settings screen opened from the main screen's tile.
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

    /** Taps the digits on the keypad under root; it reports a full code 100 ms after the last key. */
    public static void typePin(View root, String pin) {
        int[] keys = {R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9};
        for (char digit : pin.toCharArray()) {
            root.findViewById(keys[digit - '0']).performClick();
        }
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** The main screen's settings tile, tapped: the settings screen it opens. */
    public static Activity openSettings() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.settings_iv_id).performClick();
        Activity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return settings;
    }
}
