// Stand-in for the ad SDK wrapper's feature-interstitial request (outside ad library, not available here).
package adrequest;

import android.app.Activity;

public class FeatureRequest extends AdRequest {

    public FeatureRequest(Activity activity, String feature) {
        super(activity);
    }

    public FeatureRequest setShowLoading(boolean showLoading) {
        return this;
    }

    public FeatureRequest setCancelable(boolean cancelable) {
        return this;
    }

    public FeatureRequest setInterval(int interval) {
        return this;
    }

    public FeatureRequest setOnFinished(Runnable onFinished) {
        this.onFinished = onFinished;
        return this;
    }
}
