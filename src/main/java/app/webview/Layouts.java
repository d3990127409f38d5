package app.webview;

import locker.app.safe.applocker.R;

/**
 * Layouts the browser engine inflates.
 */
public final class Layouts {
    public static final int httpAuthDialog = R.layout.web_dialog_http_auth;
    public static final int gesture_overlay = R.layout.web_gesture_overlay;
}
