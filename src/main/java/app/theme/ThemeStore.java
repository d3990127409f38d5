/*
 * Lazily created singleton that reads theme settings from the private preferences file theme_sp.
 * It only reads, and each getter returns the default when the key is absent.
 */
package app.theme;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.util.AppActivityTracker;

public class ThemeStore {
    private static volatile ThemeStore instance;
    private SharedPreferences prefs;

    private ThemeStore() {
        // Needs the tracker to hold the application before the first getInstance call.
        Application application = AppActivityTracker.getInstance().getApplication();
        prefs = application.getSharedPreferences("theme_sp", Context.MODE_PRIVATE);
    }

    public static ThemeStore getInstance() {
        // Double-checked locking on a volatile field creates a single instance across threads.
        if (instance == null) {
            synchronized (ThemeStore.class) {
                if (null == instance) {
                    instance = new ThemeStore();
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
