/*
 * A LinearLayout that applies system-window insets with the top inset forced to zero, so it fits
 * left, right and bottom only. Both the legacy Rect callback and the WindowInsets callback drop
 * the top.
 */
package com.android.ijoysoftlib.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

public class FitsSystemWindowLinearLayout extends LinearLayout {

    public FitsSystemWindowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitsSystemWindowLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The top is zeroed in place before super applies the padding.
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Rebuilds the insets with a top of 0 and the other sides unchanged.
        insets = insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), 0,
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        return super.onApplyWindowInsets(insets);
    }
}
