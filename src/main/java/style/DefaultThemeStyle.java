package style;

/**
 * The style ThemeManager uses before one is set: light pages and a light title bar in the
 * default blue.
 */
public class DefaultThemeStyle extends ThemeStyle {
}
