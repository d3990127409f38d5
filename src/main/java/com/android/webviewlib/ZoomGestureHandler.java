/*
 * Fakes a short vertical finger drag on the web view by sending it synthetic touch events driven
 * by a value animator. When an animation starts, it sends ACTION_DOWN at half height. Each frame
 * then sends ACTION_MOVE at the animated fraction of the height, and the end sends ACTION_CANCEL.
 * All events share one downTime so they read as a single gesture. Zoom in moves from 0.5 to 1.25
 * of the height and zoom out from 0.5 to -0.25, each over 200 ms. For a view 1000 px tall, zoom in
 * drags from y=500 to y=1250. notifyScrollChange stays false for the whole drag.
 */
package com.android.webviewlib;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.view.MotionEvent;

/**
 * Simulates a vertical drag on the web view by dispatching synthetic touch events.
 */

public class ZoomGestureHandler implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    private ValueAnimator zoomInAnimator;

    private CustomWebView webView;
    private ValueAnimator zoomOutAnimator;
    /**
     * Start time of the current synthetic gesture, set when an animation starts and reused for
     * every event in it.
     */
    private long downTime;

    ZoomGestureHandler(CustomWebView webView) {
        this.webView = webView;
        initAnimators();
    }

    /**
     * Android's cancel also calls onAnimationEnd, so an interrupted drag still gets its
     * ACTION_CANCEL and has notifyScrollChange restored.
     */
    private void cancelAnimations() {
        if (zoomInAnimator != null && zoomInAnimator.isRunning())
            zoomInAnimator.cancel();
        if (zoomOutAnimator != null && zoomOutAnimator.isRunning())
            zoomOutAnimator.cancel();
    }

    private void removeAnimationListeners() {
        if (zoomInAnimator != null) {
            zoomInAnimator.removeAllUpdateListeners();
            zoomInAnimator.removeAllListeners();
        }
        if (zoomOutAnimator != null) {
            zoomOutAnimator.removeAllUpdateListeners();
            zoomOutAnimator.removeAllListeners();
        }
    }

    private void dispatchTouchEvent(int action, float y) {
        webView.dispatchTouchEvent(MotionEvent.obtain(downTime,
                SystemClock.uptimeMillis(), action, webView.getWidth() / 2, y * webView.getHeight(), 0));
    }

    private void initAnimators() {
        // Both fields are still null when the constructor calls this, so these guards change
        // nothing at that point.
        cancelAnimations();
        removeAnimationListeners();

        zoomInAnimator = ValueAnimator.ofFloat(0.5f, 1.25f);
        zoomInAnimator.addListener(this);
        zoomInAnimator.addUpdateListener(this);
        zoomInAnimator.setDuration(200);

        zoomOutAnimator = ValueAnimator.ofFloat(0.5f, -0.25f);
        zoomOutAnimator.addListener(this);
        zoomOutAnimator.addUpdateListener(this);
        zoomOutAnimator.setDuration(200);
    }

    public void startZoomOut() {
        // Stopping the other animator first closes its gesture before a new ACTION_DOWN is sent.
        cancelAnimations();
        zoomOutAnimator.start();
    }

    public void startZoomIn() {
        cancelAnimations();
        zoomInAnimator.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dispatchTouchEvent(MotionEvent.ACTION_CANCEL, (float) ((ValueAnimator) animation).getAnimatedValue());
        webView.notifyScrollChange = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        downTime = SystemClock.uptimeMillis();
        webView.notifyScrollChange = false;
        dispatchTouchEvent(MotionEvent.ACTION_DOWN, 0.5f);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Move events are sent only while the animator is running.
        if (animation.isRunning())
            dispatchTouchEvent(MotionEvent.ACTION_MOVE, (float) animation.getAnimatedValue());

    }
}
