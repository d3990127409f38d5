/*
 * A process-wide wrapper around the application's default SharedPreferences, created lazily on the
 * first getInstance call. The getters pass the default value through. The writes use apply(),
 * which updates memory at once and saves to disk in the background.
 */
package app.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.util.AppActivityTracker;

public class PrefsStore {
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PrefsStore instance;
    private final SharedPreferences prefs;
    private final String[] keys = {"LockWindowStyle", "WindowSlide", "clear_search_history", "clear_user_history", "clear_cookies", "clear_cache", "prisario_mBrightnessBySys", "prisario_mBrightness", "prisario_hide_tool_bar_mode", "prisario_auto_night_on_off", "prisario_night_on_time", "prisario_day_on_time", "prisario_notification_on_off", "prisario_notification_type", "prisario_auto_delete_apk_after_installed", "clear_open_tabs", "clear_location_access", "clear_downloads", "clear_open_tabs_on_exit", "clear_user_history_on_exit", "clear_search_history_on_exit", "clear_cookies_on_exit", "clear_cache_on_exit", "clear_location_access_on_exit", "clear_downloads_on_exit"};

    private PrefsStore() {
        // Uses the Application from AppActivityTracker rather than an activity context, so the
        // singleton keeps no activity alive.
        prefs = PreferenceManager.getDefaultSharedPreferences(AppActivityTracker.getInstance().getApplication());
    }

    public static PrefsStore getInstance() {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore();
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply() reports no failure; a later read in this process sees the new value at once.
        prefs.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
