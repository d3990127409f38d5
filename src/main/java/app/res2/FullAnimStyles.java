package app.res2;

import locker.app.safe.applocker.R;

/** Window animation styles of dialogs. */
public final class FullAnimStyles {
    public static final int ALT_ANIM = R.style.alt_anim;
}
