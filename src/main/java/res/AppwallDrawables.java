package res;

import locker.app.safe.applocker.R;

public final class AppwallDrawables {

    public static final int dialog_background = R.drawable.dialog_background;
    public static final int badge_first = R.drawable.badge_first;
    public static final int badge_second = R.drawable.badge_second;
}
