package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The app wall's tile: a layout holding the gift icon, name, description and badge views that
 * AppWallItemHolder fills.
 */
public class AppWallLayout extends FrameLayout {

    public AppWallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
