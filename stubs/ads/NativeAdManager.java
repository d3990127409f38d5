// Stand-in for the ad SDK wrapper's native-ad factory (outside ad library, not available here): it
// has no ad to put in a container, so it makes none.
package ads;

import com.prisario.adv.NativeAdsContainer;

public class NativeAdManager {
    private static final NativeAdManager INSTANCE = new NativeAdManager();

    public static NativeAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null: no native ad for any placement.
     */
    public NativeAdsContainer createAdsContainer(String placement, int layoutId) {
        return null;
    }
}
