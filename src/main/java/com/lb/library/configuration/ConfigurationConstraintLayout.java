package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import listener.ConfigurationChangeListener;

/**
 * A ConstraintLayout that passes its configuration changes on to one listener.
 */
public class ConfigurationConstraintLayout extends ConstraintLayout {
    private ConfigurationChangeListener listener;

    public ConfigurationConstraintLayout(Context context) {
        super(context);
    }

    public ConfigurationConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigurationConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnConfigurationChangeListener(ConfigurationChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onConfigurationChanged(newConfig);
        }
    }
}
