/*
 * Three int ids are set in a static block, so callers read them at run time instead of inlining
 * them.
 */
package app.webview;

public final class ResourceIds {
    public static final int idFirst;
    public static final int idSecond;
    public static final int idThird;

    static {
        idFirst = 2131558668;
        idSecond = 2131558677;
        idThird = 2131558680;
    }
}
