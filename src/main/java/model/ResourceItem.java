package model;

import java.io.Serializable;

import app.lock.CloudConfig;
import app.settings.AppSettings;

/**
 * One lock-screen theme from the resource config (an item of config.xml): its id, whether it is a
 * number or pattern look, its colours and the formats of its files. The field defaults are the
 * ones ResourceConfig starts each parse with, so a built-in item made in code has usable colours.
 * Files of a downloadable item live under "<style>/<id>/" on the resource host and in the local
 * resource directory.
 */
public class ResourceItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The item's id, "0001", "0002", ...; config.xml calls it name. */
    private String name;
    /** "net" for a downloadable item, "assets" for one that ships with the app. */
    private String type;
    private String source;
    /** "number" or "pattern". */
    private String style;
    /** The theme group the item is listed under, e.g. "Color". */
    private String themeType = "Color";
    /** "dark" or "light": how dark the wallpaper is, so texts are drawn light or dark on it. */
    private String wallpaperColorDepth = "dark";
    private String statusColor = "#FFFFFFFF";
    private String textColor = "#FFFFFFFF";
    private String indicatorColor = "#FFFFFFFF";
    private String lineColor = "#00000000";
    private String shape = "normal";
    /** Click mode of the keypad, see NumberStyle.getClickMode. */
    private String click = "background";
    private String thumbFormat = "png";
    private String indicatorFormat = "png";
    private String contentFormat = "png";
    private String wallpaperFormat = "webp";

    public String getId() {
        return name;
    }

    public void setId(String id) {
        this.name = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStyleType() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getThemeType() {
        return themeType;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    /** "dark" or "light", see wallpaperColorDepth. */
    public String getTheme() {
        return wallpaperColorDepth;
    }

    public void setWallpaperColorDepth(String wallpaperColorDepth) {
        this.wallpaperColorDepth = wallpaperColorDepth;
    }

    public void setStatusColor(String statusColor) {
        this.statusColor = statusColor;
    }

    /** Text colour as "#AARRGGBB"; also the colour of the pattern path and the toolbar icons. */
    public String getColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getIndicatorColor() {
        return indicatorColor;
    }

    public void setIndicatorColor(String indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public void setThumbFormat(String thumbFormat) {
        this.thumbFormat = thumbFormat;
    }

    public void setIndicatorFormat(String indicatorFormat) {
        this.indicatorFormat = indicatorFormat;
    }

    public void setContentFormat(String contentFormat) {
        this.contentFormat = contentFormat;
    }

    public void setWallpaperFormat(String wallpaperFormat) {
        this.wallpaperFormat = wallpaperFormat;
    }

    private String getPath(String file) {
        return style + "/" + name + "/" + file;
    }

    /** Where the item's wallpaper is downloaded from. */
    public String getUrl() {
        return AppSettings.getInstance().getConfig().sourceHost + getPath("wallpaper." + wallpaperFormat);
    }

    /** Where the downloaded wallpaper is kept; the resource root is mapped to the local resource directory. */
    public String getSavePath() {
        return AppSettings.getInstance().getResourceConfig().getResourceRoot() + getPath("wallpaper." + wallpaperFormat);
    }

    /** The preview image shown in the theme lists, read from the resource server. */
    public String getThumbnail() {
        return CloudConfig.getInstance().resolvePath(AppSettings.getInstance().getConfig().sourceHost + getPath("thumb." + thumbFormat));
    }

    /** The icon of the download dialog: the item's preview. */
    public String getIconUrl() {
        return getThumbnail();
    }
}
