package com.prisario.gallery.module.video.play.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;

import com.prisario.gallery.activity.VideoPlayActivity;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.gallery.video.PipHelper;
import app.model.MainThreadDispatcher;
import app.video.overlay.BrightnessOverlay;
import app.video.overlay.SeekPanel;
import app.video.overlay.SpeedPanel;
import app.video.overlay.SubtitlePanel;
import app.video.overlay.VideoOverlay;
import app.video2.PlayerManager;
import locker.app.safe.applocker.R;
import playerevent.LockStateEvent;
import playerevent.PlaybackEvent;
import playerevent.VideoChangedEvent;

/**
 * Runs the overlays of the player screen: its two overlay views, the control bar that a tap on the
 * video shows (play and pause, the position, speed, subtitles, the floating window), the panels
 * laid over the video (speed, subtitles, the volume panel of the volume keys), the screen
 * brightness and the zoom mode display.
 */
public class VideoOverlayController implements SeekBar.OnSeekBarChangeListener {
    private final VideoPlayActivity activity;
    private final VideoOverlayView overlayView;
    private final SurfaceOverlayView surfaceOverlayView;
    private final View controls;
    private final View playButton;
    private final SeekBar positionBar;
    /**
     * Panels in the order they were made; each is made on first use.
     */
    private final List<VideoOverlay> overlays = new ArrayList<>();
    private SeekPanel volumePanel;
    private SpeedPanel speedPanel;
    private SubtitlePanel subtitlePanel;

    public VideoOverlayController(VideoPlayActivity activity, VideoOverlayView overlayView, SurfaceOverlayView surfaceOverlayView) {
        this.activity = activity;
        this.overlayView = overlayView;
        this.surfaceOverlayView = surfaceOverlayView;
        controls = activity.findViewById(R.id.control_layout);
        activity.findViewById(R.id.texture_container).setOnClickListener(v -> toggleControls());
        playButton = activity.findViewById(R.id.video_play_pause);
        playButton.setOnClickListener(v -> PlayerManager.getInstance().togglePlayback());
        positionBar = activity.findViewById(R.id.video_seek_bar);
        positionBar.setOnSeekBarChangeListener(this);
        activity.findViewById(R.id.video_speed_button).setOnClickListener(v -> showSpeedPanel());
        activity.findViewById(R.id.video_subtitle_button).setOnClickListener(v -> showSubtitlePanel());
        activity.findViewById(R.id.video_floating_button).setOnClickListener(v -> openFloatingWindow());
        onVideoChanged(new VideoChangedEvent());
        MainThreadDispatcher.getInstance().register(this);
    }

    public void toggleControls() {
        controls.setVisibility(controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void showSpeedPanel() {
        if (speedPanel == null) {
            speedPanel = addOverlay(new SpeedPanel(activity));
        }
        speedPanel.show();
    }

    public void showSubtitlePanel() {
        if (subtitlePanel == null) {
            subtitlePanel = addOverlay(new SubtitlePanel(activity));
        }
        subtitlePanel.show();
    }

    /**
     * The panel follows the player's events from now until the screen goes.
     */
    private <T extends VideoOverlay> T addOverlay(T overlay) {
        overlays.add(overlay);
        overlay.onResume();
        return overlay;
    }

    /**
     * The video goes on in a floating window over other apps, which needs the user's permission
     * first: the settings screen asks for it, and the screen starts the window once it is back
     * with the permission (request code 10119). The window takes the picture, so this screen
     * closes.
     */
    public void openFloatingWindow() {
        if (PipHelper.hasPermission(activity)) {
            PlayerManager.getInstance().startSubtitles();
        } else {
            PipHelper.setPermissionRequested(true);
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())), 10119);
        }
    }

    @Subscribe
    public void onPlayStateChanged(LockStateEvent event) {
        playButton.setSelected(event.isPlaying());
    }

    @Subscribe
    public void onProgress(PlaybackEvent event) {
        positionBar.setProgress(event.getPosition());
    }

    @Subscribe
    public void onVideoChanged(VideoChangedEvent event) {
        positionBar.setMax((int) PlayerManager.getInstance().getCurrentEntity().getDuration());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            PlayerManager.getInstance().seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void showOverlays() {
        overlayView.setVisibility(View.VISIBLE);
        surfaceOverlayView.setVisibility(View.VISIBLE);
    }

    public void hideOverlays() {
        MainThreadDispatcher.getInstance().unregister(this);
        for (VideoOverlay overlay : overlays) {
            overlay.hide();
            overlay.onPause();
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
