package anim;

/**
 * Linear steps between two values, for hand-made interpolators.
 */
public class AnimMath {

    /**
     * The value fraction of the way from start to end: 0 gives start, 1 gives end.
     */
    public static float interpolate(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }

    /**
     * How far value lies from start towards end, the inverse of interpolate.
     */
    public static float progress(float start, float end, float value) {
        return (value - start) / (end - start);
    }
}
