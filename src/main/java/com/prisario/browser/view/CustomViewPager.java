/*
 * A ViewPager whose paging can be switched off with setCanScroll(false); paging is on by default.
 */
package com.prisario.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    private boolean canScroll = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean value) {
        canScroll = value;
    }

    /**
     * 是否拦截
     * 拦截:会走到自己的onTouchEvent方法里面来
     * 不拦截:事件传递给子View
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off, this returns false without calling super, so the pager never
        // begins a drag and events go to the children.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When scrolling is off, touches that reach the pager itself are not consumed.
        return canScroll && super.onTouchEvent(ev);
    }
}
