package com.prisario.gallery.view.subscaleview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Full-screen photo view: the image is fitted to the view, and while zoom is enabled it can be
 * pinched or double-tapped up to 4x and dragged around. A single tap is a click.
 * Large files given by path are decoded down to about the screen size.
 */
public class ScaleImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean zoomEnabled = true;
    private int orientation;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getZoom() * factor;
                if (scale < 1f) {
                    factor = 1f / getZoom();
                } else if (scale > MAX_SCALE) {
                    factor = MAX_SCALE / getZoom();
                }
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomEnabled) {
                    return false;
                }
                if (getZoom() > 1f) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!zoomEnabled || getZoom() <= 1f) {
                    return false;
                }
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    public void setImage(ImageSource source) {
        setImage(source, 0);
    }

    /** Shows the source turned by the given orientation in degrees. */
    public void setImage(ImageSource source, int orientation) {
        Bitmap bitmap = source.bitmap != null ? source.bitmap : decode(source.path);
        super.setImageBitmap(bitmap);
        this.orientation = orientation;
        updateBaseMatrix();
    }

    /** True once there is an image to show. */
    public boolean isReady() {
        return getDrawable() != null;
    }

    public void resetScaleAndCenter() {
        zoomMatrix.reset();
        applyMatrix();
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        if (!zoomEnabled) {
            resetScaleAndCenter();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoomMatrix == null) {
            // Called from the super constructor, before this view's fields exist.
            return;
        }
        // Drawables set from outside (Glide) come already turned.
        orientation = 0;
        zoomMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        // While zoomed in, the pager behind must not take the drag.
        if (getZoom() > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return gestureDetector.onTouchEvent(event);
    }

    private float getZoom() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Fits the (turned) image into the view, centred. */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        baseMatrix.reset();
        baseMatrix.postRotate(orientation, dw / 2f, dh / 2f);
        rect.set(0, 0, dw, dh);
        baseMatrix.mapRect(rect);
        float scale = Math.min(getWidth() / rect.width(), getHeight() / rect.height());
        baseMatrix.postTranslate(-rect.left, -rect.top);
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((getWidth() - rect.width() * scale) / 2f, (getHeight() - rect.height() * scale) / 2f);
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    /** Decodes a file at no more than twice the view's (or the screen's) size. */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int target = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > target * 2) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
