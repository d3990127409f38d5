/*
 * Turns the star views inside a container into a tappable rating row with a staggered intro
 * animation. The constructor finds each child's view tagged "rate", gives it an id equal to its
 * position among the stars found, and starts its scale animation 100 ms after the previous one. A
 * tap clears the animations, selects every star up to the tapped one and reports its index to
 * StarSelectListener before storing it as selectedIndex.
 */
package ratedialog;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;
import java.util.List;

import app.util.AnimationAdapter;
import app.util.ColorUtils;
import app.util.ViewUtils;

import appwall.AppwallIds;

public class RateStarsView implements View.OnClickListener {
    /**
     * A star's position in this list equals its view id, which onClick uses as the rating index.
     */
    private final List<View> stars = new ArrayList<>(5);
    /**
     * -1 until the first tap.
     */
    private int selectedIndex = -1;
    private StarSelectListener listener;
    private View starHint;

    // 星星动画的延迟，每个星星依次递增
    private int initialDelayStarAnimation = 0;
    // 星星动画的持续时间
    private int starAnimationDuration = 500;
    // 每个星星动画延迟
    private int starAnimationPerDelay = 100;

    public RateStarsView(ViewGroup starContainer) {
        this.starHint = starContainer.findViewById(AppwallIds.STAR_HINT);

        // Children with no descendant tagged "rate" are skipped and advance neither the id nor the
        // delay.
        for (int i = 0; i < starContainer.getChildCount(); i++) {
            View starOuter = starContainer.getChildAt(i);
            View star = starOuter.findViewWithTag("rate");

            if (star == null) {
                continue;
            }

            ViewUtils.setBackground(star, ColorUtils.createDrawable(Color.TRANSPARENT, 0x1A000000));
            // Example: with three tagged children, the ids become 0, 1 and 2, and their animations
            // start at 0, 100 and 200 ms.
            star.setId(stars.size());
            star.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            star.setSelected(false);
            star.setOnClickListener(this);
            stars.add(star);

            animateStar(star, starAnimationDuration, initialDelayStarAnimation);
            // The hint animates together with the star whose id is 4 and starts pulsing when that
            // star's animation ends.
            if (star.getId() == 4) {
                animateStar(starHint, starAnimationDuration, initialDelayStarAnimation);
            }

            initialDelayStarAnimation += starAnimationPerDelay;
        }
    }

    private Animation createPulseAnimation() {
        ScaleAnimation newScaleAnimation = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Repeats indefinitely, shrinking to 80% and back each 300 ms, until another animation
        // replaces it or it is cleared.
        newScaleAnimation.setRepeatCount(Animation.INFINITE);
        newScaleAnimation.setRepeatMode(Animation.REVERSE);
        newScaleAnimation.setDuration(300);
        newScaleAnimation.setInterpolator(new AccelerateInterpolator());
        return newScaleAnimation;
    }

    private void animateStar(final View star, final int duration, int delayedTime) {
        star.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setInterpolator(new StarInterpolator());
                scaleAnimation.setDuration(duration);
                scaleAnimation.setAnimationListener(new AnimationAdapter() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Each star shows as selected only while its intro scale runs.
                        star.setSelected(true);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        star.setSelected(false);
                        if (star.getId() == 4) {
                            starHint.startAnimation(createPulseAnimation());
                        }
                    }
                });

                star.startAnimation(scaleAnimation);
            }
        }, delayedTime);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setListener(StarSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        for (int i = 0; i < stars.size(); i++) {
            stars.get(i).clearAnimation();
            // Example: tapping id 2 selects stars 0 to 2 and deselects the rest.
            stars.get(i).setSelected(i <= id);
        }

        // The listener runs before selectedIndex changes, so getSelectedIndex still returns the
        // previous choice during the callback.
        if (listener != null) {
            listener.onStarSelected(id);
        }

        selectedIndex = id;
    }

    public interface StarSelectListener {
        void onStarSelected(int index);
    }
}
