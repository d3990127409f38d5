package style;

/**
 * Colour set of the browser theme that ThemeManager reads: the selectable theme colours, whether
 * the title bar carries them, and the defaults used until the user picks another.
 */
public class ThemeStyle {
    // Empty arrays make ThemeManager fall back to its default blue.
    public int[] themeColors = new int[0];
    public int[] altThemeColors = new int[0];
    public boolean useAltColors;
    // The title bar is filled with the theme colour.
    public boolean themedTitle;
    public int defaultStyleIndex;
    public String defaultSkinPath;
    protected boolean lightStyle = true;
    protected boolean lightTitle = true;

    // Light page surfaces, so home texts and icons keep their dark colours.
    public boolean isLightStyle() {
        return lightStyle;
    }

    // A light title bar, whose title text is dark.
    public boolean isLightTitle() {
        return lightTitle;
    }
}
