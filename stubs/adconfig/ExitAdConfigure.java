// Stand-in for the ad SDK wrapper's exit-ad settings (outside ad library, not available here): no
// interstitial; the exit dialog keeps its plain defaults.
package adconfig;

public class ExitAdConfigure {

    public boolean isShowInterstitialAd() {
        return false;
    }

    public boolean isShowRateDialog() {
        return true;
    }

    public boolean isShowExitDialog() {
        return true;
    }

    public int getLeavingDialogDuration() {
        return 2000;
    }

    public boolean isBlackTheme() {
        return false;
    }

    public boolean isLargeIcon() {
        return false;
    }

    public boolean isShowLeavingText() {
        return true;
    }

    public boolean isShowRateGift() {
        return true;
    }
}
