/*
 * Checks whether the app may draw over other apps, and opens a screen where the user can allow it.
 * On API 23 and later the platform check and the overlay-permission settings action are used.
 * Below that, the check goes through reflection, and launching first tries the MIUI and Huawei
 * helpers in that order before falling back to the app details screen. Every launch goes through
 * startIntentForResult under one request code, and the static awaitingResult flag marks that a
 * launch is in progress.
 */
package app.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import sdk.VersionUtils;
import app.util.ScreenUtils;

public class OverlayPermission extends PermissionRequest {
	@Override
	public OnClickListener getPositiveListener(boolean granted) {
		return null;
	}


	/**
	 * Static, so it is shared across the process. launchOverlaySettings sets it to true before
	 * launching and back to false only if that launch throws.
	 */
	private static boolean awaitingResult;

	protected OverlayPermission() {
		super(null, null);
	}

	public static void setAwaitingResult(boolean flag) {
		awaitingResult = flag;
	}

	public static boolean hasOverlayPermission(Context context) {
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return isOverlayAllowedByAppOps(context);
		} else {
			return Settings.canDrawOverlays(context);
		}
	}

	private static boolean isOverlayAllowedByAppOps(Context context) {
		// Reads the app-ops service name through reflection, fetches that service and calls
		// checkOp for this package and the calling uid. The result must equal MODE_ALLOWED. A
		// field value that is not a String, a null result or any exception gives false.
		try {
			final Class<?> contextClass = Class.forName("android.content.Context");
			final Field appOpsServiceField = contextClass.getDeclaredField("APP_OPS_SERVICE");
			appOpsServiceField.setAccessible(true);
			Object appOpsServiceValue = appOpsServiceField.get(contextClass);
			if (appOpsServiceValue instanceof String) {

				String appOpsServiceId = (String) appOpsServiceValue;
				Method getSystemServiceMethod = contextClass.getMethod("getSystemService", String.class);
				Object appOpsServiceObject = getSystemServiceMethod.invoke(context, appOpsServiceId);
				Class<?> appOpsManagerClass = Class.forName("android.app.AppOpsManager");
				Field modeAllowedField = appOpsManagerClass.getDeclaredField("MODE_ALLOWED");
				modeAllowedField.setAccessible(true);
				Method checkOpMethod = appOpsManagerClass.getMethod("checkOp", new Class[]{int.class, int.class, String.class});

				Integer opObject = (Integer) checkOpMethod.invoke(appOpsServiceObject, 24,
					Binder.getCallingUid(), context.getPackageName());
				return opObject != null && opObject == modeAllowedField.getInt(appOpsManagerClass);
			}
		} catch (Exception e) {
		}
		return false;
	}

	private static boolean startHuaweiPermissionSettings(Object host, Intent intent, int requestCodeLaunchSettings) {
		try {
			String className;
			// The older activity is used when the version is below 3.1 or the device counts as a
			// tablet. Example: version 3.0 on a phone gives the notification-manager activity.
			if (VersionUtils.emuiVersion() < 3.1 || ScreenUtils.isTablet(PermissionRequest.contextOf(host))) {
				className = "com.huawei.notificationmanager.ui.NotificationManagmentActivity";
			} else {
				className = "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity";
			}
			try {
				ComponentName componentName = new ComponentName("com.huawei.systemmanager", className);
				intent.setComponent(componentName);
				startIntentForResult(host, intent, requestCodeLaunchSettings);
				return true;
			} catch (SecurityException e) {
			}
			ComponentName fallbackComponent = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
			intent.setComponent(fallbackComponent);
			startIntentForResult(host, intent, requestCodeLaunchSettings);
			return true;
		} catch (Exception e2) {
			//ignore
		}
		return false;
	}

	private static boolean startMiuiPermissionSettings(Object host, Intent intent, int requestCodeLaunchSettings) {
		final int miuiVersion = VersionUtils.miuiVersion();
		String className;
		// Only versions 6, 7 and 8 have a known activity. Any other version returns false before
		// the intent is touched, so the next helper gets it unchanged.
		switch (miuiVersion) {
			case 6:
			case 7:
				className = "com.miui.permcenter.permissions.AppPermissionsEditorActivity";
				break;
			case 8:
				className = "com.miui.permcenter.permissions.PermissionsEditorActivity";
				break;
			default:
				return false;
		}
		intent.setAction("miui.intent.action.APP_PERM_EDITOR");
		intent.setClassName("com.miui.securitycenter", className);
		intent.putExtra("extra_pkgname", PermissionRequest.contextOf(host).getPackageName());

		try {
			startIntentForResult(host, intent, requestCodeLaunchSettings);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void requestOverlayPermission(Object host) {
		launchOverlaySettings(host, 4001);
	}

	public static void launchOverlaySettings(Object host, int requestCodeLaunchSettings) {
		// Set before any attempt, so a helper returning true still leaves the flag on.
		setAwaitingResult(true);
		try {
			Intent intent = new Intent();
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
			} else {
				// Each helper returns true only after startIntentForResult returned without
				// throwing. That ends the method, so the shared package data and start below are
				// skipped.
				if (VersionUtils.isMiui() && startMiuiPermissionSettings(host, intent, requestCodeLaunchSettings)) {
					return;
				}
				if (VersionUtils.isHuawei() && startHuaweiPermissionSettings(host, intent, requestCodeLaunchSettings)) {
					return;
				}
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			}
			// The caller's package, in the form "package:<name>", tells either settings screen
			// which app to show.
			intent.setData(Uri.parse("package:" + PermissionRequest.contextOf(host).getPackageName()));
			startIntentForResult(host, intent, requestCodeLaunchSettings);
		} catch (Exception e) {
			setAwaitingResult(false);
		}
	}
}
