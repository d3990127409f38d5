package appwall;

import android.content.Context;

/**
 * Rate analytics. They were sent to the gift server, which this build has no access to, so
 * nothing is recorded.
 */
public class AppwallTracker {

    private static final AppwallTracker instance = new AppwallTracker();

    public static AppwallTracker getInstance() {
        return instance;
    }

    public void reportRate(Context context) {
    }
}
