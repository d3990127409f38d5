/*
 * Shows one bitmap under a Matrix that the user can drag and pinch-zoom, keeping the image
 * covering the whole view. Touches go to a scroll detector and a scale detector, which change the
 * shared matrix and then pull it back inside the view through computeBoundsOffset. setImageBitmap
 * derives the zoom limits from the size that onSizeChanged records, so it runs again once layout
 * is known. Bitmaps arrive from BitmapLoadTask via loadFromUri, and loadFromSource hands this view
 * to BitmapCropTask.
 */
package com.prisario.gallery.module.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.bitmap.BitmapCropCallback;
import app.bitmap.BitmapCropTask;
import app.bitmap.BitmapLoadTask;
import app.bitmap.CropLoadListener;
import app.util.MatrixUtils;
import app.util.RectFit;

public class MaxImageView extends View {

    private final Matrix matrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final RectF imageRect = new RectF();
    private final RectF viewRect = new RectF();
    private Bitmap bitmap;
    private Paint paint;
    private int viewWidth, viewHeight;
    /**
     * minScale is the cover scale and maxScale is eight times it. currentScale tracks the product
     * of every applied pinch factor.
     */
    private float minScale, maxScale, currentScale;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;

    public MaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures();
    }

    /**
     * Maps imageRect through the matrix into displayRect and returns the x and y shift that closes
     * any gap between an image edge and the view edge. In a view 1000 wide, a display left edge at
     * 30 gives -30 and a right edge at 950 gives +50. Negating left alone equals viewRect.left
     * minus left because viewRect always starts at 0. Only one edge per axis is corrected.
     */
    private float[] computeBoundsOffset() {
        float[] delta = new float[2];
        matrix.mapRect(displayRect, imageRect);
        if (displayRect.left > viewRect.left) {
            delta[0] = -displayRect.left;
        } else if (displayRect.right < viewRect.right) {
            delta[0] = viewRect.right - displayRect.right;
        }
        if (displayRect.top > viewRect.top) {
            delta[1] = viewRect.top - displayRect.top;
        } else if (displayRect.bottom < viewRect.bottom) {
            delta[1] = viewRect.bottom - displayRect.bottom;
        }
        return delta;
    }

    private void initGestures() {
        //手势
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The detector reports distance as the previous position minus the current one, so
                // negating it moves the image with the finger.
                translateImage(-dx, -dy);
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleImage(detector);
                return true;
            }
        });
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setLayerType(LAYER_TYPE_SOFTWARE, paint);
    }

    private void onBitmapLoaded(CropLoadListener callback, Bitmap bitmap) {
        if (bitmap != null) {
            setImageBitmap(bitmap);
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    private void translateImage(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        float[] boundsDelta = computeBoundsOffset();
        if (boundsDelta[0] != 0 || boundsDelta[1] != 0) {
            matrix.postTranslate(boundsDelta[0], boundsDelta[1]);
        }
        invalidate();
    }

    private void scaleImage(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        float fx = detector.getFocusX();
        float fy = detector.getFocusY();
        // Clamps the factor so the total scale stays in range. For example, currentScale 2 with
        // maxScale 16 and a factor of 10 would reach 20, so the factor becomes 8.
        if (currentScale * scaleFactor > maxScale) {
            scaleFactor = maxScale / currentScale;
        } else if (currentScale * scaleFactor < minScale) {
            scaleFactor = minScale / currentScale;
        }
        // Scales first and then corrects, so zooming out near an edge leaves no gap.
        currentScale *= scaleFactor;
        matrix.postScale(scaleFactor, scaleFactor, fx, fy);
        float[] boundsDelta = computeBoundsOffset();
        if (boundsDelta[0] != 0 || boundsDelta[1] != 0) {
            matrix.postTranslate(boundsDelta[0], boundsDelta[1]);
        }
        invalidate();
    }

    public void loadFromSource(BitmapCropCallback callback) {
        // Runs on the shared thread pool so the crop doesn't queue behind other AsyncTasks on the
        // default serial executor.
        new BitmapCropTask(this, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void loadFromUri(Context context, Uri uri, int rotation, CropLoadListener listener) {
        new BitmapLoadTask(context, uri, rotation, bitmap -> onBitmapLoaded(listener, bitmap)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        viewRect.set(0, 0, w, h);
        // The bitmap often loads before the first layout gives the view its size; it is fitted
        // to the new size here, or it would stay at its own size in the top left corner.
        setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the view receiving the rest of
        // the gesture after ACTION_DOWN.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void setImageBitmap(Bitmap newBitmap) {
        if (newBitmap != null) {
            bitmap = newBitmap;
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            // Picks the larger ratio so the image covers the view, e.g. a 1000x500 view with a
            // 500x500 bitmap gives 2.0. Before the view has its size this gives 0, and
            // onSizeChanged calls this again.
            minScale = Math.max(viewWidth * 1f / bw, viewHeight * 1f / bh);
            maxScale = minScale * 8f;
            currentScale = minScale;
            imageRect.set(0, 0, bw, bh);
            // displayRect is filled from the current matrix only the first time, while it is still
            // empty.
            if (displayRect.isEmpty()) {
                matrix.mapRect(displayRect, imageRect);
            }
            MatrixUtils.setMatrixToFit(matrix, imageRect, viewRect, RectFit.ScaleType.CENTER_CROP);
        }
        // A null bitmap leaves the previous bitmap and matrix untouched but still redraws, so
        // onSizeChanged can call this before any bitmap has loaded.
        invalidate();
    }
}
