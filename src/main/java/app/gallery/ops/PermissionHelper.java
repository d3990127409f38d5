package app.gallery.ops;

import com.prisario.gallery.base.BaseActivity;

/**
 * Storage permission helper for Gallery functionality.
 */
public class PermissionHelper {

    /**
     * Does nothing.
     */
    public static void checkStoragePermission(BaseActivity activity) {
    }

    /**
     * Does nothing.
     */
    public static void requestStoragePermission(BaseActivity activity) {
    }
}
