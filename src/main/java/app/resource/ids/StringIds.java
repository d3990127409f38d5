/*
 * Keeps four string resource ids as constants, which the compiler inlines where they are used.
 */
package app.resource.ids;

public final class StringIds {
    public static final int firstId = 0x7f0d013c;
    public static final int secondId = 0x7f0d013d;
    public static final int thirdId = 0x7f0d013e;
    public static final int fourthId = 0x7f0d013f;
}
