/*
 * Draws a centred row of short rounded horizontal bars, one per page, with the selected bar in
 * white and the rest in translucent white. circleSize is the bar length and circleSpacing is the
 * gap between bars. The setters store a value and call postInvalidate to schedule a redraw.
 */
package com.android.ijoysoftlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util.DensityUtil;

public class PagerIndicator extends View {

    private int selectedPosition;
    private int circleCount;

    private int circleSize;
    private int circleSpacing;

    private int selectedColor = 0xFFFFFFFF;
    private int unselectedColor = 0x66FFFFFF;

    private Paint paint;

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        circleCount = 1;
        circleSize = DensityUtil.dpToPx(context, 28);
        circleSpacing = DensityUtil.dpToPx(context, 10);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dpToPx(context, 3));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    private int getCircleWidth() {
        // The total row length. For example, 3 bars of 84px with 30px gaps gives 3*84 + 2*30 =
        // 312.
        return circleCount * circleSize + (circleCount - 1) * circleSpacing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // If the row is wider than the view, startX is negative and the row is clipped evenly on
        // both sides.
        int startX = (getWidth() - getCircleWidth()) / 2;
        int startY = getHeight() / 2;

        for (int i = 0; i < circleCount; i++) {
            int x = startX + (circleSize + circleSpacing) * i;
            // A selectedPosition outside 0 to circleCount-1 leaves every bar in the unselected
            // colour.
            paint.setColor(i == selectedPosition ? selectedColor : unselectedColor);
            canvas.drawLine(x, startY, x + circleSize, startY, paint);
        }
    }

    public void setCircleCount(int count) {
        circleCount = count;
        postInvalidate();
    }

    public void setSelectPosition(int position) {
        selectedPosition = position;
        postInvalidate();
    }

}
