/*
 * Keeps two view resource ids as compile-time constants.
 */
package app.resource.ids;

public final class ViewIds {
    public static final int firstId = 0x7f08021a;
    public static final int secondId = 0x7f08021e;
}
