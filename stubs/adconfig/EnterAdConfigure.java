// Stand-in for the ad SDK wrapper's enter-ad settings (outside ad library, not available here): no
// interstitial is shown.
package adconfig;

public class EnterAdConfigure {

    public boolean isFinishActivityWhenAdOpened() {
        return false;
    }

    public boolean isShowInterstitialAd() {
        return false;
    }
}
