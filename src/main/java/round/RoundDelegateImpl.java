package round;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Corners start square and without stroke; the view's setters give them their radii. A circle
 * uses half the shorter side as every radius.
 */
public class RoundDelegateImpl implements RoundDelegate {
    private View view;
    private final RectF bounds = new RectF();
    private final Path path = new Path();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // top left, top right, bottom right, bottom left
    private final float[] radii = new float[4];
    private boolean circle;
    private float strokeWidth;

    @Override
    public void init(Context context, AttributeSet attrs, View view) {
        this.view = view;
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void beforeDraw(Canvas canvas) {
        canvas.save();
        if (!path.isEmpty()) {
            canvas.clipPath(path);
        }
    }

    @Override
    public void afterDraw(Canvas canvas) {
        canvas.restore();
        if (strokeWidth > 0 && !path.isEmpty()) {
            canvas.drawPath(path, strokePaint);
        }
    }

    @Override
    public void updateSize(int width, int height) {
        bounds.set(0, 0, width, height);
        rebuild();
    }

    private void rebuild() {
        path.reset();
        if (bounds.isEmpty()) {
            return;
        }
        float half = Math.min(bounds.width(), bounds.height()) / 2f;
        float[] corners = new float[8];
        for (int i = 0; i < 4; i++) {
            float r = circle ? half : Math.min(radii[i], half);
            corners[2 * i] = r;
            corners[2 * i + 1] = r;
        }
        // The stroke is drawn inside the bounds, so half its width is taken off each side.
        RectF outline = new RectF(bounds);
        outline.inset(strokeWidth / 2f, strokeWidth / 2f);
        path.addRoundRect(outline, corners, Path.Direction.CW);
        if (view != null) {
            view.invalidate();
        }
    }

    private void setCorners(float radius, int... corners) {
        for (int corner : corners) {
            radii[corner] = radius;
        }
        rebuild();
    }

    @Override
    public void setCircle(boolean circle) {
        this.circle = circle;
        rebuild();
    }

    @Override
    public void setRadius(float radius) {
        setCorners(radius, 0, 1, 2, 3);
    }

    @Override
    public void setRadiusTop(float radius) {
        setCorners(radius, 0, 1);
    }

    @Override
    public void setRadiusBottom(float radius) {
        setCorners(radius, 2, 3);
    }

    @Override
    public void setRadiusLeft(float radius) {
        setCorners(radius, 0, 3);
    }

    @Override
    public void setRadiusRight(float radius) {
        setCorners(radius, 1, 2);
    }

    @Override
    public void setRadiusTopLeft(float radius) {
        setCorners(radius, 0);
    }

    @Override
    public void setRadiusTopRight(float radius) {
        setCorners(radius, 1);
    }

    @Override
    public void setRadiusBottomLeft(float radius) {
        setCorners(radius, 3);
    }

    @Override
    public void setRadiusBottomRight(float radius) {
        setCorners(radius, 2);
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        if (view != null) {
            view.invalidate();
        }
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        strokePaint.setStrokeWidth(strokeWidth);
        rebuild();
    }
}
