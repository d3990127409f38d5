package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.util.ViewUtils;

/**
 * Lays out two children side by side, first then second, mirrored in right-to-left layouts.
 */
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
            int aH = b - t;
            int aW = r - l;
            if (ViewUtils.isLayoutRtl(this)) {
                // In RTL the first child sits at the right edge and the second directly to its
                // left.
                menuView.layout(aW - menuView.getMeasuredWidth(),
                        (aH - menuView.getMeasuredHeight()) / 2,
                        aW,
                        (menuView.getMeasuredHeight() + aH) / 2);
                // Both children are centred vertically: top is (aH - height) / 2, e.g. aH 48,
                // height 24 gives 12..36.
                titleView.layout(aW - menuView.getMeasuredWidth() - titleView.getMeasuredWidth(),
                        (aH - titleView.getMeasuredHeight()) / 2,
                        aW - menuView.getMeasuredWidth(),
                        (aH + titleView.getMeasuredHeight()) / 2);
            } else {
                menuView.layout(0,
                        (aH - menuView.getMeasuredHeight()) / 2,
                        menuView.getMeasuredWidth(),
                        (menuView.getMeasuredHeight() + aH) / 2);
                titleView.layout(menuView.getMeasuredWidth(),
                        (aH - titleView.getMeasuredHeight()) / 2,
                        menuView.getMeasuredWidth() + titleView.getMeasuredWidth(),
                        (aH + titleView.getMeasuredHeight()) / 2);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (twoChildren) {
            // The width is taken from the spec regardless of mode.
            int aW = MeasureSpec.getSize(widthMeasureSpec);
            View menuView = getChildAt(0);
            View titleView = getChildAt(1);
            // Unspecified specs give each child its natural size before any shrinking.
            menuView.measure(0, 0);
            titleView.measure(0, 0);
            int mW = menuView.getMeasuredWidth();
            int tW = titleView.getMeasuredWidth();
            int h;
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                h = Math.max(menuView.getMeasuredHeight(), titleView.getMeasuredHeight());
            } else {
                h = MeasureSpec.getSize(heightMeasureSpec);
            }
            // Shrink the first child so that the second one keeps its full width
            if (mW + tW > aW) {
                // For example aW 300, tW 120, mW 250 leaves the first child 180 wide; if tW
                // exceeds aW this width is zero.
                menuView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, aW - tW), MeasureSpec.EXACTLY), heightMeasureSpec);
            }
            setMeasuredDimension(aW, h);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
