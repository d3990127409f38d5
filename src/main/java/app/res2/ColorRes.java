package app.res2;

import locker.app.safe.applocker.R;

/** Colours of the vault screens. */
public final class ColorRes {
    public static final int accentColor = R.color.accent_color;
    public static final int colorAccent = R.color.color_accent;
    public static final int colorBackgroundDark = R.color.color_background_dark;
    public static final int colorBackgroundLight = R.color.color_background_light;
    public static final int defaultText = R.color.default_text;
    public static final int highlight = R.color.highlight;
    public static final int highlightDark = R.color.highlight_dark;
    public static final int highlightLight = R.color.highlight_light;
    public static final int highlight_dark = R.color.highlight_dark;
    public static final int highlight_light = R.color.highlight_light;
    public static final int previewNavigationBar = R.color.preview_navigation_bar;
    public static final int textHighlight = R.color.text_highlight;
    public static final int thumbPressedOverlay = R.color.thumb_pressed_overlay;
}
