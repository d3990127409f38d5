/*
 * An image view whose measure specs a SquareSizer can rewrite before normal image measuring runs.
 */
package com.android.ijoysoftlib.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import sizing.SquareHelper;

public class SquareImageView extends AppCompatImageView {

	private SquareHelper.SquareSizer squareSizer;

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		squareSizer = SquareHelper.create(context, attrs);
	}

	/**
	 * No sizer is created here, so views built this way measure normally until setSquare supplies
	 * one.
	 */
	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (squareSizer != null) {
			// An AT_MOST 480 width spec gives 480 here, while an UNSPECIFIED spec gives 0.
			int w = View.getDefaultSize(0, widthMeasureSpec);
			int h = View.getDefaultSize(0, heightMeasureSpec);
			setMeasuredDimension(w, h);
			int[] size = squareSizer.calculate(getMeasuredWidth(), getMeasuredHeight());
			super.onMeasure(size[0], size[1]);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	/**
	 * A new sizer takes effect on the next measure pass, because this method does not request one.
	 */
	public void setSquare(SquareHelper.SquareSizer squareSizer) {
        this.squareSizer = squareSizer;
    }

}
