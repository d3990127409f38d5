/*
 * Vertical bar made of a status-bar spacer and a Toolbar, installed as the activity's support
 * action bar with its own title text view. setupToolbar fills in the title and navigation.
 * onThemeChanged recolours the background, title, navigation and overflow icons and popup theme
 * from the palette. The view listens to ThemeManager while attached and applies the current
 * palette on attach and after each setup. The spacer and colour switches are read only when those
 * methods run, so they must be set beforehand to take effect.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.base.BaseActivity;

import app.theme.ColorPalette;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.StyleRes;
import app.res2.ViewResourceIds;

import app.theme.ColorTheme;
import app.theme.ThemeManager;
import app.theme.Themeable;

import app.util.WindowBarUtils;

public class CustomToolbarLayout extends LinearLayout implements Themeable {

    private Space spaceView;
    private Toolbar toolbar;
    private TextView titleView;
    private ActionBar actionBar;
    private boolean spaceEnabled = true;
    private boolean colorEnabled = true;

    private static void navigateBack(BaseActivity activity, View v) {
        activity.onBackPressed();
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        View.inflate(getContext(), LayoutRes.TOOLBAR_LAYOUT, this);
    }

    public void setBackTitleRes(BaseActivity activity, int titleId) {
        setBackTitle(activity, activity.getString(titleId));
    }

    public void setBackTitle(BaseActivity activity, String title) {
        setupToolbar(activity, title, DrawableIds.BACK_ARROW, v -> navigateBack(activity, v));
    }


    public void setupToolbar(BaseActivity activity, String title, int iconId, View.OnClickListener listener) {
        if (spaceEnabled) {
            WindowBarUtils.adjustViewHeightToStatusBar(spaceView);
        }
        titleView.setText(title);
        // The toolbar's own title is blanked so the text appears only once, in titleView.
        toolbar.setTitle("");
        activity.setSupportActionBar(toolbar);
        actionBar = activity.getSupportActionBar();
        // An icon id of 0 leaves any existing navigation icon and listener as they are.
        if (iconId != 0) {
            toolbar.setNavigationIcon(iconId);
            toolbar.setNavigationOnClickListener(listener);
        }
        // Re-applied here so that a navigation icon set just above also gets tinted.
        onThemeChanged(ThemeManager.getInstance().getPalette());
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onThemeChanged(ColorTheme theme) {
        if (!colorEnabled) return;
        // The theme must be a ColorPalette, or the cast throws. The background is set even before
        // the toolbar has been found.
        setBackground(((ColorPalette) theme).getBackgroundDrawable());
        if (toolbar == null) return;
        int titleColor = theme.getTitleColor();
        toolbar.setTitleTextColor(titleColor);
        titleView.setTextColor(titleColor);
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            // Multiplies each icon pixel by titleColor, so a white icon takes on the title colour.
            // The add value of 1 only raises blue by one step.
            navigationIcon.setColorFilter(new LightingColorFilter(titleColor, 1));
            toolbar.setNavigationIcon(navigationIcon);
        }
        Drawable overflowDrawable = toolbar.getOverflowIcon();
        if (overflowDrawable != null) {
            overflowDrawable.setColorFilter(new LightingColorFilter(titleColor, 1));
            toolbar.setOverflowIcon(overflowDrawable);
        }
        if (theme.isDarkTheme()) {
            toolbar.setPopupTheme(StyleRes.POPUP_DARK);
        } else {
            toolbar.setPopupTheme(StyleRes.POPUP_LIGHT);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addListener(this);
        // Applies the current palette at once, since changes made while detached were not
        // received.
        onThemeChanged(ThemeManager.getInstance().getPalette());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must hold the Space first and the Toolbar second, as both are taken
        // by child index.
        spaceView = (Space) getChildAt(0);
        toolbar = (Toolbar) getChildAt(1);
        toolbar.setTitleTextAppearance(getContext(), StyleRes.TOOLBAR_TITLE_APPEARANCE);
        titleView = toolbar.findViewById(ViewResourceIds.TITLE_TEXT);
    }

    public void setColorEnable(boolean colorEnable) {
        this.colorEnabled = colorEnable;
    }

    public void setNavigationIcon(int iconId) {
        // An icon set here stays untinted until onThemeChanged runs again.
        toolbar.setNavigationIcon(iconId);
    }

    public void setSpaceEnable(boolean spaceEnable) {
        this.spaceEnabled = spaceEnable;
    }

    public void setSubTitle(String text) {
        // Before setupToolbar there is no action bar yet, so the subtitle goes straight to the
        // toolbar.
        if (actionBar != null) {
            actionBar.setSubtitle(text);
        } else {
            toolbar.setSubtitle(text);
        }
    }

    public void setTitle(String title) {
        if (titleView != null)
            titleView.setText(title);
    }
}
