// Stand-in for the ad SDK wrapper's activity checker (outside ad library, not available here).
package adcheck;

import android.app.Activity;

/**
 * Asked whether an ad may show over the given activity.
 */
public interface AdActivityChecker {
    boolean check(Activity activity);
}
