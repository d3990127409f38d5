package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.res2.ColorRes;

/**
 * Check mark image: the drawable follows the selected state, and while colour is enabled it is
 * tinted with the accent colour. An optional background view is shown only while this view is
 * visible and selected.
 */
public class ColorImageView extends AppCompatImageView {

    private View backgroundView;
    private boolean colorEnabled = true;

    public ColorImageView(Context context) {
        this(context, null);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyColor();
    }

    public void setBackgroundView(View view) {
        backgroundView = view;
        updateBackgroundView();
    }

    public void setColorEnabled(boolean enabled) {
        colorEnabled = enabled;
        applyColor();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateBackgroundView();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateBackgroundView();
    }

    private void applyColor() {
        if (colorEnabled) {
            setColorFilter(getResources().getColor(ColorRes.colorAccent));
        } else {
            clearColorFilter();
        }
    }

    private void updateBackgroundView() {
        if (backgroundView != null) {
            backgroundView.setVisibility(getVisibility() == VISIBLE && isSelected() ? VISIBLE : GONE);
        }
    }
}
