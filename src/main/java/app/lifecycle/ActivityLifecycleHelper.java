package app.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import app.util.AppActivityTracker;

/**
 * Applies the app's language choice (Settings "use English", key save_use_english of the lock
 * preferences) to activities, and recreates the ones created under another language.
 */
public class ActivityLifecycleHelper {
    private static final String PREFS_NAME = "ShardPreference_AppLocker";
    private static final String KEY_USE_ENGLISH = "save_use_english";

    // The locale each live activity was created with.
    private static final Map<Activity, Locale> createdLocales = new WeakHashMap<>();

    /**
     * Read from the given context, because attachBaseContext runs before the activity tracker
     * knows the application.
     */
    private static boolean useEnglish(Context context) {
        return context != null && context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_USE_ENGLISH, false);
    }

    /**
     * English when the user chose it, otherwise the system language.
     */
    public static Locale getCurrentLocale() {
        if (useEnglish(AppActivityTracker.getInstance().getApplication())) {
            return Locale.ENGLISH;
        }
        Configuration system = Resources.getSystem().getConfiguration();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? system.getLocales().get(0) : system.locale;
    }

    /**
     * For attachBaseContext: a context whose resources use English when the user chose it; the
     * base context is returned unchanged otherwise.
     */
    public static Context wrapContext(Context base) {
        if (!useEnglish(base)) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(Locale.ENGLISH);
        return base.createConfigurationContext(config);
    }

    public static void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        createdLocales.put(activity, getCurrentLocale());
    }

    /**
     * An activity created before the language changed is recreated when it comes back.
     */
    public static void onActivityResume(Activity activity) {
        Locale created = createdLocales.get(activity);
        if (created != null && !created.equals(getCurrentLocale())) {
            createdLocales.remove(activity);
            activity.recreate();
        }
    }

    public static void onActivityDestroy(Activity activity) {
        createdLocales.remove(activity);
    }

    /**
     * A configuration change handled by the activity itself brings back the system language;
     * the chosen English is put back on its resources.
     */
    @SuppressWarnings("deprecation")
    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (useEnglish(activity)) {
            Configuration config = new Configuration(newConfig);
            config.setLocale(Locale.ENGLISH);
            Resources resources = activity.getResources();
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    /**
     * Recreates the given activity now; the others follow when they are resumed.
     */
    public static void recreateActivities(Activity activity) {
        createdLocales.remove(activity);
        activity.recreate();
    }
}
