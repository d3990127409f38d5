package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import locker.app.safe.applocker.R;

/**
 * The layer right over the video picture, under the subtitles. It names the zoom mode in the middle
 * of the picture when the mode is changed on purpose.
 */
public class SurfaceOverlayView extends FrameLayout {
    private final TextView zoomLabel;

    public SurfaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomLabel = new TextView(context);
        zoomLabel.setTextColor(Color.WHITE);
        zoomLabel.setTextSize(18);
        zoomLabel.setVisibility(GONE);
        addView(zoomLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Without animate the mode changes silently (a new video, a rotation). Modes are those of
     * VideoLayoutUtils.computeVideoSize; an unknown mode is named as the video's own ratio.
     */
    public void showZoomMode(int mode, boolean animate) {
        if (!animate) {
            return;
        }
        String[] names = getResources().getStringArray(R.array.video_zoom_modes);
        zoomLabel.setText(names[mode >= 0 && mode < names.length ? mode : 0]);
        zoomLabel.animate().cancel();
        zoomLabel.setAlpha(1f);
        zoomLabel.setVisibility(VISIBLE);
        zoomLabel.animate().alpha(0f).setStartDelay(800).setDuration(400)
                .withEndAction(() -> zoomLabel.setVisibility(GONE));
    }
}
