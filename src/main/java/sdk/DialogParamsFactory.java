package sdk;

import app.dialog3.MessageDialog;
import app.dialog3.MessageDialog.MessageParams;
import app.util.AppActivityTracker;

/**
 * Message dialog params for a permission dialog, before PermissionRequest adds its texts.
 */
public class DialogParamsFactory {
    /**
     * The default message dialog look on the application context; the permission the dialog is for
     * does not change the look.
     */
    public static MessageParams create(int runtimePermission) {
        return MessageDialog.MessageParams.createDefault(AppActivityTracker.getInstance().getApplication());
    }
}
