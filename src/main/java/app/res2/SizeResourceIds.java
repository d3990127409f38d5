package app.res2;

/** Resource ids. */
public final class SizeResourceIds {
    /**
     * These three are compile-time constants that callers inline. Edit them only along with the
     * resource table they point into, and rebuild every user.
     */
    public static final int sizeA = 2131165290;
    public static final int sizeB = 2131165370;
    public static final int sizeC = 2131165372;
}
