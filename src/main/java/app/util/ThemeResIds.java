package app.util;

/**
 * Holds one fixed style resource id.
 */
public final class ThemeResIds {

	public static final int resId;

	static {
		resId = 2131951864;
	}
}
