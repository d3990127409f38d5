package data;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.AppActivityTracker;

/**
 * Singleton wrapper around one private SharedPreferences file.
 */
public class PreferenceStore {

    private static volatile PreferenceStore preferenceStore = null;
    private final SharedPreferences mSP;

    public static PreferenceStore getInstance() {
        if (preferenceStore == null) {
            synchronized (PreferenceStore.class) {
                if (preferenceStore == null) {
                    preferenceStore = new PreferenceStore();
                }
            }
        }
        return preferenceStore;
    }

    private PreferenceStore() {
        // Mode 0 is Context.MODE_PRIVATE.
        this.mSP = getContext().getSharedPreferences("web_view_lib_sp", 0);
    }

    public Context getContext() {
        return AppActivityTracker.getInstance().getApplication2();
    }

    public int getInt(String key, int value) {
        return this.mSP.getInt(key, value);
    }

    public boolean getBoolean(String key, boolean def) {
        return this.mSP.getBoolean(key, def);
    }

    public void setInt(String key, int value) {
        // apply() writes to disk asynchronously, but the new value is visible to readers in this
        // process right away.
        this.mSP.edit().putInt(key, value).apply();
    }

    /**
     * -1 means no value has been stored yet.
     */
    public int getBridgeFullBrightness() {
        return getInt("BridgeFullBrightness", -1);
    }

    public void setBridgeFullBrightness(int x) {
        setInt("BridgeFullBrightness", x);
    }
}
