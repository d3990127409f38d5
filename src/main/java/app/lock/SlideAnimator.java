/*
 * Animates a view out over 300 ms. A 0→1 ValueAnimator drives it, and each frame maps the fraction
 * to a translation or to alpha according to the AnimationType. The view is made VISIBLE on start
 * and GONE on end or cancel, and the optional listener is told in both cases. Width and height are
 * captured when the animator is constructed, so the view must already be laid out. If it is not,
 * slide types move it by zero.
 */
package app.lock;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

public class SlideAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    public enum AnimationType {
        SwipeTop,
        SwipeDown,
        SwipeRight,
        SwipeLeft,
        FadeOut
    }

    private final View view;
    private final AnimationType type;
    /**
     * Measured once in the constructor. A view that has not been laid out reports 0 here.
     */
    private final float startWidth;
    private final float startHeight;
    private final ValueAnimator animator;

    private OnAnimationEndListener listener;

    public SlideAnimator(View view, AnimationType type) {
        this.view = view;
        this.type = type;
        animator = ValueAnimator.ofFloat(0F, 1F);
        animator.setDuration(300);
        animator.addUpdateListener(this);
        animator.addListener(this);

        startWidth = view.getWidth();
        startHeight = view.getHeight();
    }

    /**
     * 动画监听
     *
     * @param listener listener
     */
    public void setAnimationEndListener(OnAnimationEndListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (animator.isRunning()) {
            // Cancelling a running animator runs onAnimationCancel and then onAnimationEnd, so the
            // listener is notified through both before the restart.
            animator.cancel();
        }

        animator.start();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The view is hidden, but its final translation or alpha is left in place.
        view.setVisibility(View.GONE);

        if (listener != null) {
            listener.onAnimationEnd(animator);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Cancellation is reported to the listener in the same way as a normal end.
        view.setVisibility(View.GONE);

        if (listener != null) {
            listener.onAnimationEnd(animator);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float value = (float) animator.getAnimatedValue();
        switch (type) {
            case SwipeLeft: {
                // Example: width 1080 at value 0.5 gives tx = -540. At 1.0 the view sits one full
                // width to the left.
                float tx = -startWidth * value;
                view.setTranslationX(tx);
                break;
            }
            case SwipeRight: {
                float tx = startWidth * value;
                view.setTranslationX(tx);
                break;
            }
            case SwipeDown: {
                float ty = startHeight * value;
                view.setTranslationY(ty);
                break;
            }
            case SwipeTop: {
                float ty = -startHeight * value;
                view.setTranslationY(ty);
                break;
            }
            case FadeOut: {
                // Alpha goes from 1 to 0 as the value runs from 0 to 1.
                view.setAlpha(1F - value);
                break;
            }
        }
    }

    /**
     * Receives the animator that finished, or null when AppUtils skips the animation.
     */
    public interface OnAnimationEndListener {
        void onAnimationEnd(Animator animation);
    }
}
