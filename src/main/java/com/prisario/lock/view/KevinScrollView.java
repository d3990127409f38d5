/*
 * Scroll view that adds an elastic overscroll to its first child. Layout records the child's
 * resting bounds; while a drag continues past the top or bottom edge, the child is relaid out
 * offset by about half the drag distance, and on release it is snapped back to those bounds with a
 * short ease-in-out slide animation. All touches still pass on to the normal scrolling afterward.
 */
package com.prisario.lock.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.core.widget.NestedScrollView;

public class KevinScrollView extends NestedScrollView {

    private View contentView;
    private int touchStartY;
    private boolean allowScrollUp = true;
    private boolean allowScrollDown = true;
    private Rect contentRect = new Rect();
    private boolean isMoving = false;
    private int offsetY = 0;

    public KevinScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KevinScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setFillViewport(boolean fillViewport) {
        // The argument is ignored; fill-viewport is forced on so short content still fills the
        // view.
        super.setFillViewport(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is moved by the elastic effect; a null child disables it.
        contentView = getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView == null) return;
        // Resting bounds that every drag offset and every snap-back is measured from.
        contentRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null)
            return super.dispatchTouchEvent(ev);
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Away from the edges the start point keeps moving with the finger, so the elastic
                // offset counts only from where the edge was reached.
                if (isAtTop() || isAtBottom()) {
                    // Positive dy means the finger moved down, pulling content down from the top
                    // edge.
                    int dy = (int) (ev.getY() - touchStartY);
                    if ((dy > 0 && !allowScrollUp) || (dy < 0 && !allowScrollDown))
                        break;
                    // Drag the content with damping once scrolled to an edge
                    int moveY = (int) (dy * 0.48);
                    // Example: a 100 px drag gives moveY 48, shifting both top and bottom by 48
                    // px.
                    contentView.layout(contentRect.left, contentRect.top + moveY, contentRect.right, contentRect.bottom + moveY);
                    isMoving = true;
                } else
                    touchStartY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (isMoving) {
                    int position = contentView.getTop();
                    // Distance the child was dragged away from its rest position.
                    offsetY = position - contentRect.top;
                    TranslateAnimation anim = new TranslateAnimation(0, 0, position, contentRect.top);
                    anim.setDuration(300);
                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    contentView.startAnimation(anim);
                    // A view animation only changes drawing, so the real bounds are put back to
                    // rest at once while the slide plays.
                    contentView.layout(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
                    isMoving = false;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    private boolean isAtBottom() {
        // Example: content 1000 px tall, view 600 px, scrollY 400 gives 1000 <= 1000, at bottom;
        // content shorter than the view counts as both top and bottom.
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

    private boolean isAtTop() {
        return getScrollY() == 0;
    }

    public interface ScrollEndCallback {
    }
}
