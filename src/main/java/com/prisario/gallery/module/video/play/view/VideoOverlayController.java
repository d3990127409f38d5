package com.prisario.gallery.module.video.play.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import com.prisario.gallery.activity.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

import app.video.overlay.BrightnessOverlay;
import app.video.overlay.SeekPanel;
import app.video.overlay.VideoOverlay;

/**
 * Runs the overlays of the player screen: its two overlay views, the panels laid over the video
 * (the volume panel of the volume keys), the screen brightness and the zoom mode display.
 */
public class VideoOverlayController {
    private final VideoPlayActivity activity;
    private final VideoOverlayView overlayView;
    private final SurfaceOverlayView surfaceOverlayView;
    /**
     * Panels in the order they were made; each is made on first use.
     */
    private final List<VideoOverlay> overlays = new ArrayList<>();
    private SeekPanel volumePanel;

    public VideoOverlayController(VideoPlayActivity activity, VideoOverlayView overlayView, SurfaceOverlayView surfaceOverlayView) {
        this.activity = activity;
        this.overlayView = overlayView;
        this.surfaceOverlayView = surfaceOverlayView;
    }

    public void showOverlays() {
        overlayView.setVisibility(View.VISIBLE);
        surfaceOverlayView.setVisibility(View.VISIBLE);
    }

    public void hideOverlays() {
        for (VideoOverlay overlay : overlays) {
            overlay.hide();
        }
        overlayView.setVisibility(View.GONE);
        surfaceOverlayView.setVisibility(View.GONE);
    }

    /**
     * Brightness is 0..1, or -1 to follow the system setting.
     */
    public void applyBrightness(Activity activity, float brightness) {
        BrightnessOverlay.setScreenBrightness(activity, brightness);
    }

    /**
     * One volume step up or down, shown in the volume panel.
     */
    public void adjustVolume(boolean up) {
        if (volumePanel == null) {
            volumePanel = new SeekPanel(activity);
            overlays.add(volumePanel);
        }
        volumePanel.seek(up);
    }

    public void applyConfiguration(Configuration newConfig) {
        for (VideoOverlay overlay : overlays) {
            overlay.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Hides the last made panel that is showing; false when none is.
     */
    public boolean dismissTopOverlay() {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).isShowing()) {
                overlays.get(i).hide();
                return true;
            }
        }
        return false;
    }

    public void setZoomMode(int mode, boolean animate) {
        surfaceOverlayView.showZoomMode(mode, animate);
    }
}
