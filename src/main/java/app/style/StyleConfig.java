package app.style;

import app.theme.ColorPalette;

/**
 * What ThemeManager.init installs: the palette that becomes the app's skin.
 */
public class StyleConfig {
    private ColorPalette colorPalette;

    public void setColorPalette(ColorPalette colorPalette) {
        this.colorPalette = colorPalette;
    }

    public ColorPalette getColorPalette() {
        return colorPalette;
    }
}
