/*
 * Builder-style settings for the privacy banner: target container, theme colour, dark or light
 * text and the answer callback, each setter returning this.
 */
package app.privacy;

import android.graphics.Color;
import android.view.ViewGroup;

public class PrivacyViewConfig {
    /**
     * Null means PrivacyPolicyView.show attaches to the activity's content view.
     */
    private ViewGroup container;
    /**
     * Used for the agree button background and the policy link colour.
     */
    private int themeColor = Color.BLUE;
    private boolean darkTheme = false;
    private int backgroundColor = 0x66000000;
    private int defaultTextColor = Color.WHITE;
    private PrivacyCallback callback;

    public ViewGroup getContainer() {
        return container;
    }

    public PrivacyCallback getCallback() {
        return callback;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public PrivacyViewConfig setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
        return this;
    }

    public PrivacyViewConfig setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    public PrivacyViewConfig setCallback(PrivacyCallback callback) {
        this.callback = callback;
        return this;
    }

    public PrivacyViewConfig setThemeColor(int themeColor) {
        this.themeColor = themeColor;
        return this;
    }
}
