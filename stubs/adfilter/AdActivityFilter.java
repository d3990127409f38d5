// Stand-in for the ad SDK wrapper's activity filter (outside ad library, not available here).
package adfilter;

import android.app.Activity;

/**
 * Asked whether the given activity is left out of ad counting.
 */
public interface AdActivityFilter {
    boolean filter(Activity activity);
}
