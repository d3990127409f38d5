package app.resource;

import locker.app.safe.applocker.R;

public final class AppwallStrings {

    /**
     * Shown when a gift comes without a description.
     */
    public static final int dialogDescription = R.string.dialog_description;
}
