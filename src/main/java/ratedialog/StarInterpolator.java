package ratedialog;

import android.view.animation.Interpolator;

/**
 * Out and back: a star's intro grows it to full scale halfway and returns it to its size at the
 * end.
 */
public class StarInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) Math.sin(Math.PI * input);
    }
}
