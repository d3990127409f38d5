/*
 * Adds sizer-driven sizing to the rounded-corner clip of CornerFrameLayout. When a sizer is
 * present, the parent measures with the sizer's output instead of the incoming specs.
 */
package com.android.ijoysoftlib.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import sizing.SquareHelper;

public class SquareCornerFrameLayout extends CornerFrameLayout {

	private SquareHelper.SquareSizer squareSizer;
	
    public SquareCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        squareSizer = SquareHelper.create(context, attrs);
    }
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	if (squareSizer != null) {
	        // getDefaultSize with 0 gives 0 for an unspecified spec and the spec size otherwise.
	        int w = View.getDefaultSize(0, widthMeasureSpec);
	        int h = View.getDefaultSize(0, heightMeasureSpec);
	        setMeasuredDimension(w, h);
	        int[] size = squareSizer.calculate(getMeasuredWidth(), getMeasuredHeight());
	        // Requests a new layout pass for this view.
	        forceLayout();
	        
	        // The two values from calculate are passed on as the width and height specs.
	        super.onMeasure(size[0], size[1]);
	    }else{
	    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
	}
	
    public void setSquare(SquareHelper.SquareSizer squareSizer) {
        this.squareSizer = squareSizer;
    }

}
