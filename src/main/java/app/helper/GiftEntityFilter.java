package app.helper;

import android.content.Context;
import android.text.TextUtils;

/**
 * Text of a gift prepared for display.
 */
public class GiftEntityFilter {

    /**
     * The gift's own text, or the string defaultRes when it has none.
     */
    public static String formatText(Context context, String text, int defaultRes) {
        return TextUtils.isEmpty(text) ? context.getString(defaultRes) : text;
    }
}
