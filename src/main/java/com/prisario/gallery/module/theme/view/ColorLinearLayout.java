package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import app.res2.ColorRes;

/**
 * Button row whose background is tinted with the accent colour while colour is enabled; with
 * colour off the background keeps its own colour (dark themes turn it off).
 */
public class ColorLinearLayout extends LinearLayout {

    public ColorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorEnabled(true);
    }

    public void setColorEnabled(boolean enabled) {
        ViewCompat.setBackgroundTintList(this, enabled
                ? ColorStateList.valueOf(getResources().getColor(ColorRes.colorAccent)) : null);
    }
}
