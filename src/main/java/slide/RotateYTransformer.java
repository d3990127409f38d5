/*
 * Keeps pages sliding normally and turns each up to 90 degrees about the edge it shares with the
 * neighboring page.
 */
package slide;

import android.view.View;

public class RotateYTransformer extends BaseTransformer {
    @Override
    public boolean shouldKeepPosition() {
        return true;
    }

    @Override
    protected void applyTransform(View view, float position) {
        view.setPivotX(position < 0.0f ? view.getWidth() : 0.0f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(position * 90.0f);
    }
}
