/*
 * Serves the app's colors and applies them to views. Color getters read night mode from ThemeStore
 * on each call and combine it with the current ThemeStyle, whose style index and skin path
 * setStyle loads from the store. applyTheme walks a view tree and picks a color for each view from
 * a string key in its tag. A second channel holds a ColorPalette: init installs one and pushes it
 * to every registered Themeable, and getPalette returns it or a default. The browser screens read
 * dialog, toolbar and wallpaper values through the same singleton.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import style.DefaultThemeStyle;

import style.ThemeStyle;

import app.style.StyleConfig;
import app.wallpaper.BaseWallpaperConfig;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil;

/**
 * Process-wide singleton. Night mode is read from ThemeStore on every query, so a stored change
 * applies to the next applyTheme without restarting. It also holds the skin (a ColorPalette) of
 * the gallery and lock screens and tells the registered Themeables when it changes.
 */
public class ThemeManager {
    /**
     * Volatile so the double-checked locking in getInstance cannot hand another thread a partly
     * built instance.
     */
    private static volatile ThemeManager instance = null;
    public boolean changed = false;
    private final List<ThemeListener> listeners;
    private ThemeStyle style;
    private int styleIndex;
    private String skinPath;
    /**
     * Cached copy of the stored night-mode flag; isNightMode overwrites it on every call, so
     * reading the field alone can give a stale value.
     */
    private boolean nightMode;
    // The skin of the gallery and lock screens; a plain light palette until init installs one.
    private ColorPalette currentTheme;
    // True once init has installed a configured palette.
    private boolean paletteInstalled;
    private final List<Themeable> themeables = new ArrayList<>();
    // The browser home page's wallpapers; set by the browser screen.
    private BaseWallpaperConfig wallpaperConfig;

    private ThemeManager() {
        listeners = new ArrayList<>();
        nightMode = ThemeStore.getInstance().getBoolean("prisario_night_mode", false);
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            // Only callers that see null take the lock; the second null check stops two threads
            // that both passed the first check from each creating an instance.
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Tints the title, navigation icon and overflow icon with one color using SRC_IN, so each icon
     * keeps its shape but takes the color; a null toolbar or a missing icon is skipped.
     */
    public void tintToolbar(Toolbar mToolbar, int color) {
        if (mToolbar != null) {
            mToolbar.setTitleTextColor(color);
            Drawable navIcon = mToolbar.getNavigationIcon();
            if (navIcon != null) {
                navIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                mToolbar.setNavigationIcon(navIcon);
            }
            Drawable overflowDrawable = mToolbar.getOverflowIcon();
            if (overflowDrawable != null) {
                overflowDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                mToolbar.setOverflowIcon(overflowDrawable);
            }
        }
    }

    /**
     * Same as applyTheme; active false dims text and image colors and disables those views.
     */
    public void applyThemeWithState(final View view, boolean active) {
        applyTheme(view, active);
    }

    public void removeListener(ThemeListener listener) {
        listeners.remove(listener);
    }

    public interface ThemeListener {
    }

    public int getBackgroundColor() {
        return isNightMode() ? 0xFF171B21 : Color.WHITE;
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public ThemeStyle getStyle() {
        // With no style set, a fresh DefaultThemeStyle is built on every call, so changes made to
        // the returned object are not kept.
        return style == null ? new DefaultThemeStyle() : style;
    }

    public int getTranslucentColor() {
        return isNightMode() ? 0x0DFFFFFF : 0x1A000000;
    }

    public int getTextColorSecondary() {
        return isNightMode() ? 0xFF4C525C : 0xFF666666;
    }

    public int getIconColor() {
        return isNightMode() ? 0xFF4C525C : 0xFF454545;
    }

    public int getTextColorTertiary() {
        return isNightMode() ? 0xFF4C525C : 0xFF999999;
    }

    /**
     * Builds a two-layer drawable for a ProgressBar: a rounded track whose color depends on night
     * mode, and a rounded bar in the theme color wrapped in a ClipDrawable that reveals it from
     * the start edge in proportion to its level. The layer ids are the platform background and
     * progress ids, which ProgressBar looks up to set that level.
     */
    public Drawable createProgressDrawable(Context context) {
        int radius = DensityUtil.dp2px(context, 8.0F);
        int color = isNightMode() ? 452984831 : 687865856;
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color, color});
        float cornerRadius = (float) radius;
        background.setCornerRadius(cornerRadius);
        color = this.getThemeColor();
        GradientDrawable progress = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color, color});
        progress.setCornerRadius(cornerRadius);
        ClipDrawable clip = new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{background, clip});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }

    public String getSkinPath() {
        return skinPath;
    }

    public int getTitleColor() {
        return isNightMode() ? 0xFF4C525C : 0xFF333333;
    }

    public int getMinorTextColor() {
        return isNightMode() ? 0xFF4C525C : 0xFF999999;
    }

    /**
     * Nested ternaries: with no themeColors it falls back to getAltThemeColor when useAltColors is
     * set, else 0xFF4A8FF8; in night mode it takes themeColors[0]; otherwise
     * themeColors[styleIndex] when the index is in range. Example: three theme colors, styleIndex
     * 5, day mode gives 0xFF4A8FF8.
     */
    public int getThemeColor() {
        return getStyle().themeColors.length == 0 ? getStyle().useAltColors ? getAltThemeColor() : 0xFF4A8FF8 : isNightMode() ? getStyle().themeColors[0] :
                styleIndex < getStyle().themeColors.length ? getStyle().themeColors[styleIndex] : 0xFF4A8FF8;
    }

    /**
     * Returns 0, a fully transparent color, unless the style has a themed title and styleIndex
     * fits the alt or main color array chosen by useAltColors; only then does the title get the
     * theme color.
     */
    public int getHighlightColor() {
        if (getStyle().themedTitle) {
            if (getStyle().useAltColors) {
                if (styleIndex >= getStyle().altThemeColors.length) {
                    return 0;
                }
            } else if (styleIndex >= getStyle().themeColors.length) {
                return 0;
            }
            return getThemeColor();
        }
        return 0;
    }

    /**
     * The title divider color: in night mode 0x0DFFFFFF; with a themed title whose index fits the
     * chosen color array, 0 so no divider shows; otherwise 0xFFFFFFFF & 0x1A000000, which is
     * 0x1A000000.
     */
    public int getBackgroundAlpha() {
        if (isNightMode()) {
            return 0x0DFFFFFF;
        }
        if (getStyle().themedTitle) {
            if (getStyle().useAltColors) {
                if (styleIndex < getStyle().altThemeColors.length) {
                    return 0;
                }
            } else if (styleIndex < getStyle().themeColors.length) {
                return 0;
            }
        }
        return 0xFFFFFFFF & 0x1A000000;
    }

    public int getTitleTextColor() {
        // A themed title on a light style, or a style that reports a light title, takes the dark
        // title color; other titles use the default text color, white by day.
        if ((getStyle().themedTitle && getStyle().isLightStyle()) || getStyle().isLightTitle()) {
            return getTitleColor();
        }
        return getDefaultTextColor();
    }

    public int getAltThemeColor() {
        // Same selection as getThemeColor applied to altThemeColors, with 0xFF4A8FF8 for an empty
        // array or an index past its end.
        return getStyle().altThemeColors.length == 0 ? 0xFF4A8FF8 : isNightMode() ? getStyle().altThemeColors[0] : styleIndex < getStyle().altThemeColors.length ? getStyle().altThemeColors[styleIndex] : 0xFF4A8FF8;
    }

    public int getContentBackgroundColor() {
        return isNightMode() ? 0xFF171B21 : 0xFFFFFFFF;
    }

    public int getDefaultTextColor() {
        return isNightMode() ? 0xFF4C525C : 0xFFFFFFFF;
    }

    /**
     * Must run before styleIndex and skinPath hold anything; stored values win, and the style's
     * defaults apply only when the store has no entry. A null style takes its defaults from a
     * DefaultThemeStyle.
     */
    public void setStyle(ThemeStyle style) {
        this.style = style;
        styleIndex = ThemeStore.getInstance().getInt("prisario_style_index", getStyle().defaultStyleIndex);
        skinPath = ThemeStore.getInstance().getString("prisario_skin_path", getStyle().defaultSkinPath);
    }

    // Colors the view according to the color key in its tag, then does the same for its children.
    public void applyTheme(final View view, final boolean active) {
        if (view == null) {
            return;
        }
        // Only String tags are read; other tags, or none, leave the view itself unchanged, but its
        // children are still walked.
        Object tag = view.getTag();
        boolean isThemeColor = false;
        int enableColor = 0xFFFFFFFF;
        if (tag != null && tag instanceof String) {
            String tagName = (String) tag;
            // Background and divider keys are tested first, so a key holding both kinds of word
            // lands here; an unknown key containing either word leaves the background untouched
            // because isThemeColor stays false.
            if (tagName.contains("background") || tagName.contains("divider")) {
                int backgroundColor = 0;
                switch (tagName) {
                    case "color_background_fff6f6f6":
                        backgroundColor = isNightMode() ? 0 : 0xFFF6F6F6;
                        isThemeColor = true;
                        break;
                    case "color_background_fff1f1f1":
                        backgroundColor = isNightMode() ? 0xFF171B21 : 0xFFF1F1F1;
                        isThemeColor = true;
                        break;
                    case "color_background_banner":
                        backgroundColor = isNightMode() ? 0xFF171B21 : 0xFFF9F9FA;
                        isThemeColor = true;
                        break;
                    case "color_background_title":
                        backgroundColor = isNightMode() ? 0 : getHighlightColor();
                        isThemeColor = true;
                        break;
                    case "color_background_activity":
                        backgroundColor = getBackgroundColor();
                        isThemeColor = true;
                        break;
                    case "color_background_content":
                        backgroundColor = isNightMode() ? 0xEE111111 : 0xFFF3F3F3;
                        isThemeColor = true;
                        break;
                    case "color_divider_title":
                        backgroundColor = getBackgroundAlpha();
                        isThemeColor = true;
                        break;
                    case "color_divider_normal":
                        backgroundColor = getTranslucentColor();
                        isThemeColor = true;
                        break;
                }
                if (isThemeColor) {
                    view.setBackgroundColor(backgroundColor);
                }
            } else if (tagName.contains("text") || tagName.contains("image")) {
                // Here isThemeColor starts true and only the default case clears it, so an unknown
                // text or image key changes nothing.
                int highlightColor = -1;
                isThemeColor = true;
                switch (tagName) {
                    case "color_image_major":
                        highlightColor = getIconColor();
                        break;
                    case "color_image_minor":
                        highlightColor = isNightMode() ? 0xFF4C525C : 0xFF999999;
                        break;
                    case "color_text_major":
                        highlightColor = isNightMode() ? 0xFF4C525C : 0xFF333333;
                        break;
                    case "color_text_minor":
                        highlightColor = getMinorTextColor();
                        break;
                    case "color_text_image_theme":
                        highlightColor = getThemeColor();
                        break;
                    case "color_text_image_ffffffff":
                        highlightColor = isNightMode() ? 0xFF4C525C : 0xFFFFFFFF;
                        break;
                    case "color_home_text_image_ff000000":
                        highlightColor = getStyle().isLightStyle() ? (isNightMode() ? 0xFF4C525C : 0xFF000000) : 0xFFFFFFFF;
                        break;
                    case "color_home_text_image_ff999999":
                        highlightColor = getStyle().isLightStyle() ? (isNightMode() ? 0xFF4C525C : 0xFF999999) : 0xFFFFFFFF;
                        break;
                    case "color_home_text_image_ff555555":
                        highlightColor = getStyle().isLightStyle() ? (isNightMode() ? 0xFF4C525C : 0xFF555555) : 0xFFFFFFFF;
                        break;
                    case "color_home_text_image_ff333333":
                        highlightColor = getStyle().isLightStyle() ? (isNightMode() ? 0xFF4C525C : 0xFF333333) : 0xFFFFFFFF;
                        break;
                    case "color_home_text_image_ffb2b2b2":
                        highlightColor = getStyle().isLightStyle() ? (isNightMode() ? 0xFF4C525C : 0xFFB2B2B2) : 0xFFFFFFFF;
                        break;
                    case "color_text_image_ffffffff_ff171b21":
                        highlightColor = !isNightMode() ? 0xFFFFFFFF : 0xFF171B21;
                        break;
                    case "color_text_image_ff888888":
                        highlightColor = !isNightMode() ? 0xFF888888 : 0xFF4C525C;
                        break;
                    case "color_text_image_ff777777":
                        highlightColor = !isNightMode() ? 0xFF777777 : 0xFF4C525C;
                        break;
                    case "color_text_image_ff717171":
                        highlightColor = !isNightMode() ? 0xFF717171 : 0xFF4C525C;
                        break;
                    case "color_text_image_ff707070":
                        highlightColor = !isNightMode() ? 0xFF707070 : 0xFF4C525C;
                        break;
                    case "color_text_image_ff666666":
                        highlightColor = !isNightMode() ? 0xFF666666 : 0xFF4C525C;
                        break;
                    case "color_text_image_ff4c4c4c":
                        highlightColor = !isNightMode() ? 0xFF4C4C4C : 0xFF4C525C;
                        break;
                    case "color_text_image_ff333333":
                        highlightColor = !isNightMode() ? 0xFF333333 : 0xFF4C525C;
                        break;
                    case "color_text_image_ff1f1f1f":
                        highlightColor = !isNightMode() ? 0xFF1F1F1F : 0xFF4C525C;
                        break;
                    case "color_text_image_ff272727":
                        highlightColor = !isNightMode() ? 0xFF272727 : 0xFF4C525C;
                        break;
                    case "color_text_image_ffcccccc":
                        highlightColor = !isNightMode() ? 0xFFCCCCCC : 0xFF4C525C;
                        break;
                    case "color_text_image_ffbababa":
                        highlightColor = !isNightMode() ? 0xFFBABABA : 0xFF4C525C;
                        break;
                    case "color_text_image_ffc1c1c1":
                        highlightColor = !isNightMode() ? 0xFFC1C1C1 : 0xFF4C525C;
                        break;
                    case "color_text_image_ffb2b2b2":
                        highlightColor = !isNightMode() ? 0xFFB2B2B2 : 0xFF4C525C;
                        break;
                    case "color_text_image_title":
                        highlightColor = getTitleTextColor();
                        break;
                    default:
                        highlightColor = 0;
                        isThemeColor = false;
                }
                if (isThemeColor) {
                    // For an inactive view the mask 0x80FFFFFF halves the alpha: 0xFF333333 &
                    // 0x80FFFFFF gives 0x80333333.
                    if (!active) {
                        enableColor = 0x80FFFFFF;
                    }
                    if (view instanceof TextView) {
                        // An EditText gets a fixed hint color and the unmasked text color and is
                        // not disabled, unlike plain TextViews and ImageViews.
                        if (view instanceof EditText) {
                            ((EditText) view).setHintTextColor(isNightMode() ? 0xFF4C525C : 0xFFB2B2B2);
                            ((EditText) view).setTextColor(highlightColor);
                        } else {
                            ((TextView) view).setTextColor(highlightColor & enableColor);
                            view.setEnabled(active);
                        }
                    } else if (view instanceof ImageView) {
                        ((ImageView) view).setColorFilter(highlightColor & enableColor, PorterDuff.Mode.SRC_IN);
                        view.setEnabled(active);
                    } else {
                        // Any other view tagged with a text or image key takes the color as its
                        // background, without the inactive mask.
                        view.setBackgroundColor(highlightColor);
                    }
                }
            } else if ("color_progress_normal".equals(tagName)) {
                // A view with this tag that is not a ProgressBar is left alone.
                if (view instanceof ProgressBar) {
                    ((ProgressBar) view).setProgressDrawable(createProgressDrawable(view.getContext()));
                }
            } else if ("color_view_alpha".equals(tagName)) {
                view.setAlpha(isNightMode() ? 0.72f : 1f);
            } else if ("color_view_alpha_deep".equals(view.getTag())) {
                view.setAlpha(isNightMode() ? 0.36f : 1f);
            }
        }
        // Recurses into every child with the same active flag, but does not descend into
        // RecyclerView or AdapterView, so their item views are not themed by this walk.
        if (view instanceof ViewGroup && !(view instanceof RecyclerView) && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyTheme(((ViewGroup) view).getChildAt(i), active);
            }
        }
    }

    public void applyThemeToView(View view) {
        applyTheme(view, true);
    }

    /**
     * Reads the store on every call, so a flag changed elsewhere takes effect on the next color
     * query; the field is refreshed as a side effect.
     */
    public boolean isNightMode() {
        nightMode = ThemeStore.getInstance().getBoolean("prisario_night_mode", false);
        return nightMode;
    }

    public void addListener(ThemeListener listener) {
        // A listener already present is not added again, so it is held once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Uses one color state list for both icons and text, with the indicator in primaryColor; a
     * null layout is ignored.
     */
    public void applyTabLayoutTheme(TabLayout tabLayout, int primaryColor, ColorStateList colorStateList) {
        if (tabLayout != null) {
            tabLayout.setSelectedTabIndicatorColor(primaryColor);
            tabLayout.setTabIconTint(colorStateList);
            tabLayout.setTabTextColors(colorStateList);
        }
    }

    public void applyToolbarTheme(Toolbar toolbar) {
        tintToolbar(toolbar, getTitleTextColor());
    }

    /**
     * Installs the config's palette as the skin and tells every registered Themeable. With
     * replace false a skin that is already set stays.
     */
    public void init(StyleConfig config, boolean replace) {
        // A config without a palette is ignored. A palette made lazily by getPalette does not set
        // paletteInstalled, so a later init with replace false still installs the configured one.
        if (config.getColorPalette() == null || (!replace && paletteInstalled)) {
            return;
        }
        currentTheme = config.getColorPalette();
        paletteInstalled = true;
        // A copy, so a Themeable may unregister itself while being told.
        for (Themeable themeable : new ArrayList<>(themeables)) {
            themeable.onThemeChanged(currentTheme);
        }
    }

    public ColorPalette getPalette() {
        if (currentTheme == null) {
            currentTheme = new ColorPalette();
        }
        return currentTheme;
    }

    public void addListener(Themeable themeable) {
        // Adding the same Themeable twice has no effect.
        if (!themeables.contains(themeable)) {
            themeables.add(themeable);
        }
    }

    public void removeListener(Themeable themeable) {
        themeables.remove(themeable);
    }

    // ---- Members the browser screens use ----

    /**
     * True when the toolbar is light, so its icons and text are drawn dark.
     */
    public boolean isLightToolbar() {
        // Night mode gives false whatever the style says.
        return !isNightMode() && getStyle().isLightTitle();
    }

    public int getDialogBackgroundColor() {
        return isNightMode() ? 0xFF2B2D32 : Color.WHITE;
    }

    public void setWallpaperConfig(BaseWallpaperConfig config) {
        this.wallpaperConfig = config;
    }

    /**
     * The wallpaper of the current style index: one of the image wallpapers, then one of the
     * color wallpapers, else the default. Null before a config is set.
     */
    public String getWallpaper() {
        // Read once into a local, so the whole lookup uses one config even if setWallpaperConfig
        // runs during it.
        BaseWallpaperConfig config = wallpaperConfig;
        if (config == null) {
            return null;
        }
        int index = getStyleIndex();
        // When the config reports isBeyondWallpapers, the style index is shifted past the image
        // wallpapers: with four images and three colors, index 5 becomes 1 and picks
        // colorWallpapers[1], while index 8 becomes 4 and falls through to defaultPath.
        if (!config.isBeyondWallpapers()) {
            return config.assetBaseUrl + config.wallpapers[index];
        }
        index -= config.wallpapers.length;
        if (index < config.colorWallpapers.length) {
            return config.assetBaseUrl + config.colorWallpapers[index];
        }
        return config.defaultPath;
    }
}
