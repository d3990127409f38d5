/*
 * Keeps one style resource id as a compile-time constant.
 */
package app.resource.ids;

public final class StyleIds {
    public static final int styleId = 0x7f130321;
}
