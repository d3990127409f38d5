/*
 * Base class for panels that are layered, centered, on top of the video activity's content
 * FrameLayout. show builds the view once through createView and applies the subclass hooks for
 * touch blocking and background. It then attaches the view if it has no parent. hide detaches the
 * view but keeps it, so the next show reattaches the same instance. Subclasses override the size,
 * background, touch and lifecycle hooks and call super.show() first, so their view fields exist
 * before use.
 */
package app.video.overlay;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.gallery.activity.VideoPlayActivity;

import app.util.DensityUtil;
import app.util.ViewUtils;

public abstract class VideoOverlay {
    protected VideoPlayActivity activity;
    protected View rootView;

    public VideoOverlay(VideoPlayActivity activity) {
        this.activity = activity;
    }

    /**
     * Appending at index childCount puts the overlay above every existing child. The content view
     * must be a FrameLayout for the cast to succeed.
     */
    protected void addToActivity() {
        FrameLayout container = (FrameLayout) this.activity.getContentView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getViewWidth(), getViewHeight());
        params.gravity = Gravity.CENTER;
        container.addView(this.rootView, container.getChildCount(), params);
    }

    public void show() {
        // The view and its hooks are set up only on the first show; later calls only reattach.
        if (this.rootView == null) {
            this.rootView = createView();
            if (consumesTouches()) {
                this.rootView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true consumes every touch, so nothing beneath the overlay
                        // receives it.
                        return true;
                    }
                });
            }
            if (dimsBackground()) {
                ViewUtils.setBackground(this.rootView, createBackground());
            }
        }
        if (this.rootView.getParent() == null) {
            addToActivity();
        }
    }

    protected abstract View createView();

    public void hide() {
        // Calling hide when not attached does nothing, so repeated hides are harmless.
        if (isShowing()) {
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            parent.removeView(this.rootView);
        }
    }

    protected boolean consumesTouches() { return false; }

    public boolean isShowing() {
        return this.rootView != null && this.rootView.getParent() != null;
    }

    protected boolean dimsBackground() { return true; }

    /**
     * Produces a black fill with alpha 0x66 (about 40 percent opacity) and 4dp rounded corners; it
     * is applied only when dimsBackground() returns true.
     */
    protected Drawable createBackground() {
        int radius = DensityUtil.dpToPx(this.activity, 4.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0x66000000);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    /**
     * MATCH_PARENT by default; subclasses return WRAP_CONTENT for compact panels.
     */
    protected int getViewWidth() { return ViewGroup.LayoutParams.MATCH_PARENT; }

    protected int getViewHeight() { return ViewGroup.LayoutParams.MATCH_PARENT; }

    /**
     * Lifecycle hooks are empty by default, and subclasses override only the ones they need.
     */
    public void onResume() {}

    public void onPause() {}

    public void onConfigurationChanged(Configuration newConfig) {}
}
