package com.prisario.gallery.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose second side is worked out from the first by a SquareSpec (square by
 * default), e.g. a thumbnail in a horizontal strip as wide as its height times the image ratio.
 */
public class SquareFrameLayout extends FrameLayout {

    private SquareSpec square = SquareSpec.create(SquareSpec.MODE_BY_WIDTH, 1f);

    public SquareFrameLayout(Context context) {
        this(context, null);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSquare(SquareSpec square) {
        this.square = square;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (square.mode == SquareSpec.MODE_BY_HEIGHT) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * square.ratio), MeasureSpec.EXACTLY);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * square.ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
