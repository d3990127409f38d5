package app.util;

import locker.app.safe.applocker.R;

/**
 * Holds one fixed style resource id.
 */
public final class ThemeResIds {

	public static final int resId;
	// Window theme of the app.dialog3 dialogs.
	public static final int dialogTheme = R.style.CommonDialogTheme;

	static {
		resId = 2131951864;
	}
}
