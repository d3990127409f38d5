/*
 * Image view that gives click feedback by fading itself from 40% to full opacity.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

public class ClickAnimImageView extends AppCompatImageView {

    private AlphaAnimation clickAnimation;

    public ClickAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    public ClickAnimImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimation();
    }

    private void initAnimation() {
        // Fades linearly from 0.4 to 1.0 alpha over 300 ms.
        clickAnimation = new AlphaAnimation(0.4f, 1.0f);
        clickAnimation.setDuration(300);
        clickAnimation.setInterpolator(new LinearInterpolator());
    }

    public void playClickAnimation() {
        // Clearing first lets a repeated tap restart the fade from 0.4 instead of continuing the
        // fade already in progress.
        clearAnimation();
        startAnimation(clickAnimation);
    }
}
