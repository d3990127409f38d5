/*
 * A LinearLayout that filters system window insets through a TranslucentBarConfig, so that only
 * the allowed bar sides turn into padding. The status bar inset is dropped by default, and
 * navigation bar sides can be turned off one by one or all together. The filtering runs in both
 * computeSystemWindowInsets and fitSystemWindows, and onApplyWindowInsets forwards the raw insets
 * to the config's listeners.
 */
package com.lb.library.translucent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import com.lb.library.configuration.ConfigurationLinearLayout;

import util.Styleable;
import app.util.ViewUtils;

public class TranslucentBarLinearLayout extends ConfigurationLinearLayout {

    private final TranslucentBarConfig barConfig = new TranslucentBarConfig();

    public TranslucentBarLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslucentBarLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without attributes, the config defaults apply: no status bar padding, and navigation bar
        // padding on every side.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.TranslucentBarLinearLayout, defStyle, 0);
            barConfig.statusBarPadding = ta.getBoolean(Styleable.TranslucentBarLinearLayout_allowStatusBarPadding, barConfig.statusBarPadding);
            barConfig.navigationBarPadding = ta.getBoolean(Styleable.TranslucentBarLinearLayout_allowNavigationBarPadding, barConfig.navigationBarPadding);
            barConfig.navigationBarPaddingLeft = ta.getBoolean(Styleable.TranslucentBarLinearLayout_allowNavigationBarPaddingLeft, barConfig.navigationBarPaddingLeft);
            barConfig.navigationBarPaddingRight = ta.getBoolean(Styleable.TranslucentBarLinearLayout_allowNavigationBarPaddingRight, barConfig.navigationBarPaddingRight);
            barConfig.navigationBarPaddingBottom = ta.getBoolean(Styleable.TranslucentBarLinearLayout_allowNavigationBarPaddingBottom, barConfig.navigationBarPaddingBottom);
            // The attribute values are copied into the config before recycling, so the TypedArray
            // is not needed afterwards.
            ta.recycle();
        }
    }

    @Override
    public WindowInsets computeSystemWindowInsets(WindowInsets in, Rect outLocalInsets) {
        // The framework writes the local padding insets into outLocalInsets inside super.
        // applyPadding then zeros the sides the flags disallow, and the view pads with what is
        // left.
        WindowInsets out = super.computeSystemWindowInsets(in, outLocalInsets);
        barConfig.applyPadding(outLocalInsets, ViewUtils.isLayoutRtl(this));
        return out;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Legacy path, where the rectangle becomes padding inside super, so the filter has to come
        // first.
        barConfig.applyPadding(insets, ViewUtils.isLayoutRtl(this));
        return super.fitSystemWindows(insets);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Each listener gets its own copy of the incoming insets before super processes them.
        barConfig.dispatchInsets(insets);
        return super.onApplyWindowInsets(insets);
    }

    @Override
    public void setOnApplyWindowInsetsListener(View.OnApplyWindowInsetsListener listener) {
        // ignore
    }

    /**
     * Turning this off zeroes the left, right and bottom insets from the next insets pass,
     * whatever the per-side flags say.
     */
    public void setAllowNavigationBarPadding(boolean allow) {
        barConfig.navigationBarPadding = allow;
    }

    public void setAllowNavigationBarPaddingBottom(boolean allow) {
        barConfig.navigationBarPaddingBottom = allow;
    }

    /**
     * In RTL layouts this flag controls the right edge instead, because applyPadding treats it as
     * the start side.
     */
    public void setAllowNavigationBarPaddingLeft(boolean allow) {
        barConfig.navigationBarPaddingLeft = allow;
    }

    public void setAllowNavigationBarPaddingRight(boolean allow) {
        barConfig.navigationBarPaddingRight = allow;
    }

    public void setAllowStatusBarPadding(boolean allow) {
        barConfig.statusBarPadding = allow;
    }
}
