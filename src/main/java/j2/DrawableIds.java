package j2;

import locker.app.safe.applocker.R;

/**
 * KevinSwitch's three images.
 */
public final class DrawableIds {
    public static final int CHECKED = R.drawable.kevin_switch_checked;
    public static final int UNCHECKED = R.drawable.kevin_switch_unchecked;
    public static final int NIGHT = R.drawable.kevin_switch_night;
}
