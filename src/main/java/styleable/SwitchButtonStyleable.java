package styleable;

import locker.app.safe.applocker.R;

/**
 * The SwitchButton attributes (res/values/lock_app.xml) and their indexes.
 */
public final class SwitchButtonStyleable {
    public static final int[] ATTRS = R.styleable.SwitchButton;
    public static final int CHECKED = R.styleable.SwitchButton_sb_checked;
    public static final int BUTTON_COLOR = R.styleable.SwitchButton_sb_button_color;
    public static final int BACKGROUND_COLOR_CHECKED = R.styleable.SwitchButton_sb_background_color_checked;
    public static final int BACKGROUND_COLOR_UNCHECKED = R.styleable.SwitchButton_sb_background_color_unchecked;
}
