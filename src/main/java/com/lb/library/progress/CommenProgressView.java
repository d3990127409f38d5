/*
 * Shows its image spinning endlessly around its own center, as an indeterminate progress
 * indicator. A fresh rotation is built from the stored duration, interpolator and repeat mode each
 * time the view is attached to a window, and it is cleared on detach. The setters only store
 * values, so calling them while the view is attached changes nothing until the next attach.
 */
package com.lb.library.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/** 通用进度条 (旋转) */
public class CommenProgressView extends AppCompatImageView {

    /** 动画间隔 */
    private int animationDuration;

    /** 插值器 */
    private Interpolator interpolator;

    /** 重复模式 */
    private int repeatMode;

    public CommenProgressView(Context context) {
        this(context, null);
    }

    public CommenProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CENTER_INSIDE shrinks a large drawable to fit but never enlarges a small one, and it
        // keeps the aspect ratio, so the spin stays centered without distortion.
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    private Animation createRotateAnimation() {
        // Pivot values of 0.5 relative to the view put the rotation center in the middle of the
        // view, whatever its size.
        Animation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(animationDuration);
        // Without a set interpolator the animation keeps its own default.
        if (interpolator != null) {
            animation.setInterpolator(interpolator);
        }
        animation.setFillAfter(false);
        // INFINITE means the animation runs until it is cleared, which only happens on attach or
        // detach here.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(repeatMode);
        return animation;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any leftover animation is dropped first, so that exactly one rotation runs with the
        // current settings.
        clearAnimation();
        startAnimation(createRotateAnimation());
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animation is stopped before the view leaves the window, so nothing keeps running for
        // a detached view.
        clearAnimation();
        super.onDetachedFromWindow();
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setAnimationRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setProgressDrawable(Drawable drawable) {
        // A null drawable is ignored and the current image stays.
        if (drawable != null) {
            setImageDrawable(drawable);
        }
    }
}
