/*
 * Gives a LinearLayout rounded corners and a stroke handled by a RoundDelegate. The constructor
 * sets the delegate up from the attributes and the view. onSizeChanged keeps its dimensions
 * current, and draw calls it on either side of the framework pass that paints the background and
 * the stacked children. All radius and stroke setters forward directly, so the delegate is the
 * only holder of that state.
 */
package com.prisario.browser.view.roundcorners;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import round.RoundDelegate;
import round.RoundDelegateImpl;

public class RoundLinearLayout extends LinearLayout {

    /**
     * This is created once per instance, after super(...) returns and before the constructor body
     * runs.
     */
    private final RoundDelegate roundDelegate = new RoundDelegateImpl();

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        // Layout inflation uses this two-argument form, which passes -1 as defStyle.
        this(context, attrs, -1);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The delegate reads the attributes here and keeps a reference to this layout.
        roundDelegate.init(context, attrs, this);
    }

    @Override
    public void draw(Canvas canvas) {
        // Because super.draw paints the children, putting it between the delegate calls brings all
        // of them inside the delegate's bracket. Swapping the order would leave them outside.
        roundDelegate.beforeDraw(canvas);
        super.draw(canvas);
        roundDelegate.afterDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // On the first layout oldw and oldh are 0, and w and h carry the real size the delegate
        // will use.
        roundDelegate.updateSize(w, h);
    }

    /**
     * This and the following setters only forward their values, and the layout does not call
     * invalidate itself.
     */
    public void setRadius(float mRadius) {
        roundDelegate.setRadius(mRadius);
    }

    public void setRadiusBottom(float mRadiusBottom) {
        roundDelegate.setRadiusBottom(mRadiusBottom);
    }

    public void setRadiusBottomLeft(float mRadiusBottomLeft) {
        roundDelegate.setRadiusBottomLeft(mRadiusBottomLeft);
    }

    public void setRadiusBottomRight(float mRadiusBottomRight) {
        roundDelegate.setRadiusBottomRight(mRadiusBottomRight);
    }

    public void setRadiusLeft(float mRadiusLeft) {
        roundDelegate.setRadiusLeft(mRadiusLeft);
    }

    public void setRadiusRight(float mRadiusRight) {
        roundDelegate.setRadiusRight(mRadiusRight);
    }

    public void setRadiusTop(float mRadiusTop) {
        roundDelegate.setRadiusTop(mRadiusTop);
    }

    public void setRadiusTopLeft(float mRadiusTopLeft) {
        roundDelegate.setRadiusTopLeft(mRadiusTopLeft);
    }

    public void setRadiusTopRight(float mRadiusTopRight) {
        roundDelegate.setRadiusTopRight(mRadiusTopRight);
    }

    public void setStrokeColor(int strokeColor) {
        roundDelegate.setStrokeColor(strokeColor);
    }

    public void setStrokeWidth(float strokeWidth) {
        roundDelegate.setStrokeWidth(strokeWidth);
    }
}
