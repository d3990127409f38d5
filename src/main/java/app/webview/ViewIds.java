package app.webview;

import locker.app.safe.applocker.R;

/**
 * Views the browser engine looks up in its dialogs and overlays.
 */
public final class ViewIds {
    public static final int fileSize = R.id.file_size;
    public static final int username = R.id.web_username;
    public static final int password = R.id.web_password;
    public static final int gesture_icon = R.id.web_gesture_icon;
    public static final int gesture_text = R.id.web_gesture_text;
}
