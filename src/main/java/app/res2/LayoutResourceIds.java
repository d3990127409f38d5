package app.res2;

import locker.app.safe.applocker.R;

/** Resource ids. */
public final class LayoutResourceIds {
    /**
     * A compile-time constant, so callers compile this value into their own code; a change here
     * reaches them only once they are recompiled too. Despite the holder's name it is the string
     * array of the subtitle list's folder spinner.
     */
    public static final int layoutId = R.array.subtitle_scan_scopes;
}
