package app.gallery.video;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The floating video window needs the "display over other apps" permission. This checks it and
 * remembers whether the player sent the user to the settings to grant it.
 */
public class PipHelper {
    private static boolean permissionRequested;

    public static boolean hasPermission(Context context) {
        // Before Android M the permission is granted at install.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean isPermissionRequested() {
        return permissionRequested;
    }

    public static void setPermissionRequested(boolean requested) {
        permissionRequested = requested;
    }
}
