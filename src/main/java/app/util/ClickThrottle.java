/*
 * Shares one timestamp across all callers, allowing a click only when more than 680 ms have passed
 * since the last allowed one.
 */
package app.util;

import android.os.SystemClock;

// 全站限频点击防抖
public class ClickThrottle {

	private static long lastActionTime;

	public static boolean allowClick() {
		long now = SystemClock.elapsedRealtime();
		if (now - lastActionTime > 680) {
			lastActionTime = now;
			return true;
		}
		return false;
	}

}
