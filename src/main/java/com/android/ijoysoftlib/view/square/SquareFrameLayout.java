/*
 * Lets a FrameLayout take its size from a SquareSizer, either read from layout attributes or set
 * later with setSquare. Without a sizer it measures like a plain FrameLayout.
 */
package com.android.ijoysoftlib.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import sizing.SquareHelper;

public class SquareFrameLayout extends FrameLayout {

    private SquareHelper.SquareSizer squareSizer;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        squareSizer = SquareHelper.create(context, attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (squareSizer != null) {
            int w = View.getDefaultSize(0, widthMeasureSpec);
            int h = View.getDefaultSize(0, heightMeasureSpec);
            
            // calculate receives this temporary measured size. super.onMeasure then overwrites it
            // with the result of measuring against the two returned specs.
            setMeasuredDimension(w, h);
            int[] size = squareSizer.calculate(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(size[0], size[1]);
        }else{
        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

	public void setSquare(SquareHelper.SquareSizer squareSizer) {
        this.squareSizer = squareSizer;
    }

}
