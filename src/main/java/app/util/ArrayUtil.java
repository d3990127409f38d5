/*
 * indexOf returns the first index where StringUtils.isEqual matches the target, or -1 for a null
 * or empty array or no match; lengthOf treats null as length 0.
 */
package app.util;

/**
 * 数组工具类
 */
public class ArrayUtil {

	public static <T> int indexOf(final T[] value, T target) {
		if (value == null || value.length == 0) {
			return -1;
		}

		for (int i = 0; i < value.length; i++) {
			if (StringUtils.isEqual(value[i], target)) {
				return i;
			}
		}
		return -1;
	}

	public static <T> int lengthOf(T[] array) {
		return array == null ? 0 : array.length;
	}
}
