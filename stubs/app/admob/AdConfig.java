// Stand-in for the ad SDK wrapper's AdMob settings (outside ad library, not available here).
package app.admob;

import com.google.android.gms.ads.AdRequest;

public class AdConfig {

    public static AdRequest buildAdRequest() {
        return new AdRequest();
    }
}
