/*
 * Resolves the saved lock-screen styles and wallpapers. It matches the saved number or pattern
 * style id against the ResourceConfig items and falls back to a built-in item, builds keypad and
 * pattern style objects, and sets the wallpaper on an image view. Built-in styles 0001 and 0002
 * take a bundled drawable, blurred for some ids, while other styles go to ImageLoader. Password
 * model 2000 selects the pattern path, and any other model selects the number path. The static
 * wallpaperBitmap is shared across calls: each setWallpaperImage call recycles the previous one
 * first.
 */
package app.lock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

import style.DefaultNumberStyle;
import style.DefaultPatternStyle;
import style.LegacyNumberStyle;
import style.NumberStyle;
import style.PatternStyle;
import style.SimplePatternStyle;
import model.ResourceItem;
import app.resource2.ResourceConfig;
import app.theme.CustomNumberStyle;
import app.theme.CustomPatternStyle;
import app.util.AppActivityTracker;

import locker.app.safe.applocker.R;

public class WallpaperUtils {
    /**
     * Holds the most recent blurred bitmap made by setWallpaperImage. The next call recycles it.
     */
    public static Bitmap wallpaperBitmap;

    /**
     * Maps "0001"–"0030" to bundled drawables. Any other id, including "", returns 0, which
     * setWallpaperImage treats as no wallpaper. A null id throws NullPointerException, as any
     * switch on a String does.
     */
    public static int getWallpaperResId(String id) {
        switch (id) {
            case "0001":
                return R.drawable.wallpaper_background_0001;
            case "0002":
                return R.drawable.wallpaper_background_0002;
            case "0003":
                return R.drawable.wallpaper_background_0003;
            case "0004":
                return R.drawable.wallpaper_background_0004;
            case "0005":
                return R.drawable.wallpaper_background_0005;
            case "0006":
                return R.drawable.wallpaper_background_0006;
            case "0007":
                return R.drawable.wallpaper_background_0007;
            case "0008":
                return R.drawable.wallpaper_background_0008;
            case "0009":
                return R.drawable.wallpaper_background_0009;
            case "0010":
                return R.drawable.wallpaper_background_0010;
            case "0011":
                return R.drawable.wallpaper_background_0011;
            case "0012":
                return R.drawable.wallpaper_background_0012;
            case "0013":
                return R.drawable.wallpaper_background_0013;
            case "0014":
                return R.drawable.wallpaper_background_0014;
            case "0015":
                return R.drawable.wallpaper_background_0015;
            case "0016":
                return R.drawable.wallpaper_background_0016;
            case "0017":
                return R.drawable.wallpaper_background_0017;
            case "0018":
                return R.drawable.wallpaper_background_0018;
            case "0019":
                return R.drawable.wallpaper_background_0019;
            case "0020":
                return R.drawable.wallpaper_background_0020;
            case "0021":
                return R.drawable.wallpaper_background_0021;
            case "0022":
                return R.drawable.wallpaper_background_0022;
            case "0023":
                return R.drawable.wallpaper_background_0023;
            case "0024":
                return R.drawable.wallpaper_background_0024;
            case "0025":
                return R.drawable.wallpaper_background_0025;
            case "0026":
                return R.drawable.wallpaper_background_0026;
            case "0027":
                return R.drawable.wallpaper_background_0027;
            case "0028":
                return R.drawable.wallpaper_background_0028;
            case "0029":
                return R.drawable.wallpaper_background_0029;
            case "0030":
                return R.drawable.wallpaper_background_0030;
        }
        return 0;
    }

    /**
     * Only built-in style ids 0001 and 0002 have a saved background, and any other id returns "".
     * Example: (true, "0001") with nothing saved returns "0003".
     */
    public static String getBackgroundForStyle(boolean numberStyle, String styleId) {
        if (numberStyle) {
            if (styleId.equals("0001")) {
                return AppLockPreferences.getInstance().getNumberStyleBackground1();
            } else if (styleId.equals("0002")) {
                return AppLockPreferences.getInstance().getNumberStyleBackground2();
            }
        } else {
            if (styleId.equals("0001")) {
                return AppLockPreferences.getInstance().getPatternStyleBackground1();
            } else if (styleId.equals("0002")) {
                return AppLockPreferences.getInstance().getPatternStyleBackground2();
            }
        }
        return "";
    }

    public static Context getAppContext() {
        return AppActivityTracker.getInstance().getApplication();
    }

    public static ResourceItem getStyleByType(int passwordModel) {
        // Only 2000 selects the pattern style. Any other value, including 1000 and 3000, selects
        // the number style.
        return (passwordModel == 2000) ? getPatternStyle() : getNumberStyle();
    }

    public static ResourceItem getNumberStyle() {
        String style = AppLockPreferences.getInstance().getNumberStyle();
        // A linear scan that returns the first item whose id equals the saved id.
        for (ResourceItem item : ResourceConfig.getInstance().getNumberItems()) {
            if (style.equals(item.getId())) return item;
        }
        // 兜底默认值
        ResourceItem fallback = new ResourceItem();
        // Used when no configured item matches, for example when the saved id is absent from
        // ResourceConfig. The id matches AppLockPreferences' default style id.
        fallback.setId("0002");
        fallback.setSource("assets");
        fallback.setType("number");
        return fallback;
    }

    public static ResourceItem getPatternStyle() {
        String style = AppLockPreferences.getInstance().getPatternStyle();
        for (ResourceItem item : ResourceConfig.getInstance().getPatternItems()) {
            if (style.equals(item.getId())) return item;
        }
        // 兜底
        ResourceItem fallback = new ResourceItem();
        fallback.setId("0002");
        fallback.setSource("assets");
        fallback.setType("pattern");
        return fallback;
    }

    /**
     * true builds the keypad from the saved number item. false asks FeatureFlags to choose between
     * the default and legacy keypad styles.
     */
    public static NumberStyle createKeyboardView(boolean isNumberStyle) {
        if (isNumberStyle) {
            ResourceItem style = getNumberStyle();
            return new CustomNumberStyle(AppActivityTracker.getInstance().getApplication(), style);
        } else {
            if (FeatureFlags.isFeatureEnabled()) {
                return new DefaultNumberStyle(AppActivityTracker.getInstance().getApplication());
            } else {
                return new LegacyNumberStyle(AppActivityTracker.getInstance().getApplication());
            }
        }
    }

    /**
     * With true, the style comes from the saved pattern item: 0001 gives the simple style, 0002
     * gives the default style, and any other id gives a CustomPatternStyle. With false, a
     * DefaultPatternStyle is built on the given context with only the normal color overridden.
     */
    public static PatternStyle createBackgroundView(Context context, boolean isNumberStyle) {
        if (isNumberStyle) {
            ResourceItem style = getPatternStyle();

            if (style.getId().equals("0001")) {
                return new SimplePatternStyle(AppActivityTracker.getInstance().getApplication()) {
                    @Override
                    public int getNormalColor() {
                        return -2130706433;
                    }

                    @Override
                    public int getHighlightColor() {
                        // The color is parsed on every call. The item's color must be a string
                        // that Color.parseColor accepts, or this throws when queried.
                        return Color.parseColor(style.getColor());
                    }
                };
            } else if (style.getId().equals("0002")) {
                return new DefaultPatternStyle(AppActivityTracker.getInstance().getApplication()) {
                    @Override
                    public int getNormalColor() {
                        return -2130706433;
                    }

                    @Override
                    public int getHighlightColor() {
                        return Color.parseColor(style.getColor());
                    }
                };
            } else {
                return new CustomPatternStyle(AppActivityTracker.getInstance().getApplication(), style);
            }
        } else {
            return new DefaultPatternStyle(context) {
                @Override
                public int getNormalColor() {
                    return -2130706433;
                }
            };
        }
    }

    public static void applyWallpaper(int passwordModel, Context context, AppCompatImageView screenLockWallpaperImageView) {
        String style, backgroundId;

        if (passwordModel == 2000) {
            ResourceItem patternStyle = getPatternStyle();
            style = patternStyle.getId();
            if (style.equals("0001") || style.equals("0002")) {
                // Cancels any Glide request still bound to the view, so an earlier remote load
                // cannot replace the bundled background after it is set.
                Glide.with(context).clear(screenLockWallpaperImageView);
                backgroundId = WallpaperUtils.getBackgroundForStyle(false, style);
                // required is true here, so backgrounds outside 0001–0008 are shown blurred.
                WallpaperUtils.setWallpaperImage(screenLockWallpaperImageView, backgroundId, true);
            } else {
                // Styles other than the two built-ins carry their own wallpaper, which ImageLoader
                // loads into the view.
                ImageLoader.loadWallpaperItem(context, patternStyle, screenLockWallpaperImageView);
            }
        } else {
            ResourceItem numberStyle = getNumberStyle();
            style = numberStyle.getId();
            if (style.equals("0001") || style.equals("0002")) {
                Glide.with(context).clear(screenLockWallpaperImageView);
                backgroundId = WallpaperUtils.getBackgroundForStyle(true, style);
                WallpaperUtils.setWallpaperImage(screenLockWallpaperImageView, backgroundId, true);
            } else {
                ImageLoader.loadWallpaperItem(context, numberStyle, screenLockWallpaperImageView);
            }
        }
    }

    public static void setWallpaperImage(AppCompatImageView screenLockWallpaperImageView, String id, boolean required) {
        // The previous bitmap is recycled before anything else. Every branch below then gives the
        // view a new image, so it never keeps drawing a recycled bitmap.
        if (wallpaperBitmap != null && !wallpaperBitmap.isRecycled()) wallpaperBitmap.recycle();
        switch (id) {
            case "0001":
            case "0002":
            case "0003":
            case "0004":
            case "0005":
            case "0006":
            case "0007":
            case "0008":
                // Ids 0001–0008 are always shown unblurred from the resource, whatever the value
                // of required.
                screenLockWallpaperImageView.setImageResource(getWallpaperResId(id));
                break;
            default:
                int resId = getWallpaperResId(id);
                // An unknown id clears the view, since the old bitmap it showed may already be
                // recycled.
                if (resId != 0) {
                    if (required) {
                        // Decodes the full drawable and blurs it with radius 20. The result is
                        // kept in wallpaperBitmap so the next call can recycle it. Example: "0012"
                        // with required true shows blurred, while "0003" goes through the
                        // unblurred case above.
                        Bitmap src = BitmapFactory.decodeResource(getAppContext().getResources(), resId);
                        wallpaperBitmap = BlurHelper.blurBitmap(src, 20);
                        screenLockWallpaperImageView.setImageBitmap(wallpaperBitmap);
                    } else {
                        // With required false, the resource is shown as is, and wallpaperBitmap
                        // still points at the bitmap already recycled above.
                        screenLockWallpaperImageView.setImageResource(resId);
                    }
                } else {
                    screenLockWallpaperImageView.setImageDrawable(null);
                }
        }
    }
}
