/*
 * Static helpers for the browser's menus and dialogs: they build theme-colored drawables and
 * dialog parameters from ThemeManager, sort MIME types into audio, document, image and video by
 * prefix, pick non-clashing download file names, derive host and origin from URL strings, and hand
 * URLs to other apps through Android intents. No state is kept here. Colors and night mode are
 * read from ThemeManager at each call, so a later theme change shows up only in results built
 * after it. Each helper that starts an activity catches its own exceptions and reports failure by
 * returning false or, for openExternalUrl, by simply returning.
 */
package app.browser;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import app.dialog3.ListDialog;
import app.dialog3.MessageDialog;
import app.model.VisitRecord;
import app.permission.PermissionUtils;
import app.util.AppActivityTracker;
import app.util.CollectionUtil;
import app.util.ColorStateUtils;
import app.util.LogUtils;
import app.webview.WebViewIcons;

import app.theme.ThemeManager;

import java.io.File;
import java.net.URI;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class MenuUtils {
    /**
     * Joins directory and name with File(parent, child), so fileName is a bare name;
     * getUniqueFileName calls this once per candidate name.
     */
    public static boolean fileExists(String path, String fileName) {
        return new File(path, fileName).exists();
    }

    /**
     * Returns a drawable resource id, not a color value: the dialog builders below pass it to
     * ResourcesCompat.getDrawable as the dialog icon.
     */
    public static int getIconColorRes() {
        return ThemeManager.getInstance().isNightMode() ? WebViewIcons.NIGHT_ICON_COLOR : WebViewIcons.DAY_ICON_COLOR;
    }

    public static Drawable getTintedDrawable(Resources resources) {
        // Returns null when the search icon can't be loaded, so callers must check the result
        // before use.
        Drawable drawable = ResourcesCompat.getDrawable(resources, WebViewIcons.SEARCH_ICON, null);
        if (drawable == null) {
            return null;
        }
        // The first entry applies when the view is both focused and enabled and uses the theme
        // color; the second entry holds the night-dependent color used otherwise.
        int[][] states = {new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, ColorStateUtils.EMPTY_STATE_SET};
        int[] colors = {ThemeManager.getInstance().getThemeColor(), ThemeManager.getInstance().isNightMode() ? 452984831 : 687865856};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        Drawable tinted = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(tinted, colorStateList);
        // Putting the wrapped drawable into the second entry's state makes it show the second
        // color until a view gives it a focused, enabled state.
        tinted.setState(states[1]);
        return tinted;
    }

    public static String getStorageDir(Context context) {
        File filesDir = context.getFilesDir();
        if (filesDir != null) {
            return filesDir.getAbsolutePath();
        }
        // Reached only when getFilesDir gives null; the empty string means this package-based path
        // neither existed nor could be created.
        File file = new File("/data/data/" + context.getPackageName() + "/files");
        return (file.exists() || file.mkdirs()) ? file.getPath() : "";
    }

    public static Context wrapContext(Context context) {
        // Below Android M a context built from a fresh, empty Configuration is returned and an
        // error-level trace is logged; from M on the given context passes through unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LogUtils.logError("AppTraceLog", "修复WebView资源找不到");
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }

    /**
     * Inserts (1), (2), ... before the last dot until no file of that name is in directory.
     * Example: if a.txt and a(1).txt exist, the loop tries a(1).txt, then a(2).txt and returns it.
     * Only the last dot splits, so archive.tar.gz becomes archive.tar(1).gz, and a name without a
     * dot gets the counter at the end, as in notes(1).
     */
    public static String getUniqueFileName(String directory, String filename) {
        try {
            String name;
            String suffix;
            int dotIndex = filename.lastIndexOf(".");
            if (dotIndex != -1) {
                name = filename.substring(0, dotIndex);
                suffix = filename.substring(dotIndex);
            } else {
                name = filename;
                suffix = "";
            }
            int count = 1;
            while (fileExists(directory, filename)) {
                filename = name + "(" + count + ")" + suffix;
                count++;
            }
            return filename;
        } catch (Exception e) {
            return filename;
        }
    }

    /**
     * The host of a url, or the url itself when it has none.
     */
    public static String getHost(String url) {
        try {
            // URI.create throws IllegalArgumentException on malformed input, which the catch turns
            // into the raw url; a scheme-less string like example.com parses with no host and also
            // comes back unchanged.
            String host = URI.create(url).getHost();
            return host != null ? host : url;
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Background of the input fields in the browser's dialogs: a thin frame in the theme color.
     */
    public static Drawable getInputStyle(Resources resources) {
        GradientDrawable line = new GradientDrawable();
        line.setColor(Color.TRANSPARENT);
        // Stroke width is one density-independent pixel rounded to whole pixels: density 2.75
        // gives (int) 3.25 = 3 px, density 1.0 gives 1 px.
        line.setStroke((int) (resources.getDisplayMetrics().density + 0.5f), ThemeManager.getInstance().getThemeColor());
        return line;
    }

    public static String getUrlOrigin(String url) {
        try {
            URI uri = URI.create(url);
            String scheme = uri.getScheme();
            if (scheme == null) {
                scheme = "http";
                if (uri.getHost() == null) {
                    uri = URI.create("http://" + url);
                }
            }
            return scheme + "://" + uri.getHost();
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Returns the first activity able to take the URL as an ACTION_VIEW target, or null when
     * packageManager is null or nothing matches; query flags 0 add no MATCH_DEFAULT_ONLY filter.
     */
    public static ResolveInfo resolveActivity(PackageManager packageManager, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (packageManager != null) {
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            if (CollectionUtil.sizeOf(activities) > 0) {
                return activities.get(0);
            }
            return null;
        }
        return null;
    }

    public static boolean hasStoragePermission(Context context) {
        // On Android 13 or later, and only when the app also targets 13 or later, true is returned
        // without a check; below M permissions are granted at install, so true as well; otherwise
        // WRITE_EXTERNAL_STORAGE is checked at runtime.
        if (AppActivityTracker.getInstance().getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isAudioType(String mimeType) {
        // Matching is by prefix, so parameters after the type still match. mimeType must be
        // non-null here, unlike in isImageType.
        return mimeType.startsWith("audio/mp3") || mimeType.startsWith("audio/mpeg") || mimeType.startsWith("audio/wav") || mimeType.startsWith("audio/x-mei-aac") || mimeType.startsWith("application/ogg") || mimeType.startsWith("audio/ogg") || mimeType.startsWith("video/ogg") || mimeType.startsWith("application/vnd.americandynamic") || mimeType.startsWith("audio/webm");
    }

    /**
     * Like isAudioType this needs a non-null mimeType; plain text, APK packages and torrents all
     * count as documents here.
     */
    public static boolean isDocumentType(String mimeType) {
        return mimeType.startsWith("application/pdf") || mimeType.startsWith("application/msword") || mimeType.startsWith("application/vnd.android.package-archive") || mimeType.startsWith("application/x-bittorrent") || mimeType.startsWith("application/vnd.ms-powerpoint") || mimeType.startsWith("application/x-ppt") || mimeType.startsWith("application/x-msdownload") || mimeType.startsWith("application/vnd.ms-excel") || mimeType.startsWith("application/x-xls") || mimeType.startsWith("text/plain");
    }

    public static boolean isImageType(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/");
    }

    /**
     * Needs a non-null mimeType; a few RealAudio audio types are counted as video by this list.
     */
    public static boolean isVideoType(String mimeType) {
        return mimeType.startsWith("video/mp4") || mimeType.startsWith("video/avi") || mimeType.startsWith("application/vnd.rn-realmedia-vbr") || mimeType.startsWith("application/vnd.rn-realmedia") || mimeType.startsWith("video/x-ms-wmv") || mimeType.startsWith("video/x-matroska") || mimeType.startsWith("video/quicktime") || mimeType.startsWith("video/3gpp") || mimeType.startsWith("video/mpg") || mimeType.startsWith("video/x-mpeg") || mimeType.startsWith("video/mpeg") || mimeType.startsWith("application/x\u2011pds") || mimeType.startsWith("video/mp2t") || mimeType.startsWith("video/x-m4v") || mimeType.startsWith("video/mpeg4") || mimeType.startsWith("video/x-sgi-movie") || mimeType.startsWith("audio/x-pn-realaudio") || mimeType.startsWith("audio/x-pn-realaudio-plugin") || mimeType.startsWith("video/x-ms-asf") || mimeType.startsWith("video/x-ivf") || mimeType.startsWith("video/x-mpg") || mimeType.startsWith("video/vnd.rn-realvideo") || mimeType.startsWith("video/x-ms-wm") || mimeType.startsWith("video/x-ms-wmx") || mimeType.startsWith("video/x-ms-wvx") || mimeType.startsWith("video/webm");
    }

    public static byte[] decodeDataUri(String base64Data) {
        // Only the JPEG and PNG data-URI prefixes are stripped; any other prefix reaches
        // Base64.decode unchanged, and flag 0 is Base64.DEFAULT, whose failures throw
        // IllegalArgumentException to the caller.
        String base64 = base64Data.replace("data:image/jpeg;base64,", "").replace("data:image/png;base64,", "");
        return Base64.decode(base64, 0);
    }

    /**
     * Starts from the dialog's defaults, then gives title and message the title color and all
     * three buttons the theme color so the dialog follows the current theme.
     */
    public static MessageDialog.MessageParams createMessageParams(Activity activity) {
        MessageDialog.MessageParams builder = MessageDialog.MessageParams.createDefault(activity);
        int titleColor = ThemeManager.getInstance().getTitleColor();
        builder.messageTextColor = titleColor;
        builder.titleTextColor = titleColor;
        builder.icon = ResourcesCompat.getDrawable(activity.getResources(), getIconColorRes(), activity.getTheme());
        int themeColor = ThemeManager.getInstance().getThemeColor();
        builder.button3TextColor = themeColor;
        builder.button1TextColor = themeColor;
        builder.button2TextColor = themeColor;
        return builder;
    }

    /**
     * Item text and fallback color use the title color and both buttons the theme color; divider
     * color 0 is fully transparent ARGB, and selectedIndex -1 lies outside every item index.
     */
    public static ListDialog.ListParams createListParams(Activity activity) {
        ListDialog.ListParams params = ListDialog.ListParams.createDefault(activity, null);
        params.fallbackColor = ThemeManager.getInstance().getTitleColor();
        params.icon = ResourcesCompat.getDrawable(activity.getResources(), getIconColorRes(), activity.getTheme());
        int themeColor = ThemeManager.getInstance().getThemeColor();
        params.button1TextColor = themeColor;
        params.button2TextColor = themeColor;
        params.dividerColor = 0;
        params.itemTextColor = ThemeManager.getInstance().getTitleColor();
        params.selectedIndex = -1;
        return params;
    }

    public static boolean openInPackage(Context context, String packageName, String dataUrl) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // getLaunchIntentForPackage gives null when the package is absent or has no launcher
            // entry, so false is returned before anything starts.
            if (launchIntent == null) {
                return false;
            }
            launchIntent.setData(Uri.parse(dataUrl));
            // FLAG_ACTIVITY_NEW_TASK is needed because context may be an application rather than
            // an Activity; setFlags replaces whatever flags the launch intent already carried.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean openDialer(Context context, String url) {
        try {
            // ACTION_DIAL only opens the dial pad with the number from a URL such as tel:123,
            // without placing the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.e("Utils", "openDial error--->" + url + "\n" + e.getMessage());
            }
            return false;
        }
    }

    public static boolean openMailClient(Context context, String url) {
        try {
            // MailTo.parse throws for text that isn't a mailto URL, which lands in the catch and
            // returns false; the recipient goes in as a one-element array and the message/rfc822
            // type asks for apps that accept email.
            MailTo mailTo = MailTo.parse(url);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
            intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
            intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
            intent.putExtra(Intent.EXTRA_CC, mailTo.getCc());
            intent.setType("message/rfc822");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.e("Utils", "openEmail error--->" + url + "\n" + e.getMessage());
            }
            return false;
        }
    }

    public static boolean openIntentUrl(Context context, String url) {
        try {
            // Flag 1 is Intent.URI_INTENT_SCHEME, which reads an intent: URL back into an Intent.
            Intent intent = Intent.parseUri(url, 1);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing component and selector and adding CATEGORY_BROWSABLE leave the system to
            // resolve the intent by action, data and category, so the URL can't name an explicit
            // target activity.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.e("Utils", "openIntent error--->" + url + "\n" + e.getMessage());
            }
            return false;
        }
    }

    /**
     * Returns nothing, so a caller can't tell whether any app opened the URL; failures are only
     * logged, and only when LogUtils.debugEnabled is set.
     */
    public static void openExternalUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            if (!LogUtils.debugEnabled) {
                return;
            }
            Log.e("Utils", "openIntent error--->" + url + "\n" + e.getMessage());
        }
    }

    // Sorts descending by open count
    public static void sortByOrder(List<VisitRecord> list) {
        if (CollectionUtil.sizeOf(list) <= 0) {
            return;
        }
        // Collections.sort is stable, so records with equal open counts keep their prior relative
        // order.
        Collections.sort(list, new Comparator<VisitRecord>() {
            @Override
            public int compare(VisitRecord record1, VisitRecord record2) {
                // Subtracting record1 from record2 reverses the natural order. For counts 3 and 7,
                // compare returns 4, so 7 sorts first.
                return record2.getOpenCount() - record1.getOpenCount();
            }
        });
    }
}
