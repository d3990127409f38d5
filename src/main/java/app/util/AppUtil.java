/*
 * Opens store and web addresses through view intents and reads installed package details. rateApp
 * builds the store details address for this app's package and opens it with openUrl. It shows a
 * toast only when the launch did not throw.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppUtil {

	public static boolean rateApp(Context context) {
		boolean success = openUrl(context, buildStoreUrl(context.getPackageName()));
		if (success) {
			ToastUtils.showToast(context, StringResIds.rateToast);
		}

		return success;
	}

	public static String buildStoreUrl(String packgeName) {
		StringBuilder buffer = new StringBuilder();
		buffer.append("https://play.google.com/store/apps/details");
		buffer.append("?id=").append(packgeName);
		return buffer.toString();
	}

	public static boolean isPackageInstalled(Context context, String pkg) {
		try {
			// A missing package throws, which is logged and reported as false.
			PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_CONFIGURATIONS);
			return info != null;
		} catch (Exception e) {
			LogUtils.logException("AppUtil", e);
			return false;
		}
	}

	/**
	 * The installed app's label, or null when the app is not installed.
	 */
	public static String getAppName(Context context, String pkg) {
		try {
			PackageManager packageManager = context.getPackageManager();
			return packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkg, 0)).toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean openUrl(Context context, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// When the store app is installed, the intent is pinned to it so the address opens
			// there; otherwise any matching app may handle it.
			if (isPackageInstalled(context, "com.android.vending")) {
				intent.setPackage("com.android.vending");// Google Play 应用市场
			}

			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			// NEW_TASK lets a non-activity context start the activity; any failure, such as no
			// matching app, returns false.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			LogUtils.logException("AppUtil", e);
			return false;
		}
	}
}
