package style;

/**
 * What the lock view reads from both the pattern and the number looks: the theme of the screen
 * and the colour of its texts.
 */
public abstract class StyleInfo {

    /**
     * "dark" for light texts and icons on a dark background, "light" for the reverse.
     */
    public String getTheme() {
        return "dark";
    }

    /**
     * Colour of the titles and icons; 0 lets the lock view pick its day or night colour.
     */
    public int getColor() {
        return 0;
    }
}
