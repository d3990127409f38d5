// Stand-in for the ad SDK wrapper's ad switch (outside ad library, not available here): ads are not
// hidden by a setting; the stand-in simply has no ad units (RequestBuilder).
package app.adconfig;

public class AdConfig {

    public static boolean isHidden() {
        return false;
    }
}
