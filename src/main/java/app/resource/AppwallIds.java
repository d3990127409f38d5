package app.resource;

import locker.app.safe.applocker.R;

/**
 * View ids of the gift dialog layouts.
 */
public final class AppwallIds {

    public static final int dialogIcon = R.id.dialog_icon;
    public static final int dialogName = R.id.dialog_name;
    public static final int dialogDescription = R.id.dialog_description;
    public static final int dialogOpen = R.id.dialog_open;
    public static final int dialogClose = R.id.dialog_close;
    public static final int dialogPoster = R.id.dialog_poster;
    public static final int giftContent = R.id.gift_content;
}
