/*
 * A FrameLayout that applies system-window insets with the top inset set to zero, so it fits left,
 * right and bottom but never pads the top. Both the Rect-based fitSystemWindows path and the
 * WindowInsets path zero the top.
 */
package com.android.ijoysoftlib.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FitsSystemWindowFrameLayout extends FrameLayout {

    public FitsSystemWindowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitsSystemWindowFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The Rect is changed in place before super reads it.
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Keeps the left, right and bottom system-window insets and replaces the top with 0.
        insets = insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), 0,
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        return super.onApplyWindowInsets(insets);
    }
}
