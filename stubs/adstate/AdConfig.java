// Stand-in for the ad SDK wrapper's ad state (outside ad library, not available here): no enter ad
// ever runs.
package adstate;

public class AdConfig {

    public static boolean isEnterAdExecuted() {
        return false;
    }
}
