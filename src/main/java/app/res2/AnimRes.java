package app.res2;

import locker.app.safe.applocker.R;

/** Animations of the gallery views. */
public final class AnimRes {
    public static final int FADE_IN = R.anim.fade_in;
}
