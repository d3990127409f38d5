// Stand-in for the ad SDK wrapper's configuration (outside ad library, not available here).
package ads;

import adcheck.AdActivityChecker;
import adfilter.AdActivityFilter;

/**
 * Ad settings handed to AdManager.init; the stand-in keeps none of them, as no ad ever loads.
 */
public class AdConfig {

    public AdConfig setAutoShow(boolean autoShow) {
        return this;
    }

    public AdConfig setAdTypeEnabled(int type, boolean enabled) {
        return this;
    }

    public AdConfig setActivityFilter(AdActivityFilter filter) {
        return this;
    }

    public AdConfig setActivityChecker(AdActivityChecker checker) {
        return this;
    }

    /**
     * Counts a shown gift/ad display; nothing to count without ads.
     */
    public static void recordDisplay(int type) {
    }

    public static void onDialogShown() {
    }

    public static void onDialogDismissed() {
    }

    /**
     * The rate dialog's outcome, which decides later rate prompts among the ads; without ads there
     * are none.
     */
    public static void markRated() {
    }

    public static void recordRateAttempt() {
    }

    public static void setRateStoreEnabled(boolean enabled) {
    }

    public static void onRateDialogShown() {
    }

    public static void onRateDialogDismissed() {
    }
}
