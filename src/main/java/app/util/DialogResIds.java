package app.util;

/**
 * Holds two fixed layout resource ids.
 */
public final class DialogResIds {

	public static final int firstResId;

	public static final int secondResId;

	static {
		firstResId = 2131558499;
		secondResId = 2131558500;
	}
}
