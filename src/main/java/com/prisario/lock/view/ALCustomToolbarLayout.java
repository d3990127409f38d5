/*
 * Toolbar layout whose theming can be pinned to a stored ColorTheme instead of the one passed in.
 * When a theme is stored, it applies that theme through the parent class and then tints the
 * toolbar's navigation and overflow icons to its icon color. The stored theme must be set before
 * onThemeChanged runs.
 */
package com.prisario.lock.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;

import app.theme.ColorTheme;

public class ALCustomToolbarLayout extends CustomToolbarLayout {
    public ALCustomToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ALCustomToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null means the theme given to onThemeChanged is used as is; non-null overrides it.
     */
    private ColorTheme colorTheme;

    @Override
    public void onThemeChanged(ColorTheme theme) {
        // With no override, the parent's theming alone applies and no icons are tinted here.
        if (colorTheme == null) {
            super.onThemeChanged(theme);
        } else {
            super.onThemeChanged(colorTheme);
            // Child index 1 is taken as the Toolbar; getChildAt returns null when there are fewer
            // than two children, and the null check skips tinting then.
            Toolbar toolbar = (Toolbar) getChildAt(1);
            int color = colorTheme.getIconColor();
            if (toolbar != null) {
                Drawable navIcon = toolbar.getNavigationIcon();
                if (navIcon != null) {
                    // SRC_IN keeps the icon's alpha shape but replaces its pixels with the theme's
                    // icon color; setting the icon again makes the toolbar show the filtered
                    // drawable.
                    navIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    toolbar.setNavigationIcon(navIcon);
                }

                Drawable overflowIcon = toolbar.getOverflowIcon();
                if (overflowIcon != null) {
                    overflowIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    toolbar.setOverflowIcon(overflowIcon);
                }
            }
        }
    }

    /**
     * Sets the title only; an icon id of 0 keeps the toolbar's navigation icon as it is.
     */
    public void setTitleRes(BaseActivity activity, int titleId) {
        setupToolbar(activity, activity.getString(titleId), 0, null);
    }

    /**
     * Takes effect on the next onThemeChanged call; it does not re-theme the view by itself.
     */
    public void setColorTheme(ColorTheme colorTheme) {
        this.colorTheme = colorTheme;
    }
}
