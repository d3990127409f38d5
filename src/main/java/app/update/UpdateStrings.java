package app.update;

import locker.app.safe.applocker.R;

/**
 * Messages of the update checks: the progress dialog text and the toasts of the install states.
 */
public final class UpdateStrings {

    public static final int checking = R.string.update_checking;
    public static final int downloading = R.string.update_downloading;
    public static final int noUpdateAvailable = R.string.update_not_available;
    public static final int pending = R.string.update_pending;
    public static final int statusUnknown = R.string.update_status_unknown;
    public static final int updateFailed = R.string.update_failed;
}
