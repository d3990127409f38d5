package util;

import locker.app.safe.applocker.R;

/**
 * The translucent-bar layouts' attributes (res/values/views.xml) and their indexes.
 */
public final class Styleable {
    public static final int[] TranslucentBarConstraintLayout = R.styleable.TranslucentBarConstraintLayout;
    public static final int TranslucentBarConstraintLayout_allowStatusBarPadding = R.styleable.TranslucentBarConstraintLayout_allowStatusBarPadding;
    public static final int TranslucentBarConstraintLayout_allowNavigationBarPadding = R.styleable.TranslucentBarConstraintLayout_allowNavigationBarPadding;

    public static final int[] TranslucentBarLinearLayout = R.styleable.TranslucentBarLinearLayout;
    public static final int TranslucentBarLinearLayout_allowStatusBarPadding = R.styleable.TranslucentBarLinearLayout_allowStatusBarPadding;
    public static final int TranslucentBarLinearLayout_allowNavigationBarPadding = R.styleable.TranslucentBarLinearLayout_allowNavigationBarPadding;
    public static final int TranslucentBarLinearLayout_allowNavigationBarPaddingLeft = R.styleable.TranslucentBarLinearLayout_allowNavigationBarPaddingLeft;
    public static final int TranslucentBarLinearLayout_allowNavigationBarPaddingRight = R.styleable.TranslucentBarLinearLayout_allowNavigationBarPaddingRight;
    public static final int TranslucentBarLinearLayout_allowNavigationBarPaddingBottom = R.styleable.TranslucentBarLinearLayout_allowNavigationBarPaddingBottom;
}
