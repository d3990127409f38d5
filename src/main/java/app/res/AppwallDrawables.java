package app.res;

import locker.app.safe.applocker.R;

public final class AppwallDrawables {

    public static final int badge_primary = R.drawable.badge_first;
    public static final int badge_secondary = R.drawable.badge_second;
}
