/*
 * Checks the device maker and a system feature.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 设备工具
 */
public class DeviceUtil {

	/**
	 * Cache for isArcDevice: 0 not yet checked, 1 feature present, -1 absent.
	 */
	private static int arcChecked;

	public static boolean isManufacturer(String manufacturer) {
		String value = Build.MANUFACTURER;
		// Lowercases the maker name and matches a substring, so the argument must be lowercase.
		return value == null ? false : value.toLowerCase().contains(manufacturer);
	}

	public static boolean isArcDevice() {
		// Stays 0 and returns false while the tracker has no Application, so the check is retried
		// on the next call.
		if (arcChecked == 0) {
			Context context = AppActivityTracker.getInstance().getApplication();
			if (context != null) {
				PackageManager pm = context.getPackageManager();
				arcChecked = pm.hasSystemFeature("org.chromium.arc.device_management") ? 1 : -1;
			}
		}
		return arcChecked == 1;
	}

	public static boolean isHuawei() {
		return isManufacturer("huawei");
	}

	public static boolean isXiaomi() {
		return isManufacturer("xiaomi");
	}
}
