/*
 * Classifies colours as light or near-white from their ARGB channels.
 */
package app.util;

import android.graphics.Color;

/**
 * 颜色工具
 */
public class ColorUtil {
	/**
	 * 判断是否是浅色
	 *
	 * @param color 颜色
	 * @return 是否浅色
	 */
	public static boolean isLightColor(int color) {
		int blue = Color.blue(color);
		int green = Color.green(color);
		int red = Color.red(color);
		// Weighted gray with alpha ignored: yellow (255, 255, 0) gives 76.2 + 149.7 = 225, which
		// counts as light.
		int gray = (int) (red * 0.299f + green * 0.587f + blue * 0.114f);
		return gray >= 192;
	}

	/**
	 * Visible white needs alpha of at least 38 and every channel at least 204.
	 */
	public static boolean isVisbleWhiteColor(int color) {
		int alpha = Color.alpha(color);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		return alpha >= 38 && red >= 204 && green >= 204 && blue >= 204;
	}
}
