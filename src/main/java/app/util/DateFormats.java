package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormats {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Formats a time in milliseconds in the default time zone; a null pattern uses
     * "yyyy-MM-dd HH:mm:ss". Digits stay ASCII whatever the locale, since callers build file
     * names from the result.
     */
    public static String format(long timeMillis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern, Locale.US);
        return format.format(new Date(timeMillis));
    }
}
