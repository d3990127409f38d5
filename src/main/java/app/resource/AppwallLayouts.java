package app.resource;

import locker.app.safe.applocker.R;

/**
 * Layouts of the gift dialog and the gift screen: plain (icon, name, description) and with a
 * poster; the compact screens are the same layouts.
 */
public final class AppwallLayouts {

    public static final int giftDialog = R.layout.gift_dialog;
    public static final int posterDialog = R.layout.poster_dialog;
    public static final int giftActivity = R.layout.gift_activity;
    public static final int giftActivityCompact = R.layout.gift_activity_compact;
    public static final int posterActivity = R.layout.poster_activity;
    public static final int posterActivityCompact = R.layout.poster_activity_compact;
}
