/*
 * Rounds the corners of a sizable image by drawing the view into an offscreen bitmap and erasing
 * the area outside each chosen corner arc. initAttributes reads the shape, the radii and the
 * per-corner flags, and builds the two paints. onMeasure swaps in radii of half the measured size
 * when the shape is a circle. draw renders the parent into the bitmap, cuts the corners and copies
 * the result to the real canvas.
 */
package com.android.ijoysoftlib.view.square;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import styleable.StyleableAttrs;

public class FilletImageView extends SquareImageView {

  /**
   * These shape codes are compared with the filletShape attribute value. Any value other than 1
   * cuts only the corners flagged below.
   */
  public final int shapeRect = 0;
  public final int shapeCircle = 1;
  private int shape = shapeRect;

  /**
   * Radii are in pixels. The default 10 is scaled by display density only when no attributes are
   * supplied, so it becomes 20 at density 2.
   */
  private int cornerRadiusX = 10, cornerRadiusY = 10;
  private boolean roundTopLeft;
  private boolean roundBottomLeft;
  private boolean roundTopRight;
  private boolean roundBottomRight;
  private Paint cornerPaint;
  private Paint bitmapPaint;

  public FilletImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }

  /**
   * This constructor reaches the SquareImageView constructor that creates no sizer.
   */
  public FilletImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs);
  }

  /**
   * Each corner helper fills the sliver between the view's square corner and a quarter arc of an
   * ellipse with radii cornerRadiusX and cornerRadiusY. cornerPaint then erases that sliver from
   * the bitmap.
   */
  private void drawBottomLeftCorner(Canvas canvas) {
    Path path = new Path();
    path.moveTo(0, getHeight() - cornerRadiusY);
    path.lineTo(0, getHeight());
    path.lineTo(cornerRadiusX, getHeight());
    path.arcTo(new RectF(0, getHeight() - 2 * cornerRadiusY, 0 + 2 * cornerRadiusX,
        getHeight()), 90, 90);
    path.close();
    canvas.drawPath(path, cornerPaint);
  }

  private void drawTopLeftCorner(Canvas canvas) {
    Path path = new Path();
    path.moveTo(0, cornerRadiusY);
    path.lineTo(0, 0);
    path.lineTo(cornerRadiusX, 0);
    // The oval (0,0,2rx,2ry), starting at -90 and sweeping -90, runs from the top-edge point
    // (rx,0) back to the left-edge point (0,ry), which closes the sliver.
    path.arcTo(new RectF(0, 0, 0 + 2 * cornerRadiusX, 0 + 2 * cornerRadiusY), -90, -90);
    path.close();
    canvas.drawPath(path, cornerPaint);
  }

  private void drawBottomRightCorner(Canvas canvas) {
    Path path = new Path();
    path.moveTo(getWidth() - cornerRadiusX, getHeight());
    path.lineTo(getWidth(), getHeight());
    path.lineTo(getWidth(), getHeight() - cornerRadiusY);
    path.arcTo(new RectF(getWidth() - 2 * cornerRadiusX, getHeight() - 2 * cornerRadiusY,
        getWidth(), getHeight()), 0, 90);
    path.close();
    canvas.drawPath(path, cornerPaint);
  }

  private void drawTopRightCorner(Canvas canvas) {
    Path path = new Path();
    path.moveTo(getWidth(), cornerRadiusY);
    path.lineTo(getWidth(), 0);
    path.lineTo(getWidth() - cornerRadiusX, 0);
    path.arcTo(new RectF(getWidth() - 2 * cornerRadiusX, 0, getWidth(), 0 + 2 * cornerRadiusY),
        -90, 90);
    path.close();
    canvas.drawPath(path, cornerPaint);
  }

  @SuppressLint("CustomViewStyleable")
  private void initAttributes(Context context, AttributeSet attrs) {
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.filletImageViewAttrs);
      shape = a.getInt(StyleableAttrs.filletShape, shapeRect);
      cornerRadiusX = a.getDimensionPixelSize(StyleableAttrs.filletRadiusX, cornerRadiusX);
      cornerRadiusY = a.getDimensionPixelSize(StyleableAttrs.filletRadiusY, cornerRadiusY);

      roundTopLeft = a.getBoolean(StyleableAttrs.filletTopLeft, false);
      roundBottomLeft = a.getBoolean(StyleableAttrs.filletBottomLeft, false);
      roundTopRight = a.getBoolean(StyleableAttrs.filletTopRight, false);
      roundBottomRight = a.getBoolean(StyleableAttrs.filletBottomRight, false);
      a.recycle();
    } else {
      float density = context.getResources().getDisplayMetrics().density;
      cornerRadiusX *= density;
      cornerRadiusY *= density;
    }
    cornerPaint = new Paint();
    cornerPaint.setColor(Color.WHITE);
    cornerPaint.setAntiAlias(true);
    // DST_OUT erases destination pixels wherever this paint is opaque, so the white colour only
    // supplies full alpha.
    cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    bitmapPaint = new Paint();
    bitmapPaint.setXfermode(null);
  }

  @Override
  public void draw(Canvas canvas) {
    // Until the view has a non-zero width and height, nothing is drawn and no bitmap is created.
    if(getWidth()==0 || getHeight()==0){
      return;
    }
    try{
      // A new ARGB_8888 bitmap each frame keeps an alpha channel for the erased corners. It is
      // recycled once it has been copied.
      Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
      Canvas c = new Canvas(bitmap);
      super.draw(c);
      // The circle shape cuts all four corners whatever the per-corner flags say.
      boolean circle = shape == shapeCircle;
      if (roundTopLeft || circle) {
        drawTopLeftCorner(c);
      }
      if (roundTopRight || circle) {
        drawTopRightCorner(c);
      }
      if (roundBottomLeft || circle) {
        drawBottomLeftCorner(c);
      }
      if (roundBottomRight || circle) {
        drawBottomRightCorner(c);
      }
      canvas.drawBitmap(bitmap, 0f, 0f, bitmapPaint);
      bitmap.recycle();
    }
    catch (Exception e) {
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (shape == shapeCircle) {
      // With half the measured size as radii the four arcs meet, so a 200x120 view becomes an
      // ellipse with radii 100 and 60.
      cornerRadiusX = getMeasuredWidth() / 2;
      cornerRadiusY = getMeasuredHeight() / 2;
    }
  }

}
