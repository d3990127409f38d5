// Stand-in for the ad SDK wrapper's interstitial request (outside ad library, not available here).
package adrequest;

import android.app.Activity;

public class InterstitialRequest extends AdRequest {

    public InterstitialRequest(Activity activity) {
        super(activity);
    }

    public InterstitialRequest setShowLoading(boolean showLoading) {
        return this;
    }

    public InterstitialRequest setCancelable(boolean cancelable) {
        return this;
    }

    public InterstitialRequest setOnFinished(Runnable onFinished) {
        this.onFinished = onFinished;
        return this;
    }
}
