package app.util;

import locker.app.safe.applocker.R;

/**
 * Texts of com.lb.library.web.SimpleWebView.
 */
public final class WebViewStrings {
    public static final int defaultErrorMessage = R.string.simple_web_view_error;
}
