package app.ui;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Search URLs of the vertical searches (images, videos, wiki, news, shopping) offered under the
 * search box.
 */
public class SearchUrls {

    public static String getImageSearchUrl(String key) {
        return "https://www.google.com/search?tbm=isch&q=" + encode(key);
    }

    public static String getVideoSearchUrl(String key) {
        return "https://www.google.com/search?tbm=vid&q=" + encode(key);
    }

    public static String getWikiSearchUrl(String key) {
        return "https://en.wikipedia.org/w/index.php?search=" + encode(key);
    }

    public static String getNewsSearchUrl(String key) {
        return "https://www.google.com/search?tbm=nws&q=" + encode(key);
    }

    public static String getShoppingSearchUrl(String key) {
        return "https://www.google.com/search?tbm=shop&q=" + encode(key);
    }

    /**
     * The vertical searches are offered for typed words, not for an empty box or a web address.
     */
    public static int getAssistVisibility(String text) {
        String trimmed = text == null ? "" : text.trim();
        return TextUtils.isEmpty(trimmed) || Patterns.WEB_URL.matcher(trimmed).matches() ? View.GONE : View.VISIBLE;
    }

    private static String encode(String key) {
        try {
            return URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return key;
        }
    }
}
