/*
 * Draws a text view whose corners and stroke are managed by a RoundDelegate. The constructor hands
 * the delegate the attributes and the view, and onSizeChanged keeps its dimensions current. draw
 * calls the delegate before and after the normal text rendering. Like the other round views, the
 * setters only forward to the delegate, so the text view keeps no shape state of its own.
 */
package com.prisario.browser.view.roundcorners;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import round.RoundDelegate;
import round.RoundDelegateImpl;

public class RoundTextView extends AppCompatTextView {

    /**
     * The delegate is owned by this view alone and is set after the superclass constructor
     * completes.
     */
    private final RoundDelegate roundDelegate = new RoundDelegateImpl();

    public RoundTextView(Context context, AttributeSet attrs) {
        // Passing the textViewStyle theme attribute keeps the theme's default text view styling
        // when the view is inflated. A raw -1 would not resolve that attribute.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init is called once, after super(...), with the raw attributes and the finished view.
        roundDelegate.init(context, attrs, this);
    }

    @Override
    public void draw(Canvas canvas) {
        // Wrapping super.draw lets the delegate act on the canvas around the background, the text
        // and the foreground. The three calls must stay in this order.
        roundDelegate.beforeDraw(canvas);
        super.draw(canvas);
        roundDelegate.afterDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The delegate needs the latest width and height, and it gets them only through this call.
        roundDelegate.updateSize(w, h);
    }

    /**
     * The setters only forward to the delegate and do not invalidate the view from here.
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
