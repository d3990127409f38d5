/*
 * Clips its children to a circle centred in the view. onMeasure makes the view square using the
 * spec of its smaller side. onSizeChanged rebuilds the circular path for each new size, and
 * dispatchDraw applies that path as a clip around child drawing.
 */
package com.android.ijoysoftlib.view.square;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CircleFrameLayout extends FrameLayout {

  private Path clipPath = new Path();

  public CircleFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // A software layer means the path clip in dispatchDraw is applied while rendering in software.
    setLayerType(FrameLayout.LAYER_TYPE_SOFTWARE, null);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    canvas.save();
    canvas.clipPath(clipPath);
    super.dispatchDraw(canvas);
    canvas.restore();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    int height = View.MeasureSpec.getSize(heightMeasureSpec);
    // measure both dimensions with the spec of the smaller side
    int measureSpec = width >= height ? heightMeasureSpec : widthMeasureSpec;
    super.onMeasure(measureSpec, measureSpec);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The centre and radius use integer division, so a 201x201 view gets centre (100,100) and
    // radius 100.
    int radius = Math.min(w, h) / 2;
    clipPath.reset();
    clipPath.addCircle(w / 2, h / 2, radius, Path.Direction.CW);
  }
}
