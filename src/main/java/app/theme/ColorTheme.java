package app.theme;

import android.graphics.drawable.Drawable;

/**
 * The colours of the current skin as screens, dialogs and views read them. ThemeManager hands out
 * the current one; a ColorPalette is the usual implementation.
 */
public interface ColorTheme {
    boolean isDarkTheme();

    boolean isLightTheme();

    /**
     * True when the status bar needs dark icons, i.e. the surface under it is light.
     */
    boolean isStatusBarLight();

    // 背景（对话框、弹窗）
    Drawable getBackground();

    int getTitleColor();

    int getTextColor();

    int getMessageColor();

    int getButtonTextColor();

    int getAccentColor();

    int getPrimaryColor();

    int getSecondaryColor();

    int getThemeColor();

    int getIconColor();
}
