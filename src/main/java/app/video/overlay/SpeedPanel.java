/*
 * Shows a playback speed panel that stores the speed as an integer percentage, where 100 means
 * 1.0x. The seek bar runs 25 below that value, so bar value 0 is speed 25, or 0.25x. Dragging the
 * bar, the preset buttons and the ±5 buttons all send the speed to PlayerManager and update the
 * bar and the text. Three mark images fade out when the thumb sits near them. Side and bottom
 * margins follow the screen orientation and are recomputed on every configuration change.
 */
package app.video.overlay;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.subtitle.view.SeekBar2;

import app.res2.LayoutRes;
import app.res2.ViewResourceIds;

import app.util.DensityUtil;
import app.util.ScreenUtils;

import app.video2.DisplaySizeUtils;
import app.video2.PlayerManager;

public class SpeedPanel extends VideoOverlay implements View.OnClickListener, SeekBar2.OnSeekBarChangeListener {

    private LinearLayout container;
    private SeekBar2 seekBar;
    /**
     * Speed times 100, starting at 1.0x; createView overwrites it with the player's current speed.
     */
    private int progress = 100;
    private TextView tvValue;
    private ImageView ivP;
    private ImageView ivZ;
    private ImageView ivV;

    public SpeedPanel(VideoPlayActivity context) {
        super(context);
    }

    /**
     * In portrait, the bottom margin is the status bar height and each side margin is 10dp. In
     * landscape, the bottom margin is 8dp and each side margin is a sixth of the screen width; for
     * example, 1920 px gives 320 px on each side.
     */
    public void updateMargins(LinearLayout container) {
        boolean portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) container.getLayoutParams();
        params.bottomMargin = portrait ? DisplaySizeUtils.getStatusBarHeight(activity) : DensityUtil.dpToPx(activity, 8);
        params.leftMargin = portrait ? DensityUtil.dpToPx(activity, 10) : (ScreenUtils.getScreenWidth(activity) / 6);
        params.rightMargin = portrait ? DensityUtil.dpToPx(activity, 10) : (ScreenUtils.getScreenWidth(activity) / 6);
        container.setLayoutParams(params);
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
        // Only user drags change the speed and the label; other changes refresh just the marks
        // below, because setProgressValue already sets the speed and the text itself.
        if (fromUser) {
            this.progress = progress + 25;
            // Example: bar value 75 becomes 100, which is sent as 1.0f.
            PlayerManager.getInstance().setSpeed((float) (progress + 25) / 100);
            tvValue.setText(formatValue(this.progress));
        }
        // Each speed mark is hidden while the thumb is over it
        if (progress + 25 > 190 && progress + 25 < 215) {
            ivZ.setImageAlpha(0);
        } else {
            ivZ.setImageAlpha(0xff);
        }
        if (progress + 25 > 286 && progress + 25 < 310) {
            ivV.setImageAlpha(0);
        } else {
            ivV.setImageAlpha(0xff);
        }
        // The windows are strict and measured in speed percentage. Example: bar value 75 gives
        // 100, which falls inside 90–115 and hides ivP, while bar value 65 gives 90, which is on
        // the boundary and leaves it visible.
        if (progress + 25 > 90 && progress + 25 < 115) {
            ivP.setImageAlpha(0);
        } else {
            ivP.setImageAlpha(0xff);
        }
    }

    @Override
    protected View createView() {
        View view = activity.getLayoutInflater().inflate(LayoutRes.video_speed_panel, null);
        seekBar = view.findViewById(ViewResourceIds.speed_seek_bar);
        ivP = view.findViewById(ViewResourceIds.speed_mark_1x);
        ivZ = view.findViewById(ViewResourceIds.speed_mark_2x);
        ivV = view.findViewById(ViewResourceIds.speed_mark_3x);
        seekBar.setOnSeekBarChangeListener(this);
        // Read back from the player each time the view is built; the cast truncates, so 1.5f
        // becomes 150.
        progress = (int) (PlayerManager.getInstance().getSpeed() * 100);
        seekBar.setProgress(toSeekValue(progress));
        tvValue = view.findViewById(ViewResourceIds.speed_value);
        tvValue.setText(formatValue(this.progress));
        view.findViewById(ViewResourceIds.speed_025).setOnClickListener(this);
        view.findViewById(ViewResourceIds.speed_100).setOnClickListener(this);
        view.findViewById(ViewResourceIds.speed_200).setOnClickListener(this);
        view.findViewById(ViewResourceIds.speed_300).setOnClickListener(this);
        view.findViewById(ViewResourceIds.speed_400).setOnClickListener(this);
        view.findViewById(ViewResourceIds.speed_increase).setOnClickListener(this);
        view.findViewById(ViewResourceIds.speed_decrease).setOnClickListener(this);
        view.findViewById(ViewResourceIds.speed_reset).setOnClickListener(this);
        container = view.findViewById(ViewResourceIds.speed_container);
        view.findViewById(ViewResourceIds.speed_close).setOnClickListener(this);
        // Margins are set here once and again in onConfigurationChanged after rotation.
        updateMargins(container);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewResourceIds.speed_increase) {
            // Steps by 0.05x and stops at 4.0x; for example, 398 becomes 400, not 403. Decrease
            // stops at 25 (0.25x) in the same way.
            progress = Math.min(progress + 5, 400);
            setProgressValue(progress);
        } else if (id == ViewResourceIds.speed_decrease) {
            progress = Math.max(progress - 5, 25);
            setProgressValue(progress);
        } else if (id == ViewResourceIds.speed_025) {
            setProgressValue(25);
        } else if (id == ViewResourceIds.speed_100 || id == ViewResourceIds.speed_reset) {
            setProgressValue(100);
        } else if (id == ViewResourceIds.speed_200) {
            setProgressValue(200);
        } else if (id == ViewResourceIds.speed_300) {
            setProgressValue(300);
        } else if (id == ViewResourceIds.speed_400) {
            setProgressValue(400);
        } else if (id == ViewResourceIds.speed_close) {
            hide();
        }
    }

    @Override
    protected boolean consumesTouches() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // container is null until createView has run, so a configuration change before that is
        // ignored.
        if (container != null) {
            updateMargins(container);
        }
    }

    /**
     * Reverses the +25 offset used in onProgressChanged: 25 maps to bar 0 and 400 maps to bar 375.
     */
    public int toSeekValue(int progress) {
        return progress - 25;
    }

    public String formatValue(int progress) {
        // Float division with a leading space; for example, 125 becomes " 1.25".
        return " " + (float) progress / 100;
    }

    /**
     * Shared by all buttons; it does no clamping of its own, so callers pass values within
     * 25..400.
     */
    public void setProgressValue(int progressValue) {
        progress = progressValue;
        PlayerManager.getInstance().setSpeed((float) progress / 100);
        seekBar.setProgress(toSeekValue(progress));
        tvValue.setText(formatValue(progress));
    }
}
