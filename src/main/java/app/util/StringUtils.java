package app.util;

import android.text.TextUtils;

/**
 * Null-safe string checks and number parsing with a default for bad input.
 */
public class StringUtils {

    /**
     * Two nulls are equal; used for strings and for other objects alike.
     */
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * True when any of the values is null or empty.
     */
    public static boolean isAnyEmpty(CharSequence... values) {
        for (CharSequence value : values) {
            if (TextUtils.isEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null, empty or only whitespace.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * A null string has length 0.
     */
    public static int getLength(String text) {
        return text == null ? 0 : text.length();
    }

    /**
     * Surrounding whitespace is ignored; null or text that is not a number gives defaultValue.
     */
    public static int parseIntOrDefault(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String text, float defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
