package app.util;

import locker.app.safe.applocker.R;

/**
 * View ids of the shared dialog rows (DialogResIds.listItem) and of SimpleWebView.
 */
public final class ViewIds {
	public static final int icon = R.id.icon;
	public static final int secondIcon = R.id.second_icon;
	public static final int label = R.id.label;

	// SimpleWebView's views (DialogResIds.simpleWebViewLayout).
	public static final int webViewId = R.id.simple_web_view;
	public static final int progressBarId = R.id.simple_web_progress;
	public static final int errorViewId = R.id.simple_web_error;
	public static final int errorTextId = R.id.simple_web_error_text;
}
