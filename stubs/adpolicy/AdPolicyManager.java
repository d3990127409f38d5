// Stand-in for the ad SDK wrapper's policy manager (outside ad library, not available here).
package adpolicy;

import android.app.Activity;

/**
 * Holds the current ad policy. The stand-in policy filters nothing and lets every activity pass.
 */
public class AdPolicyManager {
    private static final AdPolicyManager INSTANCE = new AdPolicyManager();
    private final Policy policy = new Policy();

    public static AdPolicyManager getInstance() {
        return INSTANCE;
    }

    public Policy getPolicy() {
        return policy;
    }

    public static class Policy {
        public boolean filterActivity(Activity activity) {
            return false;
        }

        public boolean checkActivity(Activity activity) {
            return true;
        }
    }
}
