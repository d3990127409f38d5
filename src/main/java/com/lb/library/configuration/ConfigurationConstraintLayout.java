package com.lb.library.configuration;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The ConstraintLayout of the configuration views, the base of TranslucentBarConstraintLayout.
 */
public class ConfigurationConstraintLayout extends ConstraintLayout {
    public ConfigurationConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
