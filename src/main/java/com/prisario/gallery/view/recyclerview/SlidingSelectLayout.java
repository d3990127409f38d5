package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a RecyclerView and, while selection is enabled, turns a sideways drag across items into
 * a range selection: the listener hears the item the drag started on, then every start..current
 * range as the finger moves, then the end. Vertical drags still scroll the list.
 */
public class SlidingSelectLayout extends FrameLayout {

    public interface OnSlidingCheckListener {

        void onSlidingStart(int position);

        void onSlidingCheck(int startPosition, int endPosition);

        void onSlidingEnd();
    }

    private final int touchSlop;
    private OnSlidingCheckListener listener;
    private boolean selectorEnable;
    private boolean sliding;
    private float downX;
    private float downY;
    private int startPosition = RecyclerView.NO_POSITION;
    private int lastPosition = RecyclerView.NO_POSITION;

    public SlidingSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlidingCheckListener(OnSlidingCheckListener listener) {
        this.listener = listener;
    }

    /** Drag selection works only while the list is in select mode. */
    public void setSelectorEnable(boolean enable) {
        selectorEnable = enable;
        if (!enable) {
            sliding = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!selectorEnable || listener == null) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                sliding = false;
                startPosition = positionAt(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                // Only a mostly sideways drag that began on an item starts a selection.
                if (!sliding && startPosition != RecyclerView.NO_POSITION && dx > touchSlop && dx > dy) {
                    startSliding();
                    return true;
                }
                break;
            default:
                break;
        }
        return sliding || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!sliding) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = positionAt(event.getX(), event.getY());
                if (position != RecyclerView.NO_POSITION && position != lastPosition) {
                    lastPosition = position;
                    listener.onSlidingCheck(startPosition, position);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                listener.onSlidingEnd();
                return true;
            default:
                return true;
        }
    }

    private void startSliding() {
        sliding = true;
        lastPosition = startPosition;
        getParent().requestDisallowInterceptTouchEvent(true);
        listener.onSlidingStart(startPosition);
        listener.onSlidingCheck(startPosition, startPosition);
    }

    /** Adapter position of the item under a point of this layout, or NO_POSITION. */
    private int positionAt(float x, float y) {
        RecyclerView recyclerView = findRecyclerView();
        if (recyclerView == null) {
            return RecyclerView.NO_POSITION;
        }
        View child = recyclerView.findChildViewUnder(x - recyclerView.getLeft(), y - recyclerView.getTop());
        return child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
    }

    private RecyclerView findRecyclerView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) getChildAt(i);
            }
        }
        return null;
    }
}
