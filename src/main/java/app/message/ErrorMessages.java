package app.message;

import locker.app.safe.applocker.R;

/**
 * Messages shown when a file action cannot start.
 */
public final class ErrorMessages {

    public static final int lowStorageMessage = R.string.low_storage_message;
    public static final int smallImageMessage = R.string.small_image_message;
}
