package common;

import locker.app.safe.applocker.R;

/**
 * Drawables of the security question view (com.android.passwordui.SecretGuardView).
 */
public final class DrawableIds {
    public static final int BUTTON_BACKGROUND = R.drawable.button_background;
    public static final int POPUP_BACKGROUND = R.drawable.popup_background;
    public static final int POPUP_BACKGROUND_NIGHT = R.drawable.popup_background_night;
}
