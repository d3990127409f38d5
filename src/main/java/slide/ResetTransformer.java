/*
 * Undoes the base fade and position cancellation, so pages slide normally at full size and
 * opacity.
 */
package slide;

import android.view.View;

public class ResetTransformer extends BaseTransformer {
    @Override
    protected void applyTransform(View view, float position) {
        int width = view.getWidth();
        int height = view.getHeight();
        view.setAlpha(1.0f);
        view.setPivotX(width / 2.0f);
        view.setPivotY(height / 2.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setTranslationX(0.0f);
    }
}
