package resource;

import locker.app.safe.applocker.R;

/**
 * Attributes of the lock view (com.android.passwordui.LockView).
 */
public final class StyleableIds {
    public static final int[] LockView = R.styleable.LockView;
    public static final int LockView_themeColor = R.styleable.LockView_themeColor;
    public static final int LockView_correctColor = R.styleable.LockView_correctColor;
    public static final int LockView_errorColor = R.styleable.LockView_errorColor;
}
