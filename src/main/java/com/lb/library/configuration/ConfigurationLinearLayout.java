package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import listener.ConfigurationChangeListener;

/**
 * A LinearLayout that passes its configuration changes on to one listener.
 */
public class ConfigurationLinearLayout extends LinearLayout {
    private ConfigurationChangeListener listener;

    public ConfigurationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigurationLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
