package sdk;

import android.os.Build;

import java.lang.reflect.Method;

import app.util.DeviceUtil;

/**
 * Vendor ROM versions (EMUI, MIUI), read from the system properties, for the vendors' own
 * permission screens; and what the Android version supports.
 */
public class VersionUtils {
    /**
     * EMUI version, e.g. 3.1 for "EmotionUI_3.1"; 0 when the property is missing or unreadable.
     */
    public static double emuiVersion() {
        String value = getSystemProperty("ro.build.version.emui");
        int start = value.indexOf('_');
        try {
            return Double.parseDouble(value.substring(start + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * MIUI major version, e.g. 8 for "V8"; 0 on other ROMs.
     */
    public static int miuiVersion() {
        String value = getSystemProperty("ro.miui.ui.version.name");
        try {
            return Integer.parseInt(value.startsWith("V") ? value.substring(1) : value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isMiui() {
        return miuiVersion() > 0;
    }

    public static boolean isHuawei() {
        return DeviceUtil.isHuawei();
    }

    /**
     * The system-wide dark theme came with Android 10 (API 29).
     */
    public static boolean supportsDarkTheme() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    // android.os.SystemProperties is hidden, so it is reached through reflection; "" on failure.
    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
