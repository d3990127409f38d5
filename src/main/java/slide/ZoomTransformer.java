/*
 * Enlarges and fades the outgoing left page, and fades in the incoming right page, which the base
 * offset holds in place.
 */
package slide;

import android.view.View;

public class ZoomTransformer extends BaseTransformer {
    @Override
    protected void applyTransform(View view, float position) {
        int width = view.getWidth();
        int height = view.getHeight();
        view.setPivotX(width / 2.0f);
        view.setPivotY(height / 2.0f);
        if (position < 0.0f) {
            // Position -0.5 gives scale 1.25 and alpha 0.5.
            float scale = 1.0f - (position * 0.5f);
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setAlpha(position + 1.0f);
            return;
        }
        view.setAlpha(1.0f - position);
    }
}
