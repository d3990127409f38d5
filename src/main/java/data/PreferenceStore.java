/*
 * Reads and writes typed values in a private SharedPreferences file: either the shared default
 * file behind getInstance(), or a file named by the caller. The Context comes from the tracked
 * application. Every write goes through an Editor and apply(), so readers see new values
 * immediately while the disk write happens in the background.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import app.util.AppActivityTracker;

/**
 * Wrapper around one private SharedPreferences file; getInstance() is the browser's singleton
 * store, other files are opened by name.
 */
public class PreferenceStore {

    /**
     * Double-checked locking; volatile makes the fully built instance visible to threads that skip
     * the lock.
     */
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
        this("web_view_lib_sp");
    }

    /**
     * A store over another named file, such as the update checker's "prisario_app_update".
     */
    public PreferenceStore(String name) {
        this.mSP = getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public Context getContext() {
        return AppActivityTracker.getInstance().getApplication();
    }

    public int getInt(String key, int def) {
        return this.mSP.getInt(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return this.mSP.getBoolean(key, def);
    }

    public String getString(String key, String def) {
        return this.mSP.getString(key, def);
    }

    public void putBoolean(String key, boolean value) {
        this.mSP.edit().putBoolean(key, value).apply();
    }

    public void putAll(Map<String, ?> values) {
        putAllAndRemove(values);
    }

    /**
     * Writes the values (Integer, Long, Boolean, Float or String) and removes the keys in one
     * edit.
     */
    public void putAllAndRemove(Map<String, ?> values, String... removeKeys) {
        SharedPreferences.Editor editor = this.mSP.edit();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else {
                // Any other type, such as Double, fails the String cast with a ClassCastException
                // before anything is applied. A null value reaches putString, which
                // SharedPreferences treats as removing the key.
                editor.putString(entry.getKey(), (String) value);
            }
        }
        // removeKeys can be empty; putAll passes none.
        for (String key : removeKeys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public void setInt(String key, int value) {
        this.mSP.edit().putInt(key, value).apply();
    }

    public int getBrightness() {
        // Returns -1 until a brightness has been saved.
        return getInt("BridgeFullBrightness", -1);
    }

    public void saveBrightness(int brightness) {
        setInt("BridgeFullBrightness", brightness);
    }
}
