/*
 * Shows a compact, undimmed panel with an icon, a seek bar and a percentage label that tracks the
 * window's screen brightness on a 0 to 1 scale. Each adjustBrightness call reads the bar's current
 * fraction, adds a step, clamps it, and writes the result to the bar, the window attributes and
 * PlayerPreferences. When the overlay is attached, the bar is seeded from the window brightness.
 * If the window still uses the system default (-1), the system brightness setting is used instead.
 * The static helpers perform the same reads and writes for any Activity.
 */
package app.video.overlay;

import app.gallery.DrawableUtils;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.play.view.SeekBarNoThumb;

import app.video2.PlayerPreferences;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;

import app.util.LogUtils;

import androidx.core.math.MathUtils;

public class BrightnessOverlay extends VideoOverlay {
    private ImageView brightnessIcon;
    private SeekBarNoThumb brightnessSeekBar;
    private TextView brightnessText;

    public BrightnessOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * Sets the window's screenBrightness and stores the same value in PlayerPreferences. If the
     * window or its attributes are null, nothing is written and nothing is stored.
     */
    public static void setScreenBrightness(Activity activity, float brightness) {
        Window window = activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.screenBrightness = brightness;
                window.setAttributes(params);
                PlayerPreferences.getInstance().setBrightness(brightness);
            }
        }
    }

    /**
     * A window value of -1 means the window follows the system, so the system setting (0 to 255,
     * defaulting to 1 when absent) is scaled into 0 to 1; for example, 204 gives 0.8. If that read
     * throws, the value stays -1 and the method returns 0.
     */
    public static float getScreenBrightness(Activity activity) {
        float brightness;
        Window window = activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            brightness = params != null ? params.screenBrightness : -1.0f;
        } else {
            brightness = -1.0f;
        }
        if (brightness == -1.0f) {
            try {
                int systemBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 1);
                brightness = systemBrightness / 255.0f;
            } catch (Exception exc) {
                if (LogUtils.debugEnabled) {
                    exc.printStackTrace();
                }
            }
        }
        return brightness == -1.0f ? 0.0f : brightness;
    }

    /**
     * Instance version of setScreenBrightness that targets this overlay's activity;
     * adjustBrightness calls it with the clamped fraction.
     */
    protected void applyWindowBrightness(float delta, float normalized) {
        Window window = this.activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.screenBrightness = normalized;
                window.setAttributes(params);
                PlayerPreferences.getInstance().setBrightness(normalized);
            }
        }
    }

    public void setBrightness(Activity activity, float brightness) {
        // Resolves -1 to the brightness currently in effect, so the window receives an explicit
        // value instead of staying on the system default.
        float value = brightness == -1.0f ? getScreenBrightness(activity) : brightness;
        setScreenBrightness(activity, value);
    }

    public void adjustBrightness(float delta) {
        // show() must run first, because on the first call it creates the view that assigns the
        // seek bar, text and icon fields used below.
        show();
        float normalized = (float) this.brightnessSeekBar.getProgress() / this.brightnessSeekBar.getMax();
        // With max 100, progress 40 and a step of 0.15, the fraction becomes 0.55 and the bar is
        // set to 55; a step of -0.6 would clamp to 0.
        float clamped = MathUtils.clamp(normalized + delta, 0.0f, 1.0f);
        this.brightnessSeekBar.setProgress((int) (this.brightnessSeekBar.getMax() * clamped));
        // The cast truncates, so any fraction below 0.01 gives 0 and selects the dedicated zero
        // label instead of "0%".
        int percent = (int) (clamped * 100.0f);
        String text;
        if (percent == 0) {
            text = this.activity.getString(ResIds.brightnessLabel) + ":" + this.activity.getString(ResIds.brightnessZeroLabel);
        } else {
            text = this.activity.getString(ResIds.brightnessLabel) + ":" + percent + "%";
        }
        applyWindowBrightness(delta, clamped);
        this.brightnessText.setText(text);
        int contentId = iconForBrightness(clamped);
        if (contentId != 0) {
            this.brightnessIcon.setImageResource(contentId);
        } else {
            this.brightnessIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void addToActivity() {
        super.addToActivity();
        // The bar is re-seeded on every attach so it reflects any brightness change made while the
        // overlay was detached.
        this.brightnessSeekBar.setProgress((int) (currentBrightness() * this.brightnessSeekBar.getMax()));
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        View view = this.activity.getLayoutInflater().inflate(LayoutRes.brightnessOverlay, null);
        this.brightnessIcon = view.findViewById(ViewResourceIds.brightnessIcon);
        this.brightnessText = view.findViewById(ViewResourceIds.brightnessText);
        this.brightnessSeekBar = view.findViewById(ViewResourceIds.brightnessSeekBar);
        this.brightnessSeekBar.setProgressDrawable(DrawableUtils.createSelectedProgressDrawable(this.activity));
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

    @Override
    protected boolean dimsBackground() {
        return false;
    }

    protected int iconForBrightness(float brightness) {
        // Fractions below 0.5 use the low-brightness icon; 0.5 and above use the high one.
        return brightness < 0.5f ? DrawableIds.brightnessLow : DrawableIds.brightnessHigh;
    }

    /**
     * Works on a 0 to 255 scale: a window value of 0.4 becomes 102 and returns as 0.4. With no
     * window the value is -1, which returns 0.
     */
    protected float currentBrightness() {
        float brightness;
        Window window = this.activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            brightness = params != null ? params.screenBrightness * 255.0f : -1.0f;
        } else {
            brightness = -1.0f;
        }
        // a window brightness of -1 (system default) scales to -255
        if (brightness == -255.0f) {
            try {
                // The system setting is already on the 0 to 255 scale, so it is used as is before
                // the final division.
                brightness = Settings.System.getInt(this.activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 1);
            } catch (Exception exc) {
                if (LogUtils.debugEnabled) {
                    exc.printStackTrace();
                }
            }
        }
        if (brightness == -1.0f) {
            return 0.0f;
        }
        return brightness / 255.0f;
    }
}
