/*
 * Wraps Logcat behind the mutable debugEnabled switch, which starts false, so every log call does
 * nothing until some code sets it true. isInCompany is set once when the class loads, from whether
 * a marker file exists on external storage.
 */
package app.util;

import android.os.Environment;
import android.util.Log;

public class LogUtils {

    public static final boolean isInCompany;
    public static boolean debugEnabled = false;

    static {
        boolean inCompany = false;
        // Any failure while checking storage leaves the flag false; it is never computed again, so
        // later changes to the file go unseen.
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.devstudio/.isInCompany";
            inCompany = FileUtils.exists(path);
        } catch (Exception ignored) {
        }
        isInCompany = inCompany;
    }

    public static void logInfo(String tag, String message) {
        if (debugEnabled) {
            Log.i(tag, message);
        }
    }

    public static void logDebug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
    }

    public static void logError(String tag, String message) {
        if (debugEnabled) {
            Log.e(tag, message);
        }
    }

    public static void logException(String tag, Throwable e) {
        if (debugEnabled) {
            // The stack trace is formatted only when logging is on, so disabled calls cost
            // nothing.
            String stackTraceString = ExceptionUtils.describe(e);
            Log.e(tag, stackTraceString);
        }
    }

    public static void logDebugError(String message) {
        if (debugEnabled) {
            Log.e("DEBUG_LB", message);
        }
    }
}
