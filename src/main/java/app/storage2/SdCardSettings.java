/*
 * Lazily created singleton over a private SharedPreferences file holding two SD-card settings:
 * whether SD storage is enabled, default false, and a stored URI string, default empty. Setters
 * use apply, so the disk write finishes in the background while later reads already see the new
 * value. The file is opened from the tracked application when the instance is first built.
 */
package app.storage2;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.AppActivityTracker;

public class SdCardSettings {
    private static SdCardSettings instance;
    private final SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("ijs_sp_data", Context.MODE_PRIVATE);

    private SdCardSettings() {
    }

    public static SdCardSettings getInstance() {
        if (instance == null) {
            synchronized (SdCardSettings.class) {
                if (instance == null) {
                    instance = new SdCardSettings();
                }
            }
        }
        return instance;
    }

    public String getExternalSdCardUri() {
        return this.preferences.getString("external_sdcard_uri", "");
    }

    public boolean isSdStorageEnabled() {
        return this.preferences.getBoolean("sd_storage_enable", false);
    }

    public void setSdStorageEnabled(boolean enable) {
        this.preferences.edit().putBoolean("sd_storage_enable", enable).apply();
    }

    public void setExternalSdCardUri(String uri) {
        this.preferences.edit().putString("external_sdcard_uri", uri).apply();
    }
}
