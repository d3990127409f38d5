package round;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounds the corners of the view that forwards its drawing here: beforeDraw clips the canvas to
 * the rounded outline, afterDraw restores it and draws the stroke along the outline.
 */
public interface RoundDelegate {
    void init(Context context, AttributeSet attrs, View view);

    void beforeDraw(Canvas canvas);

    void afterDraw(Canvas canvas);

    void updateSize(int width, int height);

    void setCircle(boolean circle);

    void setRadius(float radius);

    void setRadiusTop(float radius);

    void setRadiusBottom(float radius);

    void setRadiusLeft(float radius);

    void setRadiusRight(float radius);

    void setRadiusTopLeft(float radius);

    void setRadiusTopRight(float radius);

    void setRadiusBottomLeft(float radius);

    void setRadiusBottomRight(float radius);

    void setStrokeColor(int strokeColor);

    void setStrokeWidth(float strokeWidth);
}
