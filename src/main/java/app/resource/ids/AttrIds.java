/*
 * Keeps one attribute resource id as a compile-time constant.
 */
package app.resource.ids;

public final class AttrIds {
    public static final int attrId = 0x7f010041;
}
