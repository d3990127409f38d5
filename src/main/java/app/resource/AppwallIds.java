package app.resource;

import locker.app.safe.applocker.R;

/**
 * View ids of the gift dialog and gift screen layouts.
 */
public final class AppwallIds {

    public static final int dialogIcon = R.id.dialog_icon;
    public static final int dialogName = R.id.dialog_name;
    public static final int dialogDescription = R.id.dialog_description;
    public static final int dialogOpen = R.id.dialog_open;
    public static final int dialogClose = R.id.dialog_close;
    public static final int dialogPoster = R.id.dialog_poster;
    public static final int giftContent = R.id.gift_content;
    public static final int activityIcon = R.id.activity_icon;
    public static final int activityName = R.id.activity_name;
    public static final int activityDescription = R.id.activity_description;
    public static final int activityAction = R.id.activity_action;
    public static final int activityClose = R.id.activity_close;
    public static final int activityPoster = R.id.activity_poster;
}
