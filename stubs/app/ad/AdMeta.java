// Stand-in for the ad SDK wrapper's ad meta data (outside ad library, not available here).
package app.ad;

public class AdMeta {
}
