/*
 * Fills the inherited wallpaper settings with built-in choices: no custom wallpaper, no cropping
 * and the first entry selected. It also sets nine color values and three lists of bundled file
 * names that are resolved against a wallpaper folder in the app's packaged assets. The two
 * overrides report the config as always enabled and flag when the current theme style index runs
 * past the wallpaper list.
 */
package app.prefs;

import app.theme.ThemeManager;
import app.wallpaper.BaseWallpaperConfig;

/**
 * 壁纸配置（默认使用内置壁纸）。
 */
public class WallpaperConfig extends BaseWallpaperConfig {
    public WallpaperConfig() {
        this.useCustom = false;
        this.cropEnabled = false;
        this.selectedIndex = 0;
        this.colors = new int[]{
                0xff136ce9, 0xff00ae6d, 0xfff44336, 0xffff816b, 0xffff9800,
                0xff607d8b, 0xff795548, 0xff433d7a, 0xff2e2f33
        };
        // Points into the wallpaper folder of the app's packaged assets; the file names below are
        // joined to this base.
        this.assetBaseUrl = "file:///android_asset/wallpaper/";
        this.defaultWallpapers = new String[]{
                "prisario_wallpaper_default_01.webp",
                "prisario_wallpaper_default_02.webp",
                "prisario_wallpaper_default_03.webp",
                "prisario_wallpaper_default_04.webp",
                "prisario_wallpaper_default_05.webp",
                "prisario_wallpaper_default_06.webp",
        };
        // Eleven entries; isBeyondWallpapers compares the theme style index against this count.
        this.wallpapers = new String[]{
                "prisario_wallpaper_01.webp",
                "prisario_wallpaper_02.webp",
                "prisario_wallpaper_03.webp",
                "prisario_wallpaper_04.webp",
                "prisario_wallpaper_05.webp",
                "prisario_wallpaper_06.webp",
                "prisario_wallpaper_07.webp",
                "prisario_wallpaper_08.webp",
                "prisario_wallpaper_09.webp",
                "prisario_wallpaper_10.webp",
                "prisario_wallpaper_11.webp",
        };
        this.colorWallpapers = new String[]{
                "prisario_wallpaper_color_01.png",
                "prisario_wallpaper_color_02.png",
                "prisario_wallpaper_color_03.png",
                "prisario_wallpaper_color_04.png",
                "prisario_wallpaper_color_05.png",
                "prisario_wallpaper_color_06.png",
                "prisario_wallpaper_color_07.png",
                "prisario_wallpaper_color_08.png",
                "prisario_wallpaper_color_09.png",
        };
        this.maxWidth = 720;
        this.maxHeight = 300;
        // Joins assetBaseUrl with the first default file name, so it has to come after both are
        // assigned.
        this.defaultPath = this.assetBaseUrl + this.defaultWallpapers[0];
    }

    @Override
    public boolean isBeyondWallpapers() {
        // Example: style index 10 falls inside the eleven wallpapers and gives false, while 11 or
        // more gives true.
        return ThemeManager.getInstance().getStyleIndex() >= this.wallpapers.length;
    }

    @Override
    public boolean isEnabled() {
        // Returns true unconditionally, whatever the other settings hold.
        return true;
    }

}
