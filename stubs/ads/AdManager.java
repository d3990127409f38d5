// Stand-in for the ad SDK wrapper's manager (outside ad library, not available here).
package ads;

import android.content.Context;

import adrequest.AdRequest;

/**
 * Loads and shows nothing: a shown ad finishes at once, so the caller's completion runs straight
 * away.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private boolean viewIntentLaunch;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdConfig config) {
    }

    public void preloadAds(String... placements) {
    }

    public void enableDebug() {
    }

    public boolean isViewIntentLaunch() {
        return viewIntentLaunch;
    }

    public void setViewIntentLaunch(boolean viewIntentLaunch) {
        this.viewIntentLaunch = viewIntentLaunch;
    }

    public void showAd(String placement, AdRequest request) {
        request.finish();
    }
}
