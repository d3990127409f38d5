/*
 * A small square badge that draws a white count string centred in the view. onMeasure sizes both
 * sides to the text height plus 5dp, and onDraw shrinks text of two or more characters. The text
 * starts as "7", and setText replaces it and redraws.
 */
package com.prisario.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class AppWallCountView extends View {
  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float textSize;
  private String text = "7";

  public AppWallCountView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setColor(Color.WHITE);
    paint.setTextAlign(Paint.Align.CENTER);
    // The base size is computed once in pixels; the paint's text size is set again on each measure
    // and draw.
    textSize = dpToPx(getContext(), 10);
  }

  public static int dpToPx(Context context, float dp) {
    // The result is truncated toward zero: 10dp at a density of 2.625 gives 26.25, which becomes
    // 26.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
      context.getResources().getDisplayMetrics());
  }

  public static float getTextBaseline(Paint paint, float contentHeight) {
    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
    // The baseline is taken relative to the given centre line using descent and the full
    // top-to-bottom font height.
    return contentHeight - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;
  }

  public static int getTextHeight(Paint paint) {
    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
    return (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent));
  }

  protected void onDraw(Canvas canvas) {
    // Two or more characters are drawn at 72% of the size, so 26px becomes 18.72px. A single
    // character uses the full size and is nudged 0.5px left and 2px up.
    if (text != null && text.length() > 1) {
      paint.setTextSize(textSize * 0.72f);
      canvas.drawText(text, getWidth() / 2f, getTextBaseline(paint, getHeight() / 2f) - 0.5f,
        paint);
    } else {
      paint.setTextSize(textSize);
      canvas.drawText(text, getWidth() / 2f - 0.5f, getTextBaseline(paint, getHeight() / 2f) - 2,
        paint);
    }
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    paint.setTextSize(textSize);
    int wrapContentSpec = MeasureSpec
      .makeMeasureSpec(getTextHeight(paint) + dpToPx(getContext(), 5), MeasureSpec.EXACTLY);
    super.onMeasure(wrapContentSpec, wrapContentSpec);
  }

  public void setText(String text) {
    this.text = text;
    invalidate();
  }
}
