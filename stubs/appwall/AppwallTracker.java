// Stand-in for the rate dialog's analytics, which went to the maker's server (not to be had here):
// nothing is recorded.
package appwall;

import android.content.Context;

public class AppwallTracker {

    private static final AppwallTracker instance = new AppwallTracker();

    public static AppwallTracker getInstance() {
        return instance;
    }

    public void reportRate(Context context) {
    }
}
