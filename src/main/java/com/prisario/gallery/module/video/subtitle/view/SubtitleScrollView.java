/*
 * Scrolls subtitle text, but stops intercepting a gesture once it turns horizontal and leaves that
 * gesture to the touched child. The flag set by a horizontal move holds until the next up or
 * cancel.
 */
package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import app.util.ScreenUtils;

public class SubtitleScrollView extends ScrollView {
    private final int slopThreshold = 50;
    private boolean intercepting;
    private float downY;
    private float downX;
    private int halfWidth;

    public SubtitleScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubtitleScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHalfWidth(context);
    }

    private void initHalfWidth(Context context) {
        halfWidth = ScreenUtils.getScreenWidth(context) / 2;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                intercepting = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the flag is set, the rest of the gesture is never intercepted, even if it
                // turns vertical.
                if (intercepting) {
                    return false;
                }

                float currentY = ev.getY();
                // Horizontal wins over vertical only past a 50 px slop: dx 60 with dy 20 stops
                // interception, while dx 40 never does.
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(currentY - downY);
                if (dx > slopThreshold && dx > dy) {
                    intercepting = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                intercepting = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
