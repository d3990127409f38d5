package res;

import locker.app.safe.applocker.R;

public final class AppwallToasts {

    public static final int gift_empty = R.string.gift_empty;
    public static final int open_failed = R.string.gift_open_failed;
}
