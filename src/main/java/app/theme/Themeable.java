package app.theme;

/**
 * Registered with ThemeManager to be told when the current skin changes.
 */
public interface Themeable {
    void onThemeChanged(ColorTheme theme);
}
