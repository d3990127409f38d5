package app.res2;

import locker.app.safe.applocker.R;

/** Styles of the drop-down menus. */
public final class MenuStyles {
    public static final int popupAnimation = R.style.popup_animation;
}
