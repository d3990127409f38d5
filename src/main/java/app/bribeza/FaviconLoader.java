/*
 * Picks an icon URL for a page and loads it into an ImageView through Glide. resolveIconUrl
 * prefers a bundled asset found in a fixed map, then the caller's icon URL, then a guessed
 * /favicon.ico on the page's own host. The bookmark and home-page loaders pass its result to
 * loadIcon along with a placeholder drawable.
 */
package app.bribeza;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import app.homepage2.HomePageItem;
import app.theme.ThemeManager;
import app.util.LogUtils;
import app.browser.UrlFormatter;

import com.android.webviewlib.entity.BookmarkItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import locker.app.safe.applocker.R;

public class FaviconLoader {

    /**
     * Keys are mostly bare host names matched against URL.getHost(); one key is a full URL and can
     * only match when the page URL equals it exactly.
     */
    private static final Map<String, String> ICONS_BY_HOST = new HashMap<>();

    static {
        ICONS_BY_HOST.put("https://www.google.com/gmail", "file:///android_asset/home/gmail.png");
        ICONS_BY_HOST.put("www.google.com", "file:///android_asset/home/google.png");
        ICONS_BY_HOST.put("www.facebook.com", "file:///android_asset/home/facebook.png");
        ICONS_BY_HOST.put("www.instagram.com", "file:///android_asset/home/instagram.png");
        ICONS_BY_HOST.put("twitter.com", "file:///android_asset/home/twitter.png");
        ICONS_BY_HOST.put("www.youtube.com", "file:///android_asset/home/youtube.png");
        ICONS_BY_HOST.put("www.amazon.com", "file:///android_asset/home/amazon.png");
        ICONS_BY_HOST.put("www.wikipedia.org", "file:///android_asset/home/wikipedia.png");
    }

    public static String resolveIconUrl(String iconUrl, String pageUrl) {
        String icon = null;
        try {
            // The exact lookup runs before parsing, so its hit is kept even when parsing throws.
            icon = ICONS_BY_HOST.get(pageUrl);
            URL url = new URL(UrlFormatter.resolveInput(pageUrl, false));
            if (icon == null) {
                icon = ICONS_BY_HOST.get(url.getHost());
            }
            return icon != null ? icon
                                : (TextUtils.isEmpty(iconUrl) ? (TextUtils.isEmpty(
                                                                         url.getProtocol())
                                                                         ? "http://"
                                                                         : (url.getProtocol()
                                                                                   + "://"))
                                                              + url.getHost() + "/favicon.ico"
                                                        : iconUrl);
        } catch (Exception exception) {
            if (LogUtils.debugEnabled)
                ;
            // This is the exact-match asset if one was found before the failure, otherwise null.
            return icon;
        }
    }

    public static void loadBookmarkIcon(ImageView view, BookmarkItem item) {
        // The bookmark's image URL is used as the icon URL; when it is empty the favicon guess
        // is used.
        String url = resolveIconUrl(item.getImageUrl(), item.getUrl());
        // The placeholder follows the theme's night mode at the time of the call.
        loadIcon(view, url,
                 ThemeManager.getInstance().isNightMode() ? R.drawable.ic_web_night
                                                : R.drawable.ic_web_day);
    }

    /**
     * Skips loading for a destroyed Activity, since Glide refuses to start a request against one.
     * The placeholder shows until the image arrives, and centerInside scales the image down
     * without cropping.
     */
    public static void loadIcon(ImageView imageView, String url, int defaultImage) {
        if ((imageView.getContext() instanceof Activity)
                && ((Activity) imageView.getContext()).isDestroyed())
            return;
        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(defaultImage)
                .priority(Priority.HIGH)
                .dontAnimate()
                .centerInside()
                .into(imageView);
    }

    /**
     * Home-page items use the same icon resolution with a fixed placeholder.
     */
    public static void loadHomeIcon(ImageView imageView, HomePageItem item) {
        loadIcon(imageView, resolveIconUrl(item.getImageUrl(), item.getUrl()),
                 R.drawable.home_page_default);
    }

}
