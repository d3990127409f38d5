/*
 * Runs the storage permission flow: a themed, non-cancelable explanation dialog, a permission
 * check and a runtime request. Each step chooses either the legacy storage permissions or the API
 * 33 media permissions, and the legacy set applies when either the app's target SDK or the device
 * is below API 33. An int type selects the message, the permission and the request code. The
 * settings request code for a type is always one more than its runtime request code; for example,
 * type 2 requests with 3004 and opens settings with 3005.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import locker.app.safe.applocker.R;

import app.dialog3.MessageDialog;
import app.util.AppActivityTracker;

public class PermissionUtils {
    public static MessageDialog.MessageParams createPermissionDialog(final AppCompatActivity activity, final int type) {
        // canAskAgain comes from the rationale check on the one permission that matters here:
        // WRITE_EXTERNAL_STORAGE on legacy, READ_MEDIA_VIDEO for type 2, and READ_MEDIA_IMAGES
        // otherwise.
        final boolean canAskAgain = app.permission.PermissionUtils.shouldShowRationale(activity, (AppActivityTracker.getInstance().getApplication().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.TIRAMISU || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) ? Manifest.permission.WRITE_EXTERNAL_STORAGE : type == 2 ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_MEDIA_IMAGES);
        final MessageDialog.MessageParams params = BrowserUiUtils.createThemedDialog(activity);
        // Cancel and outside touch are turned off, yet the key listener below still dismisses the
        // dialog when back is released.
        params.cancelable = false;
        params.canceledOnTouchOutside = false;
        params.title = activity.getString(R.string.m_permission_title);
        // Types 0 to 3 each pick a message pair: the first text when the request can be shown
        // again, the second when it cannot. Any other type sets no message here.
        switch (type) {
            case 0:
                params.message = activity.getString(canAskAgain ? R.string.m_permission_message : R.string.m_permission_storage_ask_again);
                break;
            case 1:
                params.message = activity.getString(canAskAgain ? R.string.permissions_storage_msg : R.string.permissions_storage_msg_2);
                break;
            case 2:
                params.message = activity.getString(canAskAgain ? R.string.permissions_storage_msg_br : R.string.permissions_storage_msg_br_2);
                break;
            case 3:
                params.message = activity.getString(canAskAgain ? R.string.permissions_storage_msg_download : R.string.permissions_storage_msg_download_2);
                break;
        }
        params.button1Text = activity.getString(R.string.cancel);
        params.button3Text = activity.getString(canAskAgain ? R.string.confirm : R.string.m_permission_positive);
        params.button1Listener = new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        };
        params.button3Listener = new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                // While a request can still be shown, confirm asks again; otherwise it opens this
                // app's details page in system settings.
                if (canAskAgain) {
                    PermissionUtils.requestStoragePermission(activity, type);
                    return;
                }
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, type != 1 ? type != 2 ? type != 3 ? type != 4 ? 3001 : 3009 : 3007 : 3005 : 3003);
            }
        };
        params.keyListener = new DialogInterface.OnKeyListener() {
            public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning false still lets the dialog see the event.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    dialogInterface.dismiss();
                }
                return false;
            }
        };
        return params;
    }

    public static boolean hasStoragePermission(Activity activity, String mimeType) {
        // Legacy mode needs both read and write external storage. On API 33, an empty or image
        // MIME type passes without a check, a video type needs READ_MEDIA_VIDEO, and any other
        // type, such as audio/mpeg, returns false.
        return (AppActivityTracker.getInstance().getApplication().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.TIRAMISU || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) ? app.permission.PermissionUtils.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE) : TextUtils.isEmpty(mimeType) || mimeType.toLowerCase().contains("image") ? true : !mimeType.toLowerCase().contains("video") ? false : app.permission.PermissionUtils.hasPermissions(activity, Manifest.permission.READ_MEDIA_VIDEO);
    }

    public static void requestStoragePermission(AppCompatActivity activity, int type) {
        String[] permissions;
        // Below API 23 nothing is requested, since permissions are granted at install time there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int requestCode = type != 1 ? type != 2 ? type != 3 ? type != 4 ? 3000 : 3008 : 3006 : 3004 : 3002;
            if (AppActivityTracker.getInstance().getApplication().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.TIRAMISU || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else if (type != 2) {
                if (type == 3 || type == 4) {
                    return;
                }
                permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
            } else {
                permissions = new String[]{Manifest.permission.READ_MEDIA_VIDEO};
            }
            // The result comes back to the activity's permission result callback under this
            // requestCode.
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
