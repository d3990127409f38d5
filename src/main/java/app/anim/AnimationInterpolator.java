package app.anim;

import android.view.animation.Interpolator;

/**
 * Starts fast and slows down towards the end, for the tab-added badge that floats up and fades
 * in.
 */
public class AnimationInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float rest = 1.0f - input;
        return 1.0f - rest * rest;
    }
}
