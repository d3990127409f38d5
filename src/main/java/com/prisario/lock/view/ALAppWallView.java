/*
 * Hides the app-wall view at construction unless the shared gift configuration enables it, so
 * visibility never follows later config changes.
 */
package com.prisario.lock.view;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.gallery.view.AppWallView;

import app.gift.GiftManager;

public class ALAppWallView extends AppWallView {
    public ALAppWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GiftManager.getInstance().getConfig().isAppWallEnabled() ? VISIBLE : GONE);
    }
}
