package sdk;

import locker.app.safe.applocker.R;

/**
 * Texts of the permission dialogs (PermissionRequest, SettingsDialog).
 */
public class DialogStrings {
    public static final int TITLE = R.string.permission_dialog_title;
    public static final int BUTTON1_TEXT = R.string.permission_dialog_cancel;
    // The permission can still be asked for: the button asks again.
    public static final int BUTTON3_TEXT_GRANTED = R.string.permission_dialog_continue;
    // Asking again is no longer possible: the button opens the settings page.
    public static final int BUTTON3_TEXT_DENIED = R.string.permission_dialog_settings;
}
