package app.wallpaper;

/**
 * The wallpapers a screen can show: built-in images under assetBaseUrl, plain color wallpapers,
 * and the defaults. A subclass fills the fields and says when the theme index is past the images.
 */
public abstract class BaseWallpaperConfig {
    public boolean useCustom;
    public boolean cropEnabled;
    public int selectedIndex;
    public int[] colors;
    public String assetBaseUrl;
    public String[] defaultWallpapers;
    public String[] wallpapers;
    public String[] colorWallpapers;
    public int maxWidth;
    public int maxHeight;
    public String defaultPath;

    public abstract boolean isBeyondWallpapers();

    public abstract boolean isEnabled();
}
