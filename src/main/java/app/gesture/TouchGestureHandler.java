/*
 * Turns raw MotionEvents into drag, fling and pinch-scale callbacks on a GestureListener. Every
 * event passes through onTouchEvent, which first feeds the ScaleGestureDetector and then runs
 * handleTouchEvent's single-pointer state machine. The detector's anonymous listener reports the
 * scale factor and how far the focus point moved. The state machine keeps the active pointer, the
 * last position and a VelocityTracker that lives from ACTION_DOWN to UP or CANCEL. A drag starts
 * only once movement passes the touch slop, and a fling is reported on UP when velocity reaches
 * the system minimum.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 触摸手势处理器
 */
class TouchGestureHandler {
    /**
     * -1 means no pointer is tracked; handleTouchEvent then resolves the index from pointer id 0.
     */
    private int activePointerId;
    /**
     * Index of the active pointer in the latest event, re-resolved at the end of handleTouchEvent
     * and read by getPointerX/Y on the next event; an index that is invalid for an event falls
     * back to the primary pointer in those getters.
     */
    private int activePointerIndex;
    /**
     * 是否正在拖动
     */
    private boolean dragging;
    private final float minFlingVelocity;
    private float lastX;
    private float lastY;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Distance in pixels a pointer must travel before movement counts as a drag.
     */
    private final float touchSlop;
    /**
     * Obtained on ACTION_DOWN, recycled and nulled on UP or CANCEL, so it is null outside a
     * gesture.
     */
    private VelocityTracker velocityTracker;

    /** 手势监听器 */
    private GestureListener listener;

    TouchGestureHandler(Context context, GestureListener listener) {
        this.activePointerId = -1;
        this.activePointerIndex = 0;
        ViewConfiguration config = ViewConfiguration.get(context);
        
        // Pixels per second, matching the 1000 ms unit passed to computeCurrentVelocity on UP.
        this.minFlingVelocity = (float) config.getScaledMinimumFlingVelocity();
        this.touchSlop = (float) config.getScaledTouchSlop();
        this.listener = listener;

        ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            private float lastScaleX;
            // Focus point of the previous scale callback, seeded by onScaleBegin so the first
            // delta is measured from where the pinch began.
            private float lastScaleY = 0.0f;

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();
                // A NaN or infinite factor returns false, so the detector does not consume it and
                // keeps accumulating; a negative factor is skipped but still consumed.
                if (!Float.isNaN(scale) && !Float.isInfinite(scale)) {
                    if (scale >= 0.0f) {
                        // The focus moving from (100, 200) to (110, 195) reports deltas (10, -5)
                        // alongside the factor.
                        TouchGestureHandler.this.listener.onScale(scale, detector.getFocusX(), detector.getFocusY(), detector.getFocusX() - this.lastScaleX, detector.getFocusY() - this.lastScaleY);
                        this.lastScaleX = detector.getFocusX();
                        this.lastScaleY = detector.getFocusY();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                this.lastScaleX = detector.getFocusX();
                this.lastScaleY = detector.getFocusY();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        };
        this.scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    /**
     * 是否正在拖动
     */
    public boolean isDragging() {
        return this.dragging;
    }

    public boolean isScaling() {
        return this.scaleDetector.isInProgress();
    }

    /**
     * Scale detection runs first on every event, including those that also drive dragging; an
     * IllegalArgumentException from either step is swallowed and the event is still reported as
     * handled.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean handleTouchEvent;
        try {
            this.scaleDetector.onTouchEvent(event);
            handleTouchEvent = handleTouchEvent(event);
            
        } catch (IllegalArgumentException e) {
            handleTouchEvent = true;
        }
        return handleTouchEvent;
    }

    /**
     * 处理触摸事件
     * @param event 触摸事件
     * @return 是否拦截事件
     */
    private boolean handleTouchEvent(MotionEvent event) {
        // ACTION_POINTER_UP is a secondary pointer lifting.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN -> {
                this.activePointerId = event.getPointerId(0);
                this.velocityTracker = VelocityTracker.obtain();
                VelocityTracker velocityTracker = this.velocityTracker;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                // Baseline for the slop check; dragging is reset so each gesture must cross the
                // slop again.
                this.lastX = getPointerX(event);
                this.lastY = getPointerY(event);
                this.dragging = false;
            }
            case MotionEvent.ACTION_UP -> {
                this.activePointerId = -1;
                // Only a gesture that became a drag can fling, and the final UP position is added
                // to the tracker before the velocity is computed.
                if (this.dragging && this.velocityTracker != null) {
                    this.lastX = getPointerX(event);
                    this.lastY = getPointerY(event);
                    this.velocityTracker.addMovement(event);
                    this.velocityTracker.computeCurrentVelocity(1000);
                    float velocityX = this.velocityTracker.getXVelocity();
                    float velocityY = this.velocityTracker.getYVelocity();
                    // The faster axis decides: velocity (-40, 200) passes a 150 px/s minimum
                    // because 200 ≥ 150.
                    if (Math.max(Math.abs(velocityX), Math.abs(velocityY)) >= this.minFlingVelocity) {
                        // Velocities are negated, so the listener receives the direction opposite
                        // to the finger's motion.
                        this.listener.onFling(this.lastX, this.lastY, -velocityX, -velocityY);
                    }
                }
                VelocityTracker tracker = this.velocityTracker;
                if (tracker != null) {
                    tracker.recycle();
                    this.velocityTracker = null;
                }
            }
            case MotionEvent.ACTION_MOVE -> {
                float x = getPointerX(event);
                float y = getPointerY(event);
                // Before a drag starts, lastX/lastY stay at the DOWN point, so dx/dy accumulate
                // from there.
                float dx = x - this.lastX;
                float dy = y - this.lastY;
                if (!this.dragging) {
                    // With an 8 px slop, a move of (6, 6) gives about 8.49 and starts a drag; that
                    // first onDrag carries the whole offset since DOWN.
                    this.dragging = Math.sqrt((double) ((dx * dx) + (dy * dy))) >= ((double) this.touchSlop);
                }
                if (this.dragging) {
                    this.listener.onDrag(dx, dy);
                    this.lastX = x;
                    this.lastY = y;
                    VelocityTracker tracker = this.velocityTracker;
                    // Only moves after the slop is crossed reach the tracker, so fling velocity
                    // reflects dragging only.
                    if (tracker != null) {
                        tracker.addMovement(event);
                    }
                }
            }
            case MotionEvent.ACTION_CANCEL -> {
                this.activePointerId = -1;
                VelocityTracker tracker = this.velocityTracker;
                if (tracker != null) {
                    tracker.recycle();
                    this.velocityTracker = null;
                }
            }
            case MotionEvent.ACTION_POINTER_UP -> {
                int pointerIndex = event.getActionIndex();
                if (event.getPointerId(pointerIndex) == this.activePointerId) {
                    // When the tracked pointer lifts, tracking passes to pointer 0, or to pointer
                    // 1 if 0 lifted, and the baseline jumps to it so the next delta has no spike.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    this.activePointerId = event.getPointerId(newPointerIndex);
                    this.lastX = event.getX(newPointerIndex);
                    this.lastY = event.getY(newPointerIndex);
                }
            }
        }
        // Resolved after every action so the next event reads the active pointer; with no active
        // pointer, id 0 is used.
        int pointerId = this.activePointerId;
        if (pointerId == -1) {
            pointerId = 0;
        }
        this.activePointerIndex = event.findPointerIndex(pointerId);
        return true;
    }

    /**
     * Falls back to the primary pointer's X when the stored index does not fit this event.
     */
    private float getPointerX(MotionEvent event) {
        try {
            return event.getX(this.activePointerIndex);
        } catch (Exception e) {
            return event.getX();
        }
    }

    private float getPointerY(MotionEvent event) {
        try {
            return event.getY(this.activePointerIndex);
        } catch (Exception e) {
            return event.getY();
        }
    }
}
