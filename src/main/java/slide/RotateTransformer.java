/*
 * Spins each page about its vertical center axis, half a turn per page width, while shrinking it
 * toward mid-turn.
 */
package slide;

import android.view.View;

public class RotateTransformer extends BaseTransformer {
    @Override
    protected void applyTransform(View view, float position) {
        float rotation = position * 180.0f;
        view.setAlpha((rotation > 90.0f || rotation < -90.0f) ? 0.0f : 1.0f);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        // Scale drops from 1 at position 0 to 0.7 at ±0.5 and back to 1 at ±1; ±0.25 and ±0.75
        // both give 0.85.
        float scale = position < 0.0f ? position > -0.5f ? 1.0f - ((position * 0.3f) / (-0.5f)) : 0.7f + (((position + 0.5f) * 0.3f) / (-0.5f)) : position > 0.5f ? (((position - 0.5f) * 0.3f) / 0.5f) + 0.7f : 1.0f - ((position * 0.3f) / 0.5f);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setRotationY(rotation);
    }
}
