// Stand-in for the ad SDK wrapper's request base (outside ad library, not available here).
package adrequest;

import android.app.Activity;

/**
 * A request to show one ad; onFinished runs once the ad is closed, or at once when none shows.
 */
public abstract class AdRequest {
    protected final Activity activity;
    protected Runnable onFinished;

    protected AdRequest(Activity activity) {
        this.activity = activity;
    }

    public void finish() {
        if (onFinished != null) {
            onFinished.run();
        }
    }
}
