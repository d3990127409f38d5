package x2;

import locker.app.safe.applocker.R;

/**
 * Indicator rows of the PIN entry (com.android.passwordui.NumberPasswordView).
 */
public final class LayoutIds {
    public static final int fourDigitPassword = R.layout.four_digit_password;
    public static final int sixDigitPassword = R.layout.six_digit_password;
}
