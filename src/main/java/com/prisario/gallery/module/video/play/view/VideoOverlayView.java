package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The player screen's layer over the subtitles. It takes no touches, so the subtitle can still be
 * dragged; VideoOverlayController shows and hides it with the other overlays.
 */
public class VideoOverlayView extends FrameLayout {

    public VideoOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
