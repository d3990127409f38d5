package res;

import locker.app.safe.applocker.R;

public final class AppwallLayouts {

    public static final int fragment_gift_wall = R.layout.fragment_gift_wall;
    public static final int item_gift = R.layout.item_gift;
}
