package app.util;

import locker.app.safe.applocker.R;

/**
 * String resources shown by the app.util helpers.
 */
public final class StringResIds {

	public static final int rateToast = R.string.rate_toast;
}
