package com.prisario.gallery.view.dragview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame around the preview pager that reads vertical drags: dragging the picture down moves it
 * with the finger, fades the backdrop and the bars, and past a third of the height tells the
 * listener to close; a swipe up tells it to show the details. Short drags spring back.
 */
public class SlideUpLayout extends FrameLayout {

    public interface SlideUpListener {
        void onSlideUp();

        void onSlideDown();
    }

    private final int touchSlop;
    private final List<View> followViews = new ArrayList<>();
    private SlideUpListener listener;
    private View backgroundView;
    private View targetView;
    private float downX;
    private float downY;
    private boolean dragging;

    public SlideUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideUpListener(SlideUpListener listener) {
        this.listener = listener;
    }

    /** The backdrop that fades while dragging, and the view that moves with the finger. */
    public void attachViews(View backgroundView, View targetView) {
        this.backgroundView = backgroundView;
        this.targetView = targetView;
    }

    /** A bar that fades out while the picture is dragged down. */
    public void addFollowView(View view) {
        if (view != null) {
            followViews.add(view);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                if (event.getPointerCount() == 1 && dy > touchSlop && dy > dx * 2) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        float offset = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                applyOffset(Math.max(0f, offset));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                applyOffset(0f);
                if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
                    if (offset > getHeight() / 3f) {
                        listener.onSlideDown();
                    } else if (-offset > touchSlop * 4) {
                        listener.onSlideUp();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void applyOffset(float offset) {
        float fraction = getHeight() == 0 ? 0f : Math.min(1f, offset / getHeight());
        if (targetView != null) {
            targetView.setTranslationY(offset);
        }
        if (backgroundView != null) {
            backgroundView.setAlpha(1f - fraction);
        }
        for (View view : followViews) {
            view.setAlpha(1f - Math.min(1f, fraction * 3f));
        }
    }
}
