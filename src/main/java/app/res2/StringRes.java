package app.res2;

import locker.app.safe.applocker.R;

/** Strings of the vault screens named apart from ResIds. */
public final class StringRes {
    public static final int countFormat = R.string.count_format;
}
