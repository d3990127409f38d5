// Stand-in for the gift (cross-promotion) SDK's wall settings (an ad service, not available here):
// the wall is switched off.
package appwall;

public class AppWallConfigure {

    public boolean isLogEnabled() {
        return false;
    }

    public boolean isAppWallEnable() {
        return false;
    }

    public boolean isBannerEnable() {
        return false;
    }

    public boolean isInterstitialEnable() {
        return false;
    }

    public int getDialogFirstIntervalCount() {
        return 2;
    }
}
