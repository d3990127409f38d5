/*
 * A circular download button that draws an icon for the current state and, while paused, a
 * progress arc on top of it. onSizeChanged derives the square icon bounds, the arc bounds and the
 * stroke width from the padded size. Each vector icon is turned into a bitmap of that size the
 * first time it is drawn, then cached. setState and setProgress both trigger a redraw.
 */
package com.prisario.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import locker.app.safe.applocker.R;

public class DownloadProgress extends View {

    /**
     * Callers pass these codes as plain ints through setState. Any value that matches no case in
     * onDraw, like STATE_FINISHED, draws nothing.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_WAITING = 1;
    private static final int STATE_PAUSE = 2;
    private static final int STATE_START = 3;
    private static final int STATE_FAIL = 4;
    private static final int STATE_FINISHED = 5;

    private final Paint paint;
    private final RectF outerRect;
    private final RectF arcRect;
    private float size;
    private Bitmap pauseBitmap;
    private final VectorDrawableCompat pauseDrawable;
    private Bitmap waitingBitmap;
    private final VectorDrawableCompat waitingDrawable;
    private Bitmap startBitmap;
    private final VectorDrawableCompat startDrawable;
    private Bitmap retryBitmap;
    private final VectorDrawableCompat retryDrawable;
    private int state = STATE_NONE;
    private float progress = 0.0f;
    private final int progressColor = 0xff4a8ff8;

    public DownloadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        outerRect = new RectF();
        arcRect = new RectF();
        pauseDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_download_pause, context.getTheme());
        waitingDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_download_waiting, context.getTheme());
        startDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_download_start, context.getTheme());
        retryDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_download_retry, context.getTheme());
    }

    private void drawRetry(Canvas canvas) {
        // The bitmap is built lazily and rebuilt only when it is missing or recycled. It depends
        // on size having been set by onSizeChanged, because createBitmap rejects a zero size.
        if (retryBitmap == null || retryBitmap.isRecycled()) {
            retryBitmap = drawableToBitmap(retryDrawable);
        }
        // A null source rectangle scales the whole bitmap into outerRect.
        canvas.drawBitmap(retryBitmap, null, outerRect, paint);
    }

    private void drawPause(Canvas canvas) {
        if (pauseBitmap == null || pauseBitmap.isRecycled()) {
            pauseBitmap = drawableToBitmap(pauseDrawable);
        }
        canvas.drawBitmap(pauseBitmap, null, outerRect, paint);
        paint.setColor(progressColor);
        // The arc starts at -90 degrees (12 o'clock) and sweeps clockwise. A progress of 0.25
        // sweeps 90 degrees to 3 o'clock, so progress is read as a fraction from 0 to 1.
        canvas.drawArc(arcRect, -90, 360 * progress, false, paint);
    }

    private void drawStart(Canvas canvas) {
        if (startBitmap == null || startBitmap.isRecycled()) {
            startBitmap = drawableToBitmap(startDrawable);
        }
        canvas.drawBitmap(startBitmap, null, outerRect, paint);
    }

    private Bitmap drawableToBitmap(VectorDrawableCompat drawable) {
        // Casting truncates the float size, so 40.5 becomes a 40x40 bitmap.
        Bitmap bitmap = Bitmap.createBitmap((int) size, (int) size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds cover the whole bitmap, so the vector is scaled to fill it.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private void drawWaiting(Canvas canvas) {
        if (waitingBitmap == null || waitingBitmap.isRecycled()) {
            waitingBitmap = drawableToBitmap(waitingDrawable);
        }
        canvas.drawBitmap(waitingBitmap, null, outerRect, paint);
    }

    public int getState() {
        return state;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_FINISHED)
            return;
        switch (state) {
            case STATE_NONE:
            // The start icon is shown for both the initial state and the started state.
            case STATE_START:
                drawStart(canvas);
                break;
            case STATE_WAITING:
                drawWaiting(canvas);
                break;
            case STATE_PAUSE:
                drawPause(canvas);
                break;
            case STATE_FAIL:
                drawRetry(canvas);
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float cx = w / 2f;
        float cy = h / 2f;
        // The side length is the smaller padded dimension. For a 60x48 view with 4px padding, it
        // is min(52, 40) = 40, so outerRect spans 10..50 by 4..44 around the view centre (30, 24).
        this.size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float radius = this.size / 2;
        outerRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The stroke is 3/48 of the side (2.5px for 40). The arc radius is reduced by half the
        // stroke (20 - 1.25 = 18.75), so the stroke stays inside outerRect.
        float strokeWidth = 3f * size / 48f;
        paint.setStrokeWidth(strokeWidth);
        radius = size / 2f - strokeWidth / 2;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }
}
