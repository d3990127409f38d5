package resource;

import locker.app.safe.applocker.R;

/**
 * Colours of the lock view (com.android.passwordui.LockView).
 */
public final class ColorIds {
    public static final int default_theme = R.color.default_theme;
    public static final int default_correct = R.color.default_correct;
    public static final int default_error = R.color.default_error;
    public static final int text_day = R.color.text_day;
    public static final int text_night = R.color.text_night;
}
