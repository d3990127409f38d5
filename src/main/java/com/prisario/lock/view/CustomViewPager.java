/*
 * ViewPager whose swiping can be switched off at runtime, and which treats any exception thrown by
 * the base touch handling as an unhandled event rather than letting it propagate.
 */
package com.prisario.lock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    private boolean scrollEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // With scrolling off, the pager neither intercepts nor consumes touches, so its
            // children still receive them.
            if (!this.scrollEnabled) {
                return false;
            }
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (!this.scrollEnabled) {
                return false;
            }
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnabled = scrollEnable;
    }
}
