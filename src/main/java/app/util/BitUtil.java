/*
 * Int bit-flag helpers: combineFlags ORs each extra flag in, hasFlag requires every target bit,
 * and clearFlags removes bits, e.g. 0b1011 cleared of 0b0010 gives 0b1001.
 */
package app.util;

/**
 * 位运算工具类
 */
public class BitUtil {

	public static int combineFlags(int flags, int... newFlags) {
		if (newFlags != null) {
			for (int v : newFlags) {
				flags = flags == 0 ? v : (flags | v);
			}
		}
		return flags;
	}

	public static boolean hasFlag(int flags, int target) {
		return (flags & target) == target;
	}


	public static int clearFlags(int value, int... flags) {
		if (flags != null) {
			for (int flag : flags) {
				int xor = value ^ flag;
				value = value & xor;
			}
		}

		return value;
	}
}
