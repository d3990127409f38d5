// Stand-in for the ad SDK wrapper's feature-ad settings (outside ad library, not available here).
package adconfig;

public class FeatureAdConfigure {

    public boolean isFinishActivityWhenAdOpened() {
        return false;
    }

    public boolean isShowGiftAdWhenFailed() {
        return false;
    }
}
