/*
 * Draws and drives a custom seek bar that can run horizontally or vertically. layoutThumbs turns
 * the current progress into bounds for the track, the filled part, the thumb and a larger pressed
 * thumb. onDraw paints those bounds in layers, with optional tick lines and a value label. Every
 * progress change, whether from code, animation or touch, is clamped to 0..max, re-runs
 * layoutThumbs, invalidates and then informs the listener. Touch handling jumps to a tapped spot,
 * then moves relative to the finger scaled by speedFactor, and in speed mode snaps near fixed
 * marks on press and release.
 */
package com.prisario.gallery.module.video.subtitle.view;

import androidx.core.graphics.drawable.DrawableCompat;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import app.res2.ColorRes;
import app.res2.StyleAttrs;

import app.util.ColorStateUtils;
import app.util.ColorUtils;
import app.util.DensityUtil;

import app.theme.ThemeManager;

public class SeekBar2 extends View {
    /**
     * When true, a press snaps the progress with the wide windows of snapToTick and a release with
     * the narrow windows of snapToTickNarrow.
     */
    private boolean speedSeekBar;
    /**
     * With fixedAspect the thumb takes half of the padded cross size; otherwise that size is
     * divided by aspectRatio, so a ratio of 1 makes the thumb fill it.
     */
    private final boolean fixedAspect;
    private final float aspectRatio;
    private boolean vertical = false;
    private Drawable thumb, thumbBackground, progressDrawable, thumbPressed;
    private boolean showTicks = false;
    /**
     * Upper bound of progress; setMax turns values below 1 into 1000.
     */
    private int max = 1000;
    private ObjectAnimator progressAnimator;
    private int progress = 0;
    private OnSeekBarChangeListener listener;
    /**
     * Rebuilt by layoutThumbs on each size or progress change and read by the drawing and touch
     * code, so they only hold meaningful bounds once the view has a non-zero size.
     */
    private final Rect trackRect = new Rect(), progressRect = new Rect(), thumbRect = new Rect(),
            thumbPressedRect = new Rect();
    private boolean pressed;
    /**
     * Position of the press or of the last move that changed the progress; move deltas are
     * measured from it.
     */
    private final PointF touchDownPoint = new PointF();
    /**
     * Scales drag distance into progress; see dragBy for the formula and updateAnimationScale for
     * the values it takes.
     */
    private float speedFactor = 0.02F;
    /**
     * When false, a press only starts tracking if it lands within 40 px of the thumb.
     */
    private boolean clickDirectly = true;
    private boolean drawThumb = true;
    /**
     * Zero means layoutThumbs derives it as a quarter of the view height on its first layout, and
     * that value is then kept for later layouts.
     */
    private int trackThickness = 0;

    /**
     * Reads drawables and options from the SeekBar2 attributes. Whatever progress drawable those
     * attributes gave is then replaced by one built from the theme colour, and the thumb overlay
     * is tinted with the same colour.
     */
    public SeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = getResources().obtainAttributes(attrs, StyleAttrs.SeekBar2);
        thumb = array.getDrawable(StyleAttrs.SeekBar2_thumb);
        thumbBackground = array.getDrawable(StyleAttrs.SeekBar2_thumbBackground);
        progressDrawable = array.getDrawable(StyleAttrs.SeekBar2_progressDrawable);
        thumbPressed = array.getDrawable(StyleAttrs.SeekBar2_thumbPressed);
        progress = array.getInt(StyleAttrs.SeekBar2_progress, progress);
        trackThickness = array.getDimensionPixelOffset(StyleAttrs.SeekBar2_trackThickness, trackThickness);
        max = array.getInt(StyleAttrs.SeekBar2_max, max);
        vertical = array.getBoolean(StyleAttrs.SeekBar2_vertical, vertical);
        showTicks = array.getBoolean(StyleAttrs.SeekBar2_showTicks, showTicks);
        fixedAspect = array.getBoolean(StyleAttrs.SeekBar2_fixedAspect, false);
        aspectRatio = array.getFloat(StyleAttrs.SeekBar2_aspectRatio, 1f);
        array.recycle();
        // Pushes the current enabled state into the thumb background drawable through the
        // setEnabled override.
        setEnabled(isEnabled());
        // Starts with the not-playing factor of 1, so a drag moves the progress in step with the
        // finger along the track.
        updateAnimationScale(false, 100L);
        int themeColor = ThemeManager.getInstance().getPalette().getThemeColor();
        setProgressDrawable(ColorUtils.createProgressDrawable(0x4DFFFFFF, themeColor, DensityUtil.dp2px(getContext(), 4)));
        setThumbOverlayColor(ColorStateList.valueOf(themeColor));
    }

    /**
     * Converts a finger delta into a progress step of distance * speedFactor * max / track length,
     * truncated toward zero. With a 400 px track, max 1000 and speedFactor 1, a 10 px move gives a
     * step of 25. Returns false when the step truncates to 0.
     */
    private boolean dragBy(float distanceX, float distanceY) {
        int offset = 0;
        if (!vertical) {
            offset = (int) (distanceX * speedFactor * max / trackRect.width());
        } else {
            // Moving up gives a negative y delta, which is negated so that an upward drag raises
            // progress, matching the bottom-to-top layout.
            offset = -(int) (distanceY * speedFactor * max / trackRect.height());
        }
        if (offset != 0) {
            setProgressValue(progress + offset, true);
            return true;
        }
        return false;
    }

    /**
     * Tests the touch against the thumb bounds widened by 40 px on every side.
     */
    private boolean isInThumbArea(float currentX, float currentY) {
        Rect rect = thumbRect;
        return currentX >= rect.left - 40 && currentX <= rect.right + 40
                && currentY >= rect.top - 40 && currentY <= rect.bottom + 40;
    }

    /**
     * Jumps progress to the touched spot unless the touch is on the thumb, so pressing the thumb
     * keeps its value and later moves act relative to it. Horizontally the thumb counts with 8 px
     * of slack on each side; vertically only its own bounds count.
     */
    private void updateProgressFromTouch(float currentX, float currentY) {
        if (!vertical) {
            if (currentX < thumbRect.left - 8 || currentX > thumbRect.right + 8) {
                // Maps x linearly over the track: with a track starting at 15, 400 px wide, and
                // max 1000, x = 215 gives 500. Touches beyond either end give values below 0 or
                // above max, which setProgressValue clamps.
                setProgressValue((int) (((currentX - trackRect.left) / trackRect.width()) * max),
                        true);
                return;
            }
        }
        if (vertical) {
            if (currentY < thumbRect.top || currentY > thumbRect.bottom) {
                // The vertical mapping runs from the track's bottom (0) to its top (max), as in
                // layoutThumbs; values past either end are clamped by setProgressValue.
                setProgressValue((int) ((trackRect.bottom - currentY)
                        / trackRect.height() * max), true);
            }
        }
    }

    /**
     * Created lazily on the first draw that needs them.
     */
    private Paint tickPaint;
    private Paint textPaint;
    /**
     * Value range shown by the label; getText returns null unless startValue is below endValue.
     */
    private int startValue, endValue;

    private void drawTicks(Canvas canvas) {
        if (!showTicks) {
            return;
        }
        if (tickPaint == null) {
            tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tickPaint.setStyle(Paint.Style.STROKE);
            tickPaint.setStrokeWidth(1);
            tickPaint.setColor(0xFF434347);
        }

        float bigStartX = getPaddingLeft();
        float bigStopX = getWidth() - getPaddingRight();
        float smallStartX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - 0) / 4f;
        float smallStopX = smallStartX + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float startPointY = thumbRect.height() / 2f + trackRect.top;
        float deltaY = (trackRect.height() - startPointY * 2) / 30f;

        // every fifth tick is drawn full width
        for (int i = 0; i < 31; i++) {
            if (i % 5 == 0) {
                canvas.drawLine(bigStartX, startPointY, bigStopX, startPointY, tickPaint);
            } else {
                canvas.drawLine(smallStartX, startPointY, smallStopX, startPointY, tickPaint);
            }
            startPointY += deltaY;
        }
    }

    /**
     * With a LayerDrawable, the background layer and the progress layer are both sized to the
     * track, using the standard background and progress ids. When there is no progress layer, only
     * the background is drawn.
     */
    private void drawProgress(Canvas canvas) {
        if (progressDrawable == null) {
            return;
        }

        Drawable progressLayer;
        if (progressDrawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;
            Drawable background = layerDrawable.findDrawableByLayerId(android.R.id.background);
            if (background != null) {
                background.setBounds(trackRect);
                background.draw(canvas);
            }
            progressLayer = layerDrawable.findDrawableByLayerId(android.R.id.progress);
            if (progressLayer == null) {
                return;
            }
            if (!isEnabled()) {
                progressLayer.setState(ColorStateUtils.STATE_DISABLED);
            } else {
                progressLayer.setState(ColorStateUtils.STATE_ENABLED);
            }
            if (progressLayer instanceof ClipDrawable) {
                progressLayer.setBounds(trackRect);
                // ClipDrawable levels run 0..10000, and the fraction is shortened by half the
                // thumb size relative to the track length. With progress 500, max 1000, a 400 px
                // track and a 40 px thumb, the level is 5000 * 380 / 400 = 4750.
                float level = progress * 10000f / max * (!vertical ?
                        (trackRect.width() - thumbRect.width() / 2)
                        : (trackRect.height() - thumbRect.height() / 2));
                progressLayer.setLevel((int) (level / (!vertical ? trackRect.width() : trackRect.height())));
            } else {
                // Any other progress layer, or a plain drawable, is stretched over progressRect,
                // which ends at the thumb centre.
                progressLayer.setBounds(progressRect);
            }
        } else {
            progressLayer = this.progressDrawable;
            progressLayer.setBounds(progressRect);
        }
        progressLayer.draw(canvas);
    }

    private void drawText(Canvas canvas) {
        // The label only appears while the view is pressed and a value range is set.
        if (!(isPressed() && getText() != null)) {
            return;
        }

        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(0xffffffff);
            textPaint.setTextSize(DensityUtil.spToPx(getContext(), 20));
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        float x, y;
        if (vertical) {
            float textSize = textPaint.getTextSize();
            x = getWidth() / 2f;
            // Vertically the label sits 16 px above the thumb, but is pushed down so its centre
            // stays at least textSize/2 + 8 px below the top padding.
            y = Math.max(getPaddingTop() + textSize / 2 + 8, thumbRect.top - 16 - textSize / 2);
            y = DensityUtil.getTextBaseline(textPaint, y);
        } else {
            float textWidth = textPaint.measureText(getText());
            // Horizontally the label sits 16 px right of the thumb, and is moved left when it
            // would pass 8 px inside the right padding.
            x = Math.min(getWidth() - getPaddingRight() - textWidth / 2 - 8,
                    thumbRect.right + 16 + textWidth / 2);
            y = DensityUtil.getTextBaseline(textPaint, getHeight() / 2f);
        }
        canvas.drawText(getText(), x, y, textPaint);
    }

    /**
     * Layers from back to front: the pressed halo only while pressed, then the thumb, then the
     * thumb background. The thumb background shares the thumb's bounds and so is painted over it.
     */
    private void drawThumbs(Canvas canvas) {
        if (thumbPressed != null) {
            if (isPressed()) {
                if (!isEnabled()) {
                    thumbPressed.setState(ColorStateUtils.STATE_DISABLED);
                } else {
                    thumbPressed.setState(ColorStateUtils.STATE_NORMAL);
                }
                thumbPressed.setBounds(thumbPressedRect);
                thumbPressed.draw(canvas);
            }
        }

        if (thumb != null) {
            if (!isEnabled()) {
                thumb.setState(ColorStateUtils.STATE_DISABLED);
            } else {
                thumb.setState(ColorStateUtils.STATE_NORMAL);
            }
            thumb.setBounds(thumbRect);
            thumb.draw(canvas);
        }

        if (thumbBackground != null) {
            if (!isEnabled()) {
                thumbBackground.setState(ColorStateUtils.STATE_DISABLED);
            } else {
                thumbBackground.setState(ColorStateUtils.STATE_NORMAL);
            }
            thumbBackground.setBounds(thumbRect);
            thumbBackground.draw(canvas);
        }
    }

    // maps the progress onto the [startValue, endValue] range, null when no range is set
    private String getText() {
        if (startValue == 0 && endValue == 0) {
            return null;
        }

        if (startValue >= endValue) {
            return null;
        }

        // Linear map of progress: with max 1000, range -10..10 and progress 750, the value is 5,
        // shown as "+5". Zero and negative values carry no plus sign.
        int value = (int) (progress * 1f / max * (endValue - startValue) + startValue);
        return value > 0 ? "+" + value : String.valueOf(value);
    }

    // snaps the progress to the nearest speed mark when it lies close to it
    private int snapToTick(int progress) {
        // Each window spans 15 on either side of a mark at 75, 175, 275 or 375; a press at 88
        // becomes 75.
        if (progress >= 60 && progress <= 90) {
            progress = 75;
        } else if (progress >= 160 && progress <= 190) {
            progress = 175;
        } else if (progress >= 260 && progress <= 290) {
            progress = 275;
        } else if (progress >= 360 && progress <= 390) {
            progress = 375;
        }
        return progress;
    }

    /**
     * Same marks with windows 10 on either side, used on release: 88 stays 88, while 80 becomes
     * 75.
     */
    private int snapToTickNarrow(int progress) {
        if (progress >= 65 && progress <= 85) {
            progress = 75;
        } else if (progress >= 165 && progress <= 185) {
            progress = 175;
        } else if (progress >= 265 && progress <= 285) {
            progress = 275;
        } else if (progress >= 365 && progress <= 385) {
            progress = 375;
        }
        return progress;
    }

    /**
     * Clamps and lays out like setProgressValue, but always notifies the listener as a user
     * change, even when the snapped value equals the old one.
     */
    private void applyProgress(int progress) {
        this.progress = progress;
        if (this.progress < 0) {
            this.progress = 0;
        }
        this.progress = this.progress > max ? max : this.progress;
        layoutThumbs(getWidth(), getHeight());
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, this.progress, true);
        }
    }

    // computes the track, progress and thumb bounds for the current progress
    private void layoutThumbs(int width, int height) {
        // Before the first measure the view has no size, so the bounds stay as they were;
        // onSizeChanged lays them out later.
        if (width == 0 || height == 0) {
            return;
        }
        if (trackThickness == 0) {
            trackThickness = height / 4;
        }
        float fraction = max > 0 ? (float) progress / max : 0;
        if (!vertical) {
            // Example: a height of 60 with no padding and aspectRatio 1 gives a 60 px thumb; a
            // thumb drawable of intrinsic size 20x40 then gets width 30 to keep its shape.
            int thumbHeight = (int) ((height - getPaddingTop() - getPaddingBottom()) /
                    (fixedAspect ? 2f : aspectRatio));
            int thumbWidth = this.thumb != null ? (int) (thumbHeight *
                    ((float) this.thumb.getIntrinsicWidth() / this.thumb.getIntrinsicHeight()))
                    : thumbHeight;

            // The track is shortened by one thumb width and shifted right by half of it. The thumb
            // centre therefore travels from track left to track right, and the thumb stays inside
            // the padded area.
            trackRect.set(0, 0, width - getPaddingLeft() - getPaddingRight() - thumbWidth,
                    trackThickness);
            trackRect.offsetTo(getPaddingLeft() + thumbWidth / 2, (height - trackThickness) / 2);
            progressRect.set(trackRect);
            // The filled part ends at the progress fraction of the track; 0.5 of a 400 px track
            // starting at 15 gives right = 215, where the thumb is centred.
            progressRect.right = (int) (trackRect.left + trackRect.width() * fraction);

            thumbRect.set(0, 0, thumbWidth, thumbHeight);
            thumbRect.offsetTo(progressRect.right - thumbWidth / 2, (height - thumbRect.height()) / 2);
            // Horizontally the reported centre is the thumb's x position along the track.
            thumbCenter = progressRect.right;

            // The pressed thumb fills the whole padded height and keeps its drawable's aspect
            // ratio.
            int thumbPressedHeight = height - getPaddingTop() - getPaddingBottom();
            int thumbPressedWidth = thumbPressed != null ? (int) (thumbPressedHeight *
                    ((float) thumbPressed.getIntrinsicWidth() / thumbPressed.getIntrinsicHeight()))
                    : thumbPressedHeight;
            thumbPressedRect.set(0, 0, thumbPressedWidth, thumbPressedHeight);
            thumbPressedRect.offsetTo(progressRect.right - thumbPressedWidth / 2,
                    (height - thumbPressedRect.height()) / 2);
        } else {
            int thumbWidth = (int) ((width - getPaddingLeft() - getPaddingRight()) /
                    (fixedAspect ? 2f : aspectRatio));
            int thumbHeight = this.thumb != null ? (int) (thumbWidth *
                    ((float) this.thumb.getIntrinsicHeight() / this.thumb.getIntrinsicWidth()))
                    : thumbWidth;

            trackRect.set(0, 0, trackThickness,
                    height - getPaddingTop() - getPaddingBottom() - thumbHeight);
            // Mirrors the horizontal case: the track loses one thumb height and starts half a
            // thumb below the top padding.
            trackRect.offsetTo((width - trackThickness) / 2, getPaddingTop() + thumbHeight / 2);
            progressRect.set(trackRect);
            // Progress grows upward from the bottom of the track.
            progressRect.top = (int) (trackRect.bottom - trackRect.height() * fraction);

            thumbRect.set(0, 0, thumbWidth, thumbHeight);
            thumbRect.offsetTo((width - thumbRect.width()) / 2, progressRect.top - thumbHeight / 2);
            // Vertically the reported centre is the thumb's horizontal middle, which does not
            // change with progress.
            thumbCenter = thumbWidth / 2 + (width - thumbRect.width()) / 2;

            int thumbPressedWidth = width - getPaddingLeft() - getPaddingRight();
            int thumbPressedHeight = thumbPressed != null ? (int) (thumbPressedWidth *
                    ((float) thumbPressed.getIntrinsicHeight() / thumbPressed.getIntrinsicWidth()))
                    : thumbPressedWidth;
            thumbPressedRect.set(0, 0, thumbPressedWidth, thumbPressedHeight);
            thumbPressedRect.offsetTo((width - thumbPressedRect.width()) / 2,
                    progressRect.top - thumbPressedHeight / 2);
        }
    }

    /**
     * Set by layoutThumbs and returned by getThumbCenter.
     */
    private int thumbCenter;

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public Drawable getProgressDrawable() {
        return progressDrawable;
    }

    /**
     * Width of the track rect: the track length in horizontal mode, the track thickness in
     * vertical mode, and 0 before the first layout.
     */
    public int getSeekBarWidth() {
        return trackRect.width();
    }

    public int getThumbCenter() {
        return thumbCenter;
    }

    // sets how strongly a drag moves the progress
    public void updateAnimationScale(boolean isPlaying, long period) {
        // While playing, the factor is trackWidth * 100 / period, capped at 1; a 400 px track and
        // a period of 80000 give 0.5. A zero result, as before layout, falls back to 0.3.
        if (isPlaying) {
            float speed = Math.min(trackRect.width() * 100 / (period * 1f), 1);
            speedFactor = speed == 0 ? 0.3f : speed;
        } else {
            speedFactor = 1f;
        }
    }

    /**
     * Reports the view's own pressed flag, set by touch handling, instead of the platform pressed
     * state; drawThumbs and drawText read it.
     */
    @Override
    public boolean isPressed() {
        return pressed;
    }

    private void setViewPressed(boolean pressed) {
        this.pressed = pressed;
        invalidate();
    }

    /**
     * Clamps to 0..max. A user change equal to the current value is dropped, while a programmatic
     * one still re-lays out and notifies.
     */
    protected void setProgressValue(int progress, boolean fromUser) {
        if (progress < 0) {
            progress = 0;
        }
        progress = progress > max ? max : progress;
        if (fromUser && this.progress == progress) {
            return;
        }
        this.progress = progress;
        layoutThumbs(getWidth(), getHeight());
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, this.progress, fromUser);
        }
    }

    /**
     * Ticks go first so the progress drawable and thumbs paint over them, and the label goes last
     * so it stays on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawTicks(canvas);
        drawProgress(canvas);
        if (drawThumb) {
            drawThumbs(canvas);
        }
        drawText(canvas);
    }

    /**
     * The bounds depend on the view size, so they are recomputed here and a resize moves the thumb
     * with the track.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutThumbs(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false when disabled so the event is not consumed.
        if (!isEnabled()) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press marks the view pressed, jumps to the touched spot, snaps in speed mode and
            // then starts tracking.
            if (clickDirectly) {
                setViewPressed(true);
                updateProgressFromTouch(event.getX(), event.getY());
                if (speedSeekBar) {
                    progress = snapToTick(progress);
                    applyProgress(progress);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
            } else if (!isInThumbArea(event.getX(), event.getY())) {
                return true;
            } else {
                setViewPressed(true);
                updateProgressFromTouch(event.getX(), event.getY());
                if (speedSeekBar) {
                    progress = snapToTick(progress);
                    applyProgress(progress);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (pressed) {
                // When the step truncates to 0 the method returns before touchDownPoint is
                // updated, so the delta keeps growing until it moves the progress.
                if (!dragBy(event.getX() - touchDownPoint.x, event.getY() - touchDownPoint.y)) {
                    return true;
                }
            } else {
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            // Tracking stops before the narrow snap, so the listener's stop callback sees the
            // unsnapped value and receives the snap as a later progress change.
            setViewPressed(false);
            if (listener != null) {
                listener.onStopTrackingTouch(this);
            }
            if (speedSeekBar) {
                progress = snapToTickNarrow(progress);
                applyProgress(progress);
            }
            return true;
        } else {
            return true;
        }
        // Reached only after a press or a move that changed the progress, so the next move delta
        // is measured from here.
        touchDownPoint.set(event.getX(), event.getY());
        return true;
    }

    public void setClickDirectly(boolean clickDirectly) {
        this.clickDirectly = clickDirectly;
    }

    public void setDrawThumb(boolean draw) {
        drawThumb = draw;
        // postInvalidate allows this to be called off the UI thread.
        postInvalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Updates the thumb background's drawable state before the base call.
        if (thumbBackground != null) {
            thumbBackground.setState(enabled ? ColorStateUtils.STATE_ENABLED : ColorStateUtils.STATE_DISABLED);
        }
        super.setEnabled(enabled);
    }

    public void setMax(int max) {
        // Values below 1 become 1000, and an unchanged max skips the relayout.
        if (max < 1) {
            max = 1000;
        }
        if (this.max != max) {
            this.max = max;
            layoutThumbs(getWidth(), getHeight());
            invalidate();
        }
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Keep
    public void setProgress(int progress) {
        setProgressValue(progress, false);
    }

    public void setProgressAnimation(int progress) {
        // Cancels any running animation, clamps the target and animates from the current value
        // over 800 ms. No animation starts when the value is already at the target.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        progress = progress < 0 ? 0 : progress;
        progress = progress > max ? max : progress;
        if (this.progress != progress) {
            progressAnimator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
            progressAnimator.setDuration(800);
            progressAnimator.start();
        }
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        this.progressDrawable = progressDrawable;
        invalidate();
    }

    public void setSpeedSeekBar(boolean speedSeekBar) {
        this.speedSeekBar = speedSeekBar;
    }

    public void setThumb(Drawable drawable) {
        thumb = drawable;
        invalidate();
    }

    /**
     * Tints the thumb background with the given list and the pressed thumb with the fixed
     * thumbPressedOverlay colour, then applies the enabled or disabled state to each.
     */
    public void setThumbOverlayColor(ColorStateList colorStateList) {
        if (thumbBackground != null) {
            // DrawableCompat.wrap is called again on each call and its result replaces the stored
            // drawable before it is tinted.
            thumbBackground = DrawableCompat.wrap(thumbBackground);
            DrawableCompat.setTintList(thumbBackground, colorStateList);
            thumbBackground.setState(isEnabled() ? ColorStateUtils.STATE_ENABLED : ColorStateUtils.STATE_DISABLED);
            postInvalidate();
        }

        if (thumbPressed != null) {
            thumbPressed = DrawableCompat.wrap(thumbPressed);
            DrawableCompat.setTintList(thumbPressed, ColorStateList.valueOf(getResources().getColor(ColorRes.thumbPressedOverlay)));
            thumbPressed.setState(isEnabled() ? ColorStateUtils.STATE_ENABLED : ColorStateUtils.STATE_DISABLED);
            postInvalidate();
        }
    }

    /**
     * Like setThumbOverlayColor for the thumb background only, but sets the enabled state whatever
     * isEnabled returns.
     */
    public void setThumbOverlayKeepEnabledColor(ColorStateList colorStateList) {
        if (thumbBackground != null) {
            thumbBackground = DrawableCompat.wrap(thumbBackground);
            DrawableCompat.setTintList(thumbBackground, colorStateList);
            thumbBackground.setState(ColorStateUtils.STATE_ENABLED);
            postInvalidate();
        }
    }

    /**
     * Kept by name like setProgress, but reports the change as coming from the user, so an
     * unchanged value is ignored.
     */
    @Keep
    public void setUserProgress(int progress) {
        setProgressValue(progress, true);
    }

    /**
     * The fromUser flag of onProgressChanged is true for touch, snaps and setUserProgress, and
     * false for setProgress and its animation.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(SeekBar2 seekBar);

        void onStartTrackingTouch(SeekBar2 seekBar);
    }
}
