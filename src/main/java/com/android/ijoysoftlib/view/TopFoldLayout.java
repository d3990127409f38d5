/*
 * A vertical LinearLayout whose first child is a fold view, resized between 0 and maxFoldHeight by
 * vertical drags. Its last child is scrollable content. onInterceptTouchEvent decides from the
 * distance moved since ACTION_DOWN whether a drag belongs to the fold, and onTouchEvent then
 * changes the fold height by each move's delta. On release, a height between the limits snaps to 0
 * or the maximum with a 200ms linear animation. The children are looked up on each ACTION_DOWN, so
 * onTouchEvent depends on the intercept having seen that down.
 */
package com.android.ijoysoftlib.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import app.util.LogUtils;

public class TopFoldLayout extends LinearLayout {

    /**
     * Y of the ACTION_DOWN; the 10px intercept thresholds are measured from here.
     */
    private float downY;
    /**
     * Y of the previous event, used for per-move height deltas.
     */
    private float lastY;
    /**
     * Once true, this stays set until ACTION_UP or the next ACTION_DOWN, so the rest of the
     * gesture keeps resizing the fold.
     */
    private boolean dragging = false;
    private View foldView;
    private View lastChild;

    /**
     * Used directly as a layout height, so it is in px, not dp.
     */
    private float maxFoldHeight = 144;

    private ValueAnimator collapseAnimator;
    private ValueAnimator expandAnimator;

    public TopFoldLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopFoldLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void collapseFold(float currentHeight) {
        // Cancels a running expand first so that only one animator writes the height. Cancelling
        // an animator fires its onAnimationCancel, which sets that animator's end height.
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
        }
        collapseAnimator = ValueAnimator.ofFloat(currentHeight, 0);
        collapseAnimator.setDuration(200);
        collapseAnimator.setInterpolator(new LinearInterpolator());
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float height = (Float) animator.getAnimatedValue();
                setFoldViewHeight(height);
            }
        });
        collapseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                setFoldViewHeight(0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancelled collapse still leaves the fold fully closed.
                setFoldViewHeight(0);
            }
        });
        collapseAnimator.start();
    }

    private void expandFold(float currentHeight) {
        if (collapseAnimator != null && collapseAnimator.isRunning()) {
            collapseAnimator.cancel();
        }
        // Animates from the height at release to maxFoldHeight, and the end and cancel callbacks
        // pin it there.
        expandAnimator = ValueAnimator.ofFloat(currentHeight, maxFoldHeight);
        expandAnimator.setDuration(200);
        expandAnimator.setInterpolator(new LinearInterpolator());
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float height = (Float) animator.getAnimatedValue();
                setFoldViewHeight(height);
            }
        });
        expandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                setFoldViewHeight(maxFoldHeight);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                setFoldViewHeight(maxFoldHeight);
            }
        });
        expandAnimator.start();
    }

    private boolean canInterceptDrag(MotionEvent event) {
        // A 10px dead zone from the down point. An upward drag is claimed while the fold is open
        // or the content cannot scroll either way. A downward drag is claimed when the content is
        // at its top. For example, a down at 500 and a move to 485 gives -15, which is claimed if
        // the fold height is not 0.
        float distanceY = event.getY() - downY;
        LogUtils.logDebug("TopFoldLog", "distanceY = " + distanceY);
        if (distanceY < -10) {
            if (foldView.getHeight() != 0 || (!lastChild.canScrollVertically(-1) && !lastChild.canScrollVertically(1))) {
                return true;
            }
        } else if (distanceY > 10) {
            if (!lastChild.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    private void setFoldViewHeight(float height) {
        ViewGroup.LayoutParams layoutParams = foldView.getLayoutParams();
        // The float is truncated, so 143.7 becomes 143.
        layoutParams.height = (int) height;
        foldView.setLayoutParams(layoutParams);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                // If there is only one child, foldView and lastChild are the same view.
                foldView = getChildAt(0);
                lastChild = getChildAt(getChildCount() - 1);
                downY = event.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = canInterceptDrag(event);
                }
                // Returning true takes over the gesture, so onTouchEvent receives the following
                // moves. lastY is updated so the first resize delta starts from this event.
                if (dragging) {
                    lastY = event.getY();
                    return true;
                } else {
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The delta is clamped to the 0 to maxFoldHeight range. At height 100, a delta
                    // of -30 gives 70; at 130, a delta of +30 gives min(160, 144) = 144.
                    float distanceY = event.getY() - lastY;
                    float currentHeight = foldView.getHeight();
                    if (distanceY < 0) {
                        if (currentHeight > 0) {
                            currentHeight = Math.max(currentHeight + distanceY, 0);
                            setFoldViewHeight(currentHeight);
                        }
                    } else if (currentHeight < maxFoldHeight) {
                        currentHeight = Math.min(currentHeight + distanceY, maxFoldHeight);
                        setFoldViewHeight(currentHeight);
                    }
                    lastY = event.getY();
                    return true;
                } else {
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Reports a click on each ACTION_UP that reaches this view.
                performClick();
                if (foldView.getVisibility() == View.VISIBLE) {
                    float currentHeight = foldView.getHeight();
                    // Only heights strictly between the limits snap, with the split at 72: a
                    // height of 72 collapses and 73 expands.
                    if (currentHeight != 0 && currentHeight != maxFoldHeight) {
                        // 0-maxFoldHeight在move时已经处理，这里只处理collapse或者expand
                        if (currentHeight <= maxFoldHeight / 2) {
                            collapseFold(currentHeight);
                        } else {
                            expandFold(currentHeight);
                        }
                    }
                }
                break;
        }
        // Moves while dragging have already returned true; every other event goes to the default
        // handling.
        return super.onTouchEvent(event);
    }

    public void setOnFoldHeightChangeListener(OnFoldHeightChangeListener listener) {
    }

    public interface OnFoldHeightChangeListener {

    }
}
