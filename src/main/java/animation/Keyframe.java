/*
 * Holds one animation keyframe: a start and end value of type T, the frames where it begins and
 * ends, and either one interpolator or separate X and Y interpolators. Frame positions are turned
 * into progress fractions through the owning composition the first time they are asked for, then
 * cached. containsProgress uses those fractions to decide whether a progress value falls inside
 * this keyframe. The typed getters unbox the start and end values once and cache them in primitive
 * fields.
 */
package animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

public class Keyframe<T> {
    private final LottieComposition composition;
    /**
     * These four primitive caches start at sentinel values; the getters below treat a field still
     * equal to its sentinel as not yet filled.
     */
    private float startValueFloat = -3987645.8f;
    private float endValueFloat = -3987645.8f;
    private int startValueInt = 784923401;
    private int endValueInt = 784923401;
    /**
     * Float.MIN_VALUE marks a progress not yet computed; getStartProgress and getEndProgress fill
     * these on first call.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;
    public final float startFrame;
    public Float endFrame;
    public final T startValue;
    public T endValue;
    public final Interpolator interpolator;
    public PointF pathCp1 = null;
    public PointF pathCp2 = null;
    public final Interpolator interpolatorX;
    public final Interpolator interpolatorY;

    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.interpolatorX = null;
        this.interpolatorY = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator interpolatorX, Interpolator interpolatorY, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.interpolatorX = interpolatorX;
        this.interpolatorY = interpolatorY;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    protected Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator interpolator, Interpolator interpolatorX, Interpolator interpolatorY, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.interpolatorX = interpolatorX;
        this.interpolatorY = interpolatorY;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Builds a constant keyframe with no composition and no interpolators, so isStatic is true and
     * the progress getters return 0 and 1, covering every progress in [0, 1).
     */
    public Keyframe(final T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.interpolatorX = null;
        this.interpolatorY = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * Half-open range: a progress equal to getEndProgress belongs to the next keyframe, not this
     * one.
     */
    public boolean containsProgress(final float progress) {
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    public float getEndProgress() {
        if (composition == null) {
            return 1.f;
        } else {
            if (endProgress == Float.MIN_VALUE) {
                // A null endFrame stretches the keyframe to the end, progress 1.
                if (endFrame == null) {
                    endProgress = 1f;
                } else {
                    // Adds the frame span scaled by composition.e() to the start: with
                    // getStartProgress 0.2, startFrame 30, endFrame 60 and e() returning 100, the
                    // result is 0.2 + 30 / 100 = 0.5.
                    endProgress = getStartProgress() + ((endFrame
                            - startFrame) / composition.e());
                }
            }
            return endProgress;
        }

    }

    public float getEndValueFloat() {
        if (endValueFloat == -3987645.8f) {
            // Unboxes endValue; a T that is not Float throws ClassCastException and a null value
            // throws NullPointerException.
            endValueFloat = (Float) endValue;
        }
        return endValueFloat;
    }

    public int getEndValueInt() {
        if (endValueInt == 784923401) {
            endValueInt = (Integer) endValue;
        }
        return endValueInt;
    }

    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        if (startProgress == Float.MIN_VALUE) {
            // Shifts the frame by composition.o() and divides by composition.e(): startFrame 30,
            // o() 10 and e() 100 give (30 - 10) / 100 = 0.2.
            startProgress = (startFrame - composition.o()) / composition.e();
        }
        return startProgress;
    }

    public float getStartValueFloat() {
        if (startValueFloat == -3987645.8f) {
            startValueFloat = (Float) startValue;
        }
        return startValueFloat;
    }

    public int getStartValueInt() {
        if (startValueInt == 784923401) {
            startValueInt = (Integer) startValue;
        }
        return startValueInt;
    }

    public boolean isStatic() {
        return interpolator == null && interpolatorX == null && interpolatorY == null;
    }

    @Override
    public String toString() {
        return "Keyframe{" + "startValue=" + startValue + ", endValue=" + endValue + ", startFrame=" + startFrame + ", endFrame=" + endFrame + ", interpolator=" + interpolator + '}';
    }
}
