/*
 * Opens the system screen where the user can let this app start automatically.
 * buildAutoStartIntent picks an explicit settings activity by the device manufacturer, and for
 * some makers also by OS version or model. Unknown makers get the generic app-details page.
 * openAutoStartSettings launches that intent and, if launching throws, retries with
 * openAppDetailsSettings. isAutoStartSupported tells callers whether to offer this screen at all.
 */
package app.lock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.util.LogUtils;

public class AutoStartPermissions {
    private static Intent buildAutoStartIntent(Context context) {
        // The manufacturer string is lower-cased so the case labels match regardless of how the
        // device reports it.
        String brand = Build.MANUFACTURER.toLowerCase();
        Intent intent = new Intent();
        switch (brand) {
            case "huawei":
                return setHuaweiComponent(intent);
            case "xiaomi":
                return setXiaomiComponent(intent);
            case "vivo":
                return setVivoComponent(context, intent);
            case "meizu":
                return setMeizuComponent(intent);
            case "oneplus":
                return setOnePlusComponent(intent);
            case "lenovo":
                return setLenovoComponent(intent);
            case "coolpad":
                return setCoolpadComponent(intent);
            case "samsung":
                return setSamsungComponent(intent);
            case "oppo":
                return setOppoComponent(intent);
            case "letv":
                // This maker gets only an action and no component. Whichever activity declares
                // that action resolves the intent.
                intent.setAction("com.letv.android.permissionautoboot");
                break;
            default:
                // The default is this package's app-details settings page, the same screen
                // openAppDetailsSettings opens.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        return intent;
    }

    // 打开应用详情设置页面
    public static void openAppDetailsSettings(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            // Both launch paths use request code 4000, so onActivityResult cannot tell which
            // screen returned. If this launch throws, the exception is swallowed and nothing is
            // shown.
            activity.startActivityForResult(intent, 4000);
        } catch (Exception e) {
        }
    }

    /**
     * 打开自动启动设置页面
     */
    public static void openAutoStartSettings(Activity activity) {
        try {
            Intent intent = buildAutoStartIntent(activity);
            // An explicit component that is missing on the device makes startActivityForResult
            // throw ActivityNotFoundException. Any exception leads to the app-details fallback.
            activity.startActivityForResult(intent, 4000);
        } catch (Exception exception) {
            openAppDetailsSettings(activity);
        }
    }

    private static Intent setCoolpadComponent(Intent intent) {
        ComponentName componentName = new ComponentName("com.freeme.manager",
                "com.freeme.manager.atlas.AtlasSettingsActivity");
        intent.setComponent(componentName);
        return intent;
    }

    private static Intent setHuaweiComponent(Intent intent) {
        ComponentName componentName;
        // The screen depends on the SDK level. API 28 and up, and API 23 to 25, use the same
        // startup list. API 26 and 27 use the app-control screen. Older versions use the
        // permission manager. For example, SDK 27 takes the second branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The "package/.Class" short form is expanded by unflattenFromString, which prefixes
            // the class with the package name.
            componentName = ComponentName
                    .unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            componentName = ComponentName.unflattenFromString(
                    "com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            componentName = ComponentName
                    .unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
        } else {
            componentName = ComponentName.unflattenFromString(
                    "com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity");
        }
        intent.setComponent(componentName);
        return intent;
    }

    private static Intent setLenovoComponent(Intent intent) {
        ComponentName componentName = new ComponentName("com.zui.safecenter",
                "com.lenovo.xuipermissionmanager.XuiPermissionManager");
        intent.setComponent(componentName);
        return intent;
    }

    private static Intent setMeizuComponent(Intent intent) {
        ComponentName componentName = new ComponentName("com.meizu.safe",
                "com.meizu.safe.permission.SmartBGActivity");
        intent.setComponent(componentName);
        return intent;
    }

    private static Intent setOnePlusComponent(Intent intent) {
        ComponentName componentName = new ComponentName("com.oneplus.security",
                "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity");
        intent.setComponent(componentName);
        return intent;
    }

    private static Intent setOppoComponent(Intent intent) {
        intent.putExtra("packageName", "locker.app.safe.applocker");
        ComponentName componentName = new ComponentName("com.color.safecenter",
                "com.color.safecenter.permission.PermissionManagerActivity");
        intent.setComponent(componentName);

        return intent;
    }

    private static Intent setSamsungComponent(Intent intent) {
        intent.setComponent(ComponentName.unflattenFromString(
                "com.samsung.android.sm/.app.dashboard.SmartManagerDashBoardActivity"));
        return intent;
    }

    private static Intent setVivoComponent(Context context, Intent intent) {
        String model = Build.MODEL.toLowerCase();
        // The checks use contains on the lower-cased model. A model containing "y85" takes the
        // first branch unless it also contains "y85a". Any model containing "y53l" also takes the
        // first branch.
        if ((model.contains("y85") && !model.contains("y85a")) || model.contains("y53l")) {
            intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
            // The extra key is lower-case "packagename", and tabId is passed as the string "1",
            // not as an int.
            intent.putExtra("packagename", context.getPackageName());
            intent.putExtra("tabId", "1");
        } else {
            intent.setClassName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
            // This branch sets both an explicit class and an action. The explicit class decides
            // which activity opens.
            intent.setAction("secure.intent.action.softPermissionDetail");
            intent.putExtra("packagename", context.getPackageName());
        }
        return intent;
    }

    private static Intent setXiaomiComponent(Intent intent) {
        ComponentName componentName = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity");
        intent.setComponent(componentName);

        return intent;
    }

    /**
     * 检查自动启动权限是否支持
     */
    public static boolean isAutoStartSupported() {
        String brand = Build.MANUFACTURER.toLowerCase();
        // Logs the manufacturer and model at debug level, which shows which branch a device will
        // take.
        LogUtils.logDebug("TraceLog", "Brand:" + brand + " Model:" + Build.MODEL.toLowerCase());

        // Only on API 26 and up are these three makers reported as unsupported. Every other maker,
        // and every device below API 26, gets true, including makers that only reach the
        // app-details fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            switch (brand) {
                case "samsung":
                case "lge":
                case "nokia":
                    return false;
            }
        }

        return true;
    }
}
