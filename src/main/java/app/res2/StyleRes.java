package app.res2;

import locker.app.safe.applocker.R;

/** Styles the gallery toolbar applies. */
public final class StyleRes {
    public static final int POPUP_DARK = R.style.popup_dark;
    public static final int POPUP_LIGHT = R.style.popup_light;
    public static final int TOOLBAR_TITLE_APPEARANCE = R.style.toolbar_title_appearance;
}
