package app.res.ids;

/**
 * Generated resource identifiers; the values must match the compiled resource table.
 */
public final class ViewIds {

    /**
     * @aapt constant 0x7f0a015a
     */
    public static final int firstId = 2131362138;
    /**
     * @aapt constant 0x7f0a018b
     */
    public static final int secondId = 2131362187;
    /**
     * @aapt constant 0x7f0a05d0
     */
    public static final int thirdId = 2131363280;
}
