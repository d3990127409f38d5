package app.util;

import android.util.Log;

public class ExceptionUtils {

    /**
     * The exception with its stack trace as one string, for logging.
     */
    public static String describe(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
