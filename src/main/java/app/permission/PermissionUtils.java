package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Static runtime-permission checks, requests and result routing shared by the base activities.
 */
public class PermissionUtils {

    /**
     * Receives the split result of a request; the activity forwards onRequestPermissionsResult
     * through onRequestResult.
     */
    public interface PermissionCallback {

        default void onPermissionsGranted(int requestCode, List<String> perms) {
        }

        void onPermissionDenied(int requestCode, List<String> perms);

        /**
         * Explains a denied request (for example with a dialog leading to the app settings);
         * called by the host itself from onPermissionDenied.
         */
        default void showPermissionRationale(int requestCode, List<String> perms) {
        }
    }

    /**
     * Below API 23 every permission is granted at install time.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context, String perm) {
        return hasPermissions(context, perm);
    }

    /**
     * True when the user has declined the permission before but can still be asked.
     */
    public static boolean shouldShowRationale(Activity activity, String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
    }

    /**
     * Asks for the request's permissions under its request code. When the user has declined one
     * of them before and the request carries a rationale dialog, that dialog comes first and its
     * confirm button asks again.
     */
    public static void request(PermissionRequest request) {
        if (request.rationaleDialog != null && request.context instanceof Activity) {
            for (String perm : request.permissions) {
                if (shouldShowRationale((Activity) request.context, perm)) {
                    request.showDialog(request.rationaleDialog, true);
                    return;
                }
            }
        }
        PermissionRequest.requestPermissionsFor(request.context, request.permissions, request.requestCode);
    }

    /**
     * Splits the result into granted and denied permissions and reports each non-empty list to
     * the receiver when it is a PermissionCallback. A cancelled request (empty arrays) reports
     * nothing.
     */
    public static void onRequestResult(int requestCode, String[] permissions, int[] grantResults, Object receiver) {
        if (!(receiver instanceof PermissionCallback)) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        PermissionCallback callback = (PermissionCallback) receiver;
        if (!granted.isEmpty()) {
            callback.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callback.onPermissionDenied(requestCode, denied);
        }
    }
}
