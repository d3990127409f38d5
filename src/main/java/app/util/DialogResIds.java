/*
 * Holds resource ids as constants: two numeric ids set once in a static initializer and two taken
 * from R.
 */
package app.util;

import locker.app.safe.applocker.R;

public final class DialogResIds {

	public static final int firstResId;

	public static final int secondResId;

	// Row of app.dialog3.ListDialog.
	public static final int listItem = R.layout.dialog_list_item;

	// Content of com.lb.library.web.SimpleWebView.
	public static final int simpleWebViewLayout = R.layout.simple_web_view;

	static {
		firstResId = 2131558499;
		secondResId = 2131558500;
	}
}
