/*
 * Places exactly two children side by side, the first at the start edge and the second right after
 * it, both centred vertically. Measuring gives each child its natural size. When both do not fit,
 * it narrows only the first, so the second keeps its full width. The child-count check in
 * onFinishInflate gates both passes, and layout mirrors the row for right-to-left direction.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.util.ViewUtils;

public class FitHorizontalLayout extends ViewGroup {

    private boolean twoChildren;

    public FitHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With any other child count, measure gives the default size and layout does nothing.
        twoChildren = getChildCount() == 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (twoChildren) {
            View menuView = getChildAt(0);
            View titleView = getChildAt(1);
            // Positions are relative to this view, so only its width and height matter.
            int height = b - t;
            int width = r - l;
            if (ViewUtils.isLayoutRtl(this)) {
                // In RTL the first child hugs the right edge and the second sits to its left. For
                // example, width 300 with child widths 180 and 120 gives 120..300 and 0..120.
                menuView.layout(width - menuView.getMeasuredWidth(),
                        (height - menuView.getMeasuredHeight()) / 2,
                        width,
                        (menuView.getMeasuredHeight() + height) / 2);
                // Both children are centred vertically: top is (height - child height) / 2, e.g.
                // height 48, child height 24 gives 12..36.
                titleView.layout(width - menuView.getMeasuredWidth() - titleView.getMeasuredWidth(),
                        (height - titleView.getMeasuredHeight()) / 2,
                        width - menuView.getMeasuredWidth(),
                        (height + titleView.getMeasuredHeight()) / 2);
            } else {
                // Left to right, the same widths give the first child 0..180 and the second
                // 180..300.
                menuView.layout(0,
                        (height - menuView.getMeasuredHeight()) / 2,
                        menuView.getMeasuredWidth(),
                        (menuView.getMeasuredHeight() + height) / 2);
                titleView.layout(menuView.getMeasuredWidth(),
                        (height - titleView.getMeasuredHeight()) / 2,
                        menuView.getMeasuredWidth() + titleView.getMeasuredWidth(),
                        (height + titleView.getMeasuredHeight()) / 2);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (twoChildren) {
            // The width is taken from the spec as is, whatever its mode.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            View menuView = getChildAt(0);
            View titleView = getChildAt(1);
            // A spec of 0 is UNSPECIFIED with size 0, so each child reports its natural size.
            menuView.measure(0, 0);
            titleView.measure(0, 0);
            int menuWidth = menuView.getMeasuredWidth();
            int titleWidth = titleView.getMeasuredWidth();
            int height;
            // An exact height is used as given. Otherwise the taller child decides, e.g. heights
            // 40 and 24 give 40.
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = Math.max(menuView.getMeasuredHeight(), titleView.getMeasuredHeight());
            } else {
                height = MeasureSpec.getSize(heightMeasureSpec);
            }
            // Shrink the first child so that the second one keeps its full width
            if (menuWidth + titleWidth > width) {
                // For example width 300, titleWidth 120, menuWidth 250 leaves the first child 180
                // wide; if titleWidth exceeds width this width is zero.
                menuView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - titleWidth), MeasureSpec.EXACTLY), heightMeasureSpec);
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
