package com.prisario.appwall.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose height follows its width by a ratio (height / width), so a poster keeps its
 * shape at any width. Without a ratio it measures like a square.
 */
public class SquareImageView extends AppCompatImageView {

    private float ratio = 1f;

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        if (this.ratio != ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, Math.round(width * ratio));
    }
}
