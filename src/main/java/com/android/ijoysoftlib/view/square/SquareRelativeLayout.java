/*
 * Applies the same sizing scheme to a RelativeLayout. A sizer from attributes or from setSquare
 * rewrites the width and height specs before RelativeLayout measures its children.
 */
package com.android.ijoysoftlib.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import sizing.SquareHelper;

public class SquareRelativeLayout extends RelativeLayout {

    private SquareHelper.SquareSizer squareSizer;

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        squareSizer = SquareHelper.create(context, attrs);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (squareSizer != null) {
	        int w = View.getDefaultSize(0, widthMeasureSpec);
	        int h = View.getDefaultSize(0, heightMeasureSpec);
	        
	        // The size is recorded first because calculate is fed from getMeasuredWidth and
	        // getMeasuredHeight, not from w and h directly.
	        setMeasuredDimension(w, h);
	        
	        int[] size = squareSizer.calculate(getMeasuredWidth(), getMeasuredHeight());
	        
	        super.onMeasure(size[0], size[1]);
	    }else{
	    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
	}

	/**
	 * Passing null restores the plain RelativeLayout measuring path.
	 */
	public void setSquare(SquareHelper.SquareSizer squareSizer) {
        this.squareSizer = squareSizer;
    }

}
