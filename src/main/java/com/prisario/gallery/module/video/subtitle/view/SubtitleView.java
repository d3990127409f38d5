/*
 * Shows the subtitle cue for the player's current time, with an optional outline drawn by a second
 * TextView whose paint strokes the glyphs. The outline view mirrors the main view's text, size,
 * gravity, layout params, measure and layout, and is drawn beneath the main text when a stroke
 * width is set. resetSubtitle sets the video, and bindSubtitle attaches a track for that same
 * video. setCurrentTime runs the cue lookup, and while playing each lookup schedules the next tick
 * from the player's position until playback pauses or the track reports no later change.
 */
package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.entity.ImageEntity;

import app.video2.PlayerManager;
import app.video2.PlayerPreferences;

import app.ranges.RangeIndex;
import app.ranges.RangeNode;

import app.util.StringUtils;

public class SubtitleView extends TextView {
    public TextView shadowView;
    /**
     * Paint of shadowView, so the stroke width set here draws that view's glyphs as outlines.
     */
    private Paint strokePaint;
    private RangeIndex subtitleTrack;
    private long currentTime;
    private ImageEntity video;
    private boolean playing;
    /**
     * True while a cue is shown; the background is applied when this turns true and cleared when
     * it turns false.
     */
    private boolean hasSubtitle;
    private int strokeWidth = 0;
    private int backgroundColor = 0;
    private float backgroundAlpha = 0.0f;

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * Clamps alpha to 0..1 and replaces the color's alpha byte: 0xFF112233 with 0.5 gives (int)
     * 127.5 = 0x7F, so 0x7F112233.
     */
    public static int applyAlpha(int color, float alpha) {
        if (alpha < 0) {
            alpha = 0;
        }

        if (alpha > 1) {
            alpha = 1;
        }

        return color & 0x00FFFFFF | ((int) (alpha * 255)) << 24;
    }

    private void initViews(Context context, AttributeSet attrs) {
        shadowView = new TextView(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        strokePaint = shadowView.getPaint();
        strokePaint.setStyle(Paint.Style.STROKE);
        shadowView.setGravity(getGravity());
    }

    private final void checkTextChanged(String oldText, String newText) {
        if (!StringUtils.isEmpty(newText)) {
            TextUtils.equals(newText, oldText);
        }
    }

    public ImageEntity getVideo() {
        return video;
    }

    public void clearBackground() {
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(Color.TRANSPARENT);
        colorDrawable.setAlpha(0);
        setBackground(colorDrawable);
    }

    /**
     * Switches to a new video and clears the track, the text and any pending tick; bindSubtitle
     * then accepts only a track for this video.
     */
    public void resetSubtitle(ImageEntity video) {
        this.video = video;
        subtitleTrack = null;
        setText("");
        shadowView.setText("");
        removeCallbacks(updateTask);
    }

    public void bindSubtitle(ImageEntity video, RangeIndex subtitle) {
        if (video == null) {
            return;
        }
        // A track whose video differs in tag or data path from the current one is dropped, so a
        // late result cannot show on another video.
        if (this.video != null && StringUtils.isEqual(this.video.getTag(), video.getTag())
                && StringUtils.isEqual(this.video.getDataPath(), video.getDataPath())) {
            this.video = video;
            subtitleTrack = subtitle;
            if (subtitle == null || !PlayerPreferences.getInstance().isSubtitleEnabled()) {
                setText("");
                shadowView.setText("");
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                // Syncs to the player's position right away instead of waiting for a tick.
                setCurrentTime(PlayerManager.getInstance().getPosition());
            }
        }
    }

    public void setShadowEnabled(boolean enabled, int shadowSize) {
        int shadowColor = enabled ? 0x80000000 : 0;
        setShadowLayer(2, 5, 0, shadowColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first so that the fill text is painted over it.
        if (strokeWidth != 0) {
            shadowView.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        shadowView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence shadowText = shadowView.getText();
        CharSequence mainText = getText();
        // Keeps the outline's text equal to the main text before both measure with the same specs,
        // so the outline wraps the same way.
        if (shadowText == null || !shadowText.equals(mainText)) {
            shadowView.setText(mainText);
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        shadowView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTextColorWithAlpha(int color, float alpha) {
        setTextColor(applyAlpha(color, alpha));
        // The outline keeps its own color and only takes the new alpha.
        shadowView.setTextColor(applyAlpha(shadowView.getCurrentTextColor(), alpha));
    }

    public void setBackgroundStyle(int color, float alpha) {
        backgroundColor = color;
        backgroundAlpha = alpha;
        // With no cue shown, the style is only stored; showCue applies it when the next cue
        // appears.
        if (hasSubtitle) {
            applyBackground();
        }
    }

    public void setStrokeStyle(int color, int strokeWidth) {
        this.strokeWidth = strokeWidth;
        shadowView.setTextColor(color);
        strokePaint.setStrokeWidth(strokeWidth);
        postInvalidate();
    }

    public void applyBackground() {
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(backgroundColor);
        // Alpha 0..1 becomes 0..255, so 0.5 gives 127.
        colorDrawable.setAlpha((int) (backgroundAlpha * 255));
        setBackground(colorDrawable);
    }

    /**
     * Values other than 0, 1 and 2 return without changing the gravity.
     */
    public void setAlignment(int alignment) {
        int gravity;
        switch (alignment) {
            case 0:
                gravity = Gravity.START;
                setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
                break;
            case 1:
                gravity = Gravity.CENTER;
                setTextAlignment(TEXT_ALIGNMENT_CENTER);
                break;
            case 2:
                gravity = Gravity.END;
                setTextAlignment(TEXT_ALIGNMENT_VIEW_END);
                break;
            default:
                return;
        }

        setGravity(gravity);
        shadowView.setGravity(gravity);
    }

    public void setCurrentTime(long time) {
        currentTime = time;
        // Removing the pending tick first keeps at most one tick queued, since showCue may post a
        // new one.
        removeCallbacks(updateTask);
        showCue.run();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        shadowView.setLayoutParams(params);
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        // Pausing drops the pending tick; resuming does not restart it, so a later setCurrentTime
        // call is needed.
        if (!playing) {
            removeCallbacks(updateTask);
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        shadowView.setTextSize(unit, size);
    }

    public interface OnTextChangeListener {
    }

    /**
     * A tick of a playing video: the cue follows the player's own position.
     */
    private final Runnable updateTask = () -> setCurrentTime(PlayerManager.getInstance().getPosition());

    private final Runnable showCue = new Runnable() {
        @Override
        public void run() {
            if (subtitleTrack == null) {
                return;
            }

            // The lookup time is shifted by the video's getSortIndex(): a position of 10000 with
            // 500 looks up 10500.
            long time = currentTime + (video != null ? video.getSortIndex() : 0);

            RangeNode subtitle = subtitleTrack.findNode(time);
            boolean hasSubtitle;

            if (subtitle != null) {
                CharSequence currentText = getText();
                setText(subtitle.getText());
                checkTextChanged(currentText != null ? currentText.toString() : "", subtitle.getText());
                shadowView.setText(subtitle.getText());
                hasSubtitle = true;
                // The background changes only on the switch between no cue and a cue, not on every
                // tick.
                if (!SubtitleView.this.hasSubtitle) {
                    applyBackground();
                }
            } else {
                setText("");
                shadowView.setText("");
                hasSubtitle = false;
                if (SubtitleView.this.hasSubtitle) {
                    clearBackground();
                }
            }
            SubtitleView.this.hasSubtitle = hasSubtitle;

            // A paused view shows the cue for the given time but schedules no follow-up.
            if (!playing) {
                return;
            }

            // A result of -1 from the track ends the tick loop until setCurrentTime is called
            // again.
            long nextFrameInterval = subtitleTrack.availableFrom(time);
            if (nextFrameInterval == -1) {
                return;
            }

            // At a cue's end the distance is 0, so the next tick comes a millisecond later.
            postDelayed(updateTask, Math.max(1, nextFrameInterval));
        }
    };
}
