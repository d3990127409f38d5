package app.res;

import locker.app.safe.applocker.R;

/**
 * View ids of a gift tile on the app wall.
 */
public final class AppwallIds {

    public static final int gift_icon = R.id.gift_icon;
    public static final int gift_name = R.id.gift_name;
    public static final int gift_desc = R.id.gift_desc;
    public static final int gift_badge = R.id.gift_badge;
}
