// Stand-in for the ad SDK wrapper's interval feature-ad settings (outside ad library, not available
// here): no interstitial, no interval.
package adconfig;

public class IntervalFeatureAdConfigure extends FeatureAdConfigure {

    public String getIntervalClassify() {
        return null;
    }

    public String getIntervalType() {
        return null;
    }

    public boolean isShowInterstitialAd() {
        return false;
    }

    public int getDefaultIntervalCount() {
        return 0;
    }

    public int getFirstIntervalCount() {
        return 0;
    }
}
