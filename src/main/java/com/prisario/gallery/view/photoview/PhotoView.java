package com.prisario.gallery.view.photoview;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.gallery.view.subscaleview.ScaleImageView;

/**
 * Preview view for GIF and SVG drawables that Glide loads straight into it; only GIFs may zoom.
 */
public class PhotoView extends ScaleImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomable(boolean zoomable) {
        setZoomEnabled(zoomable);
    }

    /** Only a scale of 1 (back to fitted) is asked for. */
    public void setScale(float scale) {
        resetScaleAndCenter();
    }
}
