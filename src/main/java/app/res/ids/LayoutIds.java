package app.res.ids;

/**
 * Generated layout resource identifier; keep in step with the resource table.
 */
public final class LayoutIds {

    /**
     * @aapt constant 0x7f0d005e
     */
    public static final int singleId = 2131558494;
}
