package com.lb.library.progress;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The spinning progress view draws its rotation even when no interpolator was set. */
@RunWith(RobolectricTestRunner.class)
public class CommenProgressViewTest {

    @Test
    public void spinsWithoutASetInterpolator() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        CommenProgressView progressView = new CommenProgressView(activity);
        progressView.setAnimationDuration(1000);
        progressView.setProgressDrawable(new ColorDrawable(0xff3366cc));
        parent.addView(progressView, new FrameLayout.LayoutParams(40, 40));
        activity.setContentView(parent);
        assertNotNull(progressView.getAnimation());

        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 100);
        parent.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }
}
