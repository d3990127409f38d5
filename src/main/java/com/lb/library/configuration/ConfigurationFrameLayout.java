package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.FrameLayout;

import listener.ConfigurationChangeListener;

/**
 * A FrameLayout that passes its configuration changes on to one listener.
 */
public class ConfigurationFrameLayout extends FrameLayout {
    private ConfigurationChangeListener listener;

    public ConfigurationFrameLayout(Context context) {
        super(context);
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
