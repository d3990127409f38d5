/*
 * Clips its children to a rectangle with rounded corners whose radii come from layout attributes.
 * The constructor fills an eight-value radii array once. onSizeChanged turns that array into a
 * rounded-rectangle path the size of the view, and dispatchDraw clips child drawing to it.
 */
package com.android.ijoysoftlib.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import styleable.StyleableAttrs;

import java.util.Arrays;

public class CornerFrameLayout extends FrameLayout {

  private Path clipPath = new Path();

  /**
   * Holds an x and y radius for each corner in the order top-left, top-right, bottom-right,
   * bottom-left, which is how Path.addRoundRect reads them. Without attributes every value stays
   * zero, so the clip has square corners.
   */
  private float[] cornerRadii = new float[8];

  public CornerFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    if (attrs != null) {
      TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.cornerFrameLayoutAttrs);
      // A single cornerRadius wins over the four per-corner attributes. For example, 8dp fills all
      // eight slots.
      if (ta.hasValue(StyleableAttrs.cornerRadius)) {
        float radius = ta.getDimension(StyleableAttrs.cornerRadius, 0);
        Arrays.fill(cornerRadii, radius);
      } else {
        float lt = ta.getDimension(StyleableAttrs.cornerTopLeftRadius, 0);
        float rt = ta.getDimension(StyleableAttrs.cornerTopRightRadius, 0);
        float lb = ta.getDimension(StyleableAttrs.cornerBottomLeftRadius, 0);
        float rb = ta.getDimension(StyleableAttrs.cornerBottomRightRadius, 0);
        cornerRadii[0] = cornerRadii[1] = lt;
        cornerRadii[2] = cornerRadii[3] = rt;
        // Bottom-right goes into slots 4-5 before bottom-left in slots 6-7, which keeps the
        // clockwise order addRoundRect expects.
        cornerRadii[4] = cornerRadii[5] = rb;
        cornerRadii[6] = cornerRadii[7] = lb;
      }
      ta.recycle();
    }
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
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    clipPath.reset();
    RectF rect = new RectF(0, 0, w, h);
    clipPath.addRoundRect(rect, cornerRadii, Path.Direction.CW);
  }
}
