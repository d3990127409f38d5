/*
 * Animates the padding of another view between zero and 16 dp, either growing or shrinking it,
 * driven by an animator or set at once.
 */
package com.prisario.gallery.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;

import app.util.DensityUtil;

public class ScaleAnimImageView extends AppCompatImageView {

    private ObjectAnimator scaleAnimator;
    private View target;
    private boolean scaleUp;

    public ScaleAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleAnimImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Called by the animator through the "scaleView" property
    @Keep
    private void setScaleView(float value) {
        if (target != null) {
            int padding = DensityUtil.dpToPx(getContext(), 16);
            // The int is multiplied by a float and truncated. For example, 32 px at value 0.5
            // gives 16 when growing, and at value 0.25 gives 24 when shrinking.
            padding *= scaleUp ? value : (1 - value);
            target.setPadding(padding, padding, padding, padding);
        }
    }

    public void animateScaleView(View target, boolean scaleUp, boolean animate) {
        this.target = target;
        this.scaleUp = scaleUp;
        if (animate) {
            // The animator is built once and reused. It reads target and scaleUp on every frame,
            // so a later call redirects even a running animation.
            if (scaleAnimator == null) {
                scaleAnimator = ObjectAnimator.ofFloat(this,
                        new Property<ScaleAnimImageView, Float>(Float.class, "scaleView") {
                            @Override
                            public Float get(ScaleAnimImageView view) {
                                return 0f;
                            }

                            @Override
                            public void set(ScaleAnimImageView view, Float value) {
                                view.setScaleView(value);
                            }
                        }, 0, 1);
                scaleAnimator.setDuration(200);
            }
            scaleAnimator.start();
        } else {
            // Without animation the end state is applied directly: full padding when growing, none
            // when shrinking.
            setScaleView(1);
        }
    }
}
