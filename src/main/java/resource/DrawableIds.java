package resource;

import locker.app.safe.applocker.R;

/**
 * Drawables of the lock view (com.android.passwordui.LockView).
 */
public final class DrawableIds {
    public static final int logo_first = R.drawable.logo_first;
    public static final int logo_confirm = R.drawable.logo_confirm;
    public static final int pattern_style_icon = R.drawable.pattern_style_icon;
    public static final int number_style_icon = R.drawable.number_style_icon;
}
