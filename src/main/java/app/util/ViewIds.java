package app.util;

import locker.app.safe.applocker.R;

/**
 * View ids of the shared dialog rows (DialogResIds.listItem).
 */
public final class ViewIds {
	public static final int icon = R.id.icon;
	public static final int secondIcon = R.id.second_icon;
	public static final int label = R.id.label;
}
