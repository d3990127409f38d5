/*
 * Resets a page view to neutral rotation, scale, pivot and offsets, then lets the subclass apply
 * its effect and finally calls an optional hook, each time the pager reports a page position.
 * Position 0 is the centered page and ±1 a page one full width away.
 */
package slide;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class BaseTransformer implements ViewPager.PageTransformer {
    private float progress;

    @Override
    public void transformPage(View view, float position) {
        if (position <= 1.0f && position >= 0.0f) {
            this.progress = position;
        }
        applyBaseTransform(view, position);
        applyTransform(view, position);
        onTransform(view, position);
    }

    protected abstract void applyTransform(View view, float position);

    protected boolean isFadeEnabled() {
        return true;
    }

    protected void onTransform(View view, float position) {
    }

    protected boolean shouldKeepPosition() {
        return false;
    }

    protected void applyBaseTransform(View view, float position) {
        float width = view.getWidth();
        view.setRotationX(0.0f);
        view.setRotationY(0.0f);
        view.setRotation(0.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setPivotX(0.0f);
        view.setPivotY(0.0f);
        view.setTranslationY(0.0f);
        // Unless the position is kept, the offset cancels the pager's own scroll so the page stays
        // still: width 1000 at position 0.5 gives -500.
        view.setTranslationX(shouldKeepPosition() ? 0.0f : (-width) * position);
        if (!isFadeEnabled()) {
            view.setEnabled(true);
            view.setAlpha(1.0f);
        } else {
            view.setAlpha((position <= -1.0f || position >= 1.0f) ? 0.0f : 1.0f);
            view.setEnabled(false);
        }
    }
}
