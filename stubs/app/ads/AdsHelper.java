// Stand-in for the ad SDK wrapper's helper (outside ad library, not available here).
package app.ads;

import com.prisario.adv.NativeAdsContainer;

public class AdsHelper {

    /**
     * Takes the native ad out of the container; the stand-in container never holds one.
     */
    public static void detachContainer(NativeAdsContainer container) {
        container.removeAllViews();
    }
}
