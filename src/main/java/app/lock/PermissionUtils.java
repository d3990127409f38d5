/*
 * A singleton that answers whether the locker holds its required permissions: usage stats through
 * AppOpsManager, overlay through OverlayPermission, and on API 33 and up, posting notifications.
 * Every check uses the application from AppActivityTracker, so that tracker must be initialized
 * first.
 */
package app.lock;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.permission.OverlayPermission;
import app.util.AppActivityTracker;

public class PermissionUtils {

    private static volatile PermissionUtils instance;

    public static PermissionUtils getInstance() {
        if (instance == null) {
            synchronized (PermissionUtils.class) {
                if (instance == null) {
                    instance = new PermissionUtils();
                }
            }
        }
        return instance;
    }

    public boolean isSupported() {
        return true;
    }

    public boolean checkOverlayPermission() {
        return OverlayPermission.hasOverlayPermission(getAppContext());
    }

    public boolean checkUsageStatsPermission() {
        Context context = getAppContext();
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = 0;
        int uid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        // From Q on, checkOpNoThrow is deprecated, and unsafeCheckOpNoThrow performs the same
        // string-op check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mode = appOpsManager.unsafeCheckOpNoThrow("android:get_usage_stats", uid, packageName);
        } else {
            mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", uid, packageName);
        }
        // MODE_DEFAULT means the op defers to the ordinary permission, so the manifest grant
        // decides. Before M, MODE_DEFAULT simply yields false.
        if (mode == AppOpsManager.MODE_DEFAULT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
        } else {
            return mode == AppOpsManager.MODE_ALLOWED;
        }
    }

    public Context getAppContext() {
        return AppActivityTracker.getInstance().getApplication();
    }

    // 全部权限
    public boolean hasAllPermissions() {
        // && short-circuits, so the overlay check is skipped when usage stats is not granted.
        return checkUsageStatsPermission() && checkOverlayPermission() && isSupported();
    }

    // 是否有通知权限（API 33 起需要申请）
    public boolean hasNotificationPermission() {
        // S_V2 is API 32, and anything up to it reports true without a check.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            return true;
        }
        return app.permission.PermissionUtils.hasPermission(getAppContext(), Manifest.permission.POST_NOTIFICATIONS);
    }

    // 请求通知权限（API 33 及以上）
    public void requestNotificationPermission(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            return; // API 32 及以下不需要申请权限
        }
        // The answer arrives in the activity's onRequestPermissionsResult under request code
        // 31012.
        activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 31012);
    }
}
