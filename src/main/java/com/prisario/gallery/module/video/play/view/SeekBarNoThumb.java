package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar used as a level display in the player's panels: it has no thumb and ignores touches.
 */
public class SeekBarNoThumb extends SeekBar {

    public SeekBarNoThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThumb(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
