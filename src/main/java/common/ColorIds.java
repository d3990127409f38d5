package common;

import locker.app.safe.applocker.R;

/**
 * Colours of the pattern grid and the security question view.
 */
public final class ColorIds {
    public static final int PRIMARY = R.color.primary;
    public static final int SECONDARY = R.color.secondary;
    public static final int TEXT = R.color.text;
}
