package app.resource;

import locker.app.safe.applocker.R;

/**
 * Layouts of the gift dialog: plain (icon, name, description) and with a poster.
 */
public final class AppwallLayouts {

    public static final int giftDialog = R.layout.gift_dialog;
    public static final int posterDialog = R.layout.poster_dialog;
}
