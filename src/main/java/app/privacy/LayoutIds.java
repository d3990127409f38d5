/*
 * Fixed layout resource ids, kept as compile-time constants for the privacy banner code.
 */
package app.privacy;

public final class LayoutIds {
    public LayoutIds() {
    }

    public static final int layoutCompact;
    public static final int layoutPrivacyBottom;

    static {
        layoutCompact = 2131558456;
        layoutPrivacyBottom = 2131558664;
    }

}
