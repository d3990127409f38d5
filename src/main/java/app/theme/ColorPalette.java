package app.theme;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import app.util.ColorUtil;

/**
 * A skin built from its background colours: a light background gives dark text and light system
 * bars, a dark one the reverse. Subclasses such as the lock popup style replace single colours or
 * the background.
 */
public class ColorPalette implements ColorTheme {
    // Shared accent of the skin, used for buttons, tabs and tinted icons.
    private static final int ACCENT_COLOR = 0xFF4A8FF8;

    private int backgroundStartColor = 0xFFFFFFFF;
    private int backgroundEndColor = 0xFFFFFFFF;

    public void setBackgroundStartColor(int color) {
        this.backgroundStartColor = color;
    }

    public void setBackgroundEndColor(int color) {
        this.backgroundEndColor = color;
    }

    /**
     * Judged by the start colour of the background gradient.
     */
    public boolean isBackgroundDark() {
        return !ColorUtil.isLightColor(backgroundStartColor);
    }

    /**
     * A new top-to-bottom gradient on every call, so callers never share drawable state.
     */
    @Override
    public Drawable getBackground() {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{backgroundStartColor, backgroundEndColor});
    }

    // 标题栏等视图的背景
    public Drawable getBackgroundDrawable() {
        return getBackground();
    }

    public int getBorderColor() {
        return isBackgroundDark() ? 0x1AFFFFFF : 0x1A000000;
    }

    public boolean isShadowEnabled() {
        return true;
    }

    public int getDividerColor() {
        return isBackgroundDark() ? 0x1AFFFFFF : 0x1A000000;
    }

    @Override
    public boolean isDarkTheme() {
        return isBackgroundDark();
    }

    public boolean isLightTheme() {
        return !isDarkTheme();
    }

    /**
     * True when the status bar needs dark icons, i.e. the surface under it is light.
     */
    public boolean isStatusBarLight() {
        return isLightTheme();
    }

    public int getNavigationBarColor() {
        return backgroundEndColor;
    }

    public boolean isNavigationBarLight() {
        return isLightTheme();
    }

    @Override
    public int getTitleColor() {
        return isDarkTheme() ? 0xFFFFFFFF : 0xFF333333;
    }

    public int getTitleTextColor() {
        return getTitleColor();
    }

    @Override
    public int getTextColor() {
        return isDarkTheme() ? 0xB3FFFFFF : 0xFF666666;
    }

    @Override
    public int getMessageColor() {
        return getTextColor();
    }

    @Override
    public int getButtonTextColor() {
        return getAccentColor();
    }

    @Override
    public int getAccentColor() {
        return ACCENT_COLOR;
    }

    @Override
    public int getPrimaryColor() {
        return getAccentColor();
    }

    // Unselected counterpart of the primary colour, e.g. an inactive tab.
    @Override
    public int getSecondaryColor() {
        return getTextColor();
    }

    public int getThemeColor() {
        return getAccentColor();
    }

    public int getTintColor() {
        return getAccentColor();
    }

    @Override
    public int getIconColor() {
        return getTitleColor();
    }
}
