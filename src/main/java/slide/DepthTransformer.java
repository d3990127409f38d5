/*
 * Fades and slides the outgoing left page, and shrinks and fades the incoming right page about its
 * center.
 */
package slide;

import android.view.View;

public class DepthTransformer extends BaseTransformer {
    @Override
    protected void applyTransform(View view, float position) {
        if (position > -1.0f && position < 0.0f) {
            view.setAlpha(position + 1.0f);
            view.setTranslationX(position * view.getWidth());
        } else if (position > 0.0f && position < 1.0f) {
            view.setPivotX(view.getWidth() / 2.0f);
            view.setPivotY(view.getHeight() / 2.0f);
            float scale = 1.0f - position;
            view.setScaleX(scale);
            view.setScaleY(scale);
            // floor is 0 inside (0,1), so alpha equals scale: position 0.3 gives 0.7 for both.
            view.setAlpha((float) (scale + Math.floor(position)));
        }
    }
}
