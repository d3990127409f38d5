package config;

import app.options.BaseOptions;
import app.prefs.PreferenceDefaults;

/**
 * Holds the browser's default options. getConfig and getDefaults return the same object; the
 * browser screen installs its defaults through setDefaults when it starts.
 */
public class ConfigManager {
    private static volatile ConfigManager instance;
    private BaseOptions defaults = new PreferenceDefaults();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public BaseOptions getConfig() {
        return defaults;
    }

    public BaseOptions getDefaults() {
        return defaults;
    }

    public void setDefaults(BaseOptions defaults) {
        this.defaults = defaults;
    }
}
