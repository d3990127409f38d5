package com.prisario.gallery.module.slide.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The slideshow layer of the full viewer: it holds the slideshow's pager (a MyViewPager with the
 * id view_pager) and, while it is shown, keeps touches from reaching the viewer underneath.
 */
public class SlideTouchLayout extends FrameLayout {

    public SlideTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
