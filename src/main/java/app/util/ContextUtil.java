/*
 * Reads colours, locale and layout direction from a Context and starts activities with the task
 * flag they need.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.view.View;

import java.util.Locale;

/**
 * Context 工具
 */
public class ContextUtil {

	public static int getColorCompat(Context context, int colorId) {
		return context.getResources().getColor(colorId);
	}

	public static boolean isRtlSupported(Context context) {
		return BitUtil.hasFlag(context.getApplicationInfo().flags, ApplicationInfo.FLAG_SUPPORTS_RTL);
	}

	public static boolean isChineseLocale(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		if (locale == null) {
			return false;
		}
		String language = locale.getLanguage();
		// Any language code starting with zh counts, so every Chinese variant matches.
		return language != null && language.startsWith("zh");
	}

	/**
	 * RTL only when the configuration reports RTL and the manifest declares RTL support.
	 */
	public static boolean isRtlLayout(Context context) {
		return isRtl(context.getResources().getConfiguration()) && isRtlSupported(context);
	}

	@Deprecated
	public static boolean isRtl(Configuration configuration) {
		Locale locale = configuration.locale;
		// The locale decides the direction; the configuration's own layout direction is used only
		// when the locale is null.
		int layoutDirection = locale != null ? android.text.TextUtils.getLayoutDirectionFromLocale(locale) : configuration.getLayoutDirection();
		return layoutDirection == View.LAYOUT_DIRECTION_RTL;
	}

	// 启动 Activity 统一 Intent 新的任务栈处理
	public static void startIntent(Context context, Intent intent) {
		// Starting an activity from a non-activity context needs NEW_TASK; activity contexts keep
		// the caller's task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
