package anim;

import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * The little pop the viewer's favourite button gives when it is tapped: it shrinks and springs
 * back to its size.
 */
public class FavoriteAnimator {

    private static final FavoriteAnimator instance = new FavoriteAnimator();

    public static FavoriteAnimator getInstance() {
        return instance;
    }

    public void play(View view) {
        view.animate().cancel();
        view.setScaleX(0.6f);
        view.setScaleY(0.6f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(new OvershootInterpolator()).start();
    }
}
