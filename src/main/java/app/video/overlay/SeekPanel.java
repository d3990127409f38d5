/*
 * Shows a volume overlay and moves the level held by VolumeController one step per call to seek.
 * Each call reads the current level, adds or subtracts a step worth one fifteenth of the maximum,
 * and writes the result back. It then clamps the level for display and shows it on a 0–15 scale in
 * the label, bar and icon. A ProgressEvent carrying the clamped level goes out through
 * MainThreadDispatcher. Every call cancels any pending auto-hide and schedules a new one, so the
 * panel stays up while calls keep coming and closes 700 ms after the last one.
 */
package app.video.overlay;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.play.view.SeekBarNoThumb;

import app.gallery.DrawableUtils;

import app.model.MainThreadDispatcher;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;

import app.video2.VolumeController;

import androidx.core.math.MathUtils;

import playerevent.ProgressEvent;

public class SeekPanel extends VideoOverlay {

    /**
     * Maximum level from VolumeController, fetched on the first seek and kept after that; it stays
     * 0 until then, which is why the percentage is guarded against division by zero.
     */
    private int totalSteps;
    private ImageView icon;
    private TextView label;
    private SeekBarNoThumb progressBar;
    /**
     * A single shared instance, so removeCallbacks in seek can cancel exactly the hide that
     * showProgress posted.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            SeekPanel.this.hide();
        }
    };

    public SeekPanel(VideoPlayActivity context) {
        super(context);
    }

    @Override
    protected void addToActivity() {
        super.addToActivity();
        // The bar uses the same fixed 0–15 scale that seek converts levels into.
        progressBar.setMax(15);
        progressBar.setProgress(VolumeController.getInstance().getVolume());
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        View view = activity.getLayoutInflater().inflate(LayoutRes.video_volume_panel, null);
        icon = view.findViewById(ViewResourceIds.volume_icon);
        label = view.findViewById(ViewResourceIds.volume_text);
        progressBar = view.findViewById(ViewResourceIds.volume_progress);
        progressBar.setProgressDrawable(DrawableUtils.createSelectedProgressDrawable(activity));
        view.setBackgroundColor(Color.RED);
        return view;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected int getViewHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getViewWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void seek(boolean right) {
        show();
        // Cancels the previous delayed hide; showProgress posts a new one, so only the last seek
        // in a burst closes the panel.
        progressBar.removeCallbacks(hideRunnable);
        int volumeStep = VolumeController.getInstance().getVolume();
        if (totalSteps == 0) {
            totalSteps = VolumeController.getInstance().getMaxVolume();
        }
        // Example: a maximum of 30 gives a step of 2, while a maximum of 10 gives 10 / 15 = 0,
        // which is raised to 1 so every press moves the level.
        int step = Math.max(1, totalSteps / 15);
        if (right) {
            volumeStep += step;
        } else {
            volumeStep -= step;
        }
        VolumeController.getInstance().setVolume(volumeStep);
        // Keeps the displayed level in 0..totalSteps even when the step pushes past either end.
        int clampedVolume = MathUtils.clamp(volumeStep, 0, totalSteps);
        // Example: maximum 30 and clamped level 20 give 20 * 15 / 30 = 10 on the 0–15 bar.
        int volumePercent = totalSteps == 0 ? 0 : clampedVolume * 15 / totalSteps;
        showProgress(volumePercent);
        // The event carries the clamped level on the controller's own scale, not the 0–15 display
        // value.
        MainThreadDispatcher.getInstance().dispatch(ProgressEvent.create(clampedVolume));
    }

    public void showProgress(int progress) {
        String valueStr = activity.getString(ResIds.volume) + ":" + progress;
        label.setText(valueStr);
        progressBar.setProgress(progress);
        icon.setImageResource(progress > 0 ? DrawableIds.ic_volume_on : DrawableIds.ic_volume_off);
        // Auto-hides 700 ms after the most recent update.
        progressBar.postDelayed(hideRunnable, 700);
    }
}
