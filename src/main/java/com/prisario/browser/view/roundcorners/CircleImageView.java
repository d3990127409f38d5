/*
 * Draws an image view whose outline is handled by a RoundDelegate, with circle mode turned on at
 * construction. The view owns one delegate and gives it the XML attributes and the view itself in
 * the constructor. It then reports every size change to the delegate and hands it the canvas just
 * before and just after the normal draw pass. The public setters only forward values, so all shape
 * and stroke state lives in the delegate.
 */
package com.prisario.browser.view.roundcorners;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import round.RoundDelegate;
import round.RoundDelegateImpl;

public class CircleImageView extends AppCompatImageView {

    /**
     * Java runs this initializer only after the superclass constructor returns, so the delegate is
     * ready for init below but is still null in any override reached from inside super(...).
     */
    private final RoundDelegate roundDelegate = new RoundDelegateImpl();

    /**
     * There are only AttributeSet constructors, and layout inflation calls this one. It forwards
     * -1 as the default style.
     */
    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        roundDelegate.init(context, attrs, this);
        // This runs after init, so it is the last call to set the circle flag during construction,
        // and every instance starts in circle mode.
        roundDelegate.setCircle(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // The delegate calls wrap the whole standard pass of background, image and foreground.
        // Moving either call would leave part of that drawing outside the delegate's bracket.
        roundDelegate.beforeDraw(canvas);
        super.draw(canvas);
        roundDelegate.afterDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The delegate learns the size only here, for example 120 by 120 on the first layout, when
        // oldw and oldh are 0.
        roundDelegate.updateSize(w, h);
    }

    /**
     * No setter here invalidates the view, so a new value appears when the delegate or a later
     * draw causes a redraw.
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
