package app.helper;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.appwall.GiftEntity;

import app.util.FileUtils;

/**
 * Text of a gift prepared for display, its badges and where its pictures are kept.
 */
public class GiftEntityFilter {

    /**
     * The gift's own text, or the string defaultRes when it has none.
     */
    public static String formatText(Context context, String text, int defaultRes) {
        return TextUtils.isEmpty(text) ? context.getString(defaultRes) : text;
    }

    /**
     * The gift's own text, or an empty one.
     */
    public static String formatText(Context context, String text) {
        return text == null ? "" : text;
    }

    /**
     * The file a downloaded picture is kept in, named for its address; null for no address.
     */
    public static String toFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return FileUtils.getAppFilesDir() + "gift/" + Integer.toHexString(url.hashCode());
    }

    /**
     * A gift the user has neither opened nor installed carries a badge.
     */
    public static boolean shouldShowBadge(GiftEntity gift) {
        return gift.getClickCount() == 0 && !gift.isInstalled();
    }

    /**
     * Which badge a gift carries: the first for the top three of the list, the second for the
     * rest; neither once it is opened or installed.
     */
    public static boolean[] getBadgeFlags(GiftEntity gift) {
        boolean badge = shouldShowBadge(gift);
        return new boolean[]{badge && gift.getLevel() <= 2, badge && gift.getLevel() > 2};
    }

    /**
     * A gift can be offered when it has a store link and is not installed yet.
     */
    public static boolean isValid(GiftEntity gift) {
        return !TextUtils.isEmpty(gift.getUrl()) && !gift.isInstalled();
    }
}
