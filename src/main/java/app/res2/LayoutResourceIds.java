package app.res2;

/** Resource ids. */
public final class LayoutResourceIds {
    /**
     * A compile-time constant, so callers compile this value into their own code; a change here
     * reaches them only once they are recompiled too.
     */
    public static final int layoutId = 2130903044;
}
