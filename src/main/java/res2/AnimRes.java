package res2;

import locker.app.safe.applocker.R;

/** Screen transition animations of the detail screens. */
public final class AnimRes {
    public static final int enterAnim = R.anim.enter_anim;
    public static final int exitAnim = R.anim.exit_anim;
}
