package app.util;

import android.view.animation.Animation;

/**
 * An animation listener that does nothing, for listeners that want only some of the callbacks.
 */
public class AnimationAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
