package app.res.ids;

/**
 * Generated string resource identifiers; the values must match the compiled resource table.
 */
public final class StringIds {

    /**
     * @aapt constant 0x7f1300f3
     */
    public static final int titleId = 2131951859;
    /**
     * @aapt constant 0x7f1300fa
     */
    public static final int subtitleId = 2131951866;
    /**
     * @aapt constant 0x7f1300fc
     */
    public static final int actionId = 2131951868;
}
