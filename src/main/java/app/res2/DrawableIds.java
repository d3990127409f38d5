package app.res2;

import locker.app.safe.applocker.R;

/** Drawables of the vault screens. */
public final class DrawableIds {
    public static final int ARROW_DOWN = R.drawable.arrow_down;
    public static final int BACK_ARROW = R.drawable.back_arrow;
    public static final int brightnessHigh = R.drawable.brightness_high;
    public static final int brightnessLow = R.drawable.brightness_low;
    public static final int chipClose = R.drawable.chip_close;
    public static final int defaultDrawable = R.drawable.default_drawable;
    public static final int defaultIcon = R.drawable.default_icon;
    public static final int dialogBackgroundDark = R.drawable.dialog_background_dark;
    public static final int dialogBackgroundLight = R.drawable.dialog_background_light;
    public static final int dialogBorder = R.drawable.dialog_border;
    public static final int dialogDivider = R.drawable.dialog_divider;
    public static final int dialogPrimary = R.drawable.dialog_primary;
    public static final int dialogSecondary = R.drawable.dialog_secondary;
    public static final int fallbackIcon = R.drawable.fallback_icon;
    public static final int fastBottomIcon = R.drawable.fast_bottom_icon;
    public static final int fastTopIcon = R.drawable.fast_top_icon;
    public static final int floating_close_active = R.drawable.floating_close_active;
    public static final int floating_close_normal = R.drawable.floating_close_normal;
    public static final int ic_volume_off = R.drawable.ic_volume_off;
    public static final int ic_volume_on = R.drawable.ic_volume_on;
    public static final int iconClose = R.drawable.icon_close;
    public static final int iconGroup13 = R.drawable.icon_group13;
    public static final int iconGroup2 = R.drawable.icon_group2;
    public static final int iconGroup3 = R.drawable.icon_group3;
    public static final int iconGroup4 = R.drawable.icon_group4;
    public static final int iconGroup6 = R.drawable.icon_group6;
    public static final int iconGroup9 = R.drawable.icon_group9;
    public static final int iconSearch = R.drawable.icon_search;
    public static final int imageError = R.drawable.image_error;
    public static final int imageErrorUnsized = R.drawable.image_error_unsized;
    public static final int imagePlaceholder = R.drawable.image_placeholder;
    public static final int messageButtonBackground = R.drawable.message_button_background;
    public static final int noColor = R.drawable.no_color;
    public static final int noColorChecked = R.drawable.no_color_checked;
    public static final int orientationAuto = R.drawable.orientation_auto;
    public static final int orientationLandscape = R.drawable.orientation_landscape;
    public static final int orientationPortrait = R.drawable.orientation_portrait;
    public static final int photoEditorIcon = R.drawable.photo_editor_icon;
    public static final int placeholderCover = R.drawable.placeholder_cover;
    public static final int progressFill = R.drawable.progress_fill;
    public static final int progressNormal = R.drawable.progress_normal;
    public static final int progressSelected = R.drawable.progress_selected;
    public static final int scrollBarIcon = R.drawable.scroll_bar_icon;
    public static final int subtitle_panel_background = R.drawable.subtitle_panel_background;
    public static final int toastBg = R.drawable.toast_bg;
}
