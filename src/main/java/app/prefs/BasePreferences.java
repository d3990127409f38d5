package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.AppActivityTracker;

/**
 * Typed access to one named SharedPreferences file of the application. Before the application
 * is known there is no file: getters give their defaults and puts are dropped.
 */
public class BasePreferences {
    private final String name;

    public BasePreferences(String name) {
        this.name = name;
    }

    /**
     * Null until the activity tracker has the application.
     */
    public SharedPreferences getSharedPreferences() {
        Context context = AppActivityTracker.getInstance().getApplication();
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = getSharedPreferences();
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        SharedPreferences sp = getSharedPreferences();
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        SharedPreferences sp = getSharedPreferences();
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        SharedPreferences sp = getSharedPreferences();
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences sp = getSharedPreferences();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public void putInt(String key, int value) {
        SharedPreferences sp = getSharedPreferences();
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public void putLong(String key, long value) {
        SharedPreferences sp = getSharedPreferences();
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public void putString(String key, String value) {
        SharedPreferences sp = getSharedPreferences();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }
}
