package app.theme;

import android.graphics.drawable.Drawable;

/**
 * The colours of the current skin as screens, dialogs and views read them. ThemeManager hands out
 * the current one; a ColorPalette is the usual implementation.
 */
public interface ColorTheme {
    boolean isDarkTheme();

    // 背景（对话框、弹窗）
    Drawable getBackground();

    int getTitleColor();

    int getTextColor();

    int getMessageColor();

    int getButtonTextColor();

    int getAccentColor();

    int getPrimaryColor();

    int getSecondaryColor();

    int getIconColor();
}
