package resource;

import locker.app.safe.applocker.R;

/**
 * Texts of the lock view (com.android.passwordui.LockView).
 */
public final class StringIds {
    public static final int pattern_title = R.string.pattern_title;
    public static final int pattern_confirm_title = R.string.pattern_confirm_title;
    public static final int pattern_fingerprint_title = R.string.pattern_fingerprint_title;
    public static final int pattern_hint = R.string.pattern_hint;
    public static final int pattern_length_hint = R.string.pattern_length_hint;
    public static final int pattern_mismatch = R.string.pattern_mismatch;
    public static final int pattern_style_text = R.string.pattern_style_text;
    public static final int number_title = R.string.number_title;
    public static final int number_confirm_title = R.string.number_confirm_title;
    public static final int number_fingerprint_title = R.string.number_fingerprint_title;
    public static final int number_hint = R.string.number_hint;
    public static final int number_mismatch = R.string.number_mismatch;
    public static final int number_style_text = R.string.number_style_text;
    public static final int wrong_password = R.string.wrong_password;
    public static final int password_set_toast = R.string.password_set_toast;
    public static final int password_updated_toast = R.string.password_updated_toast;
    public static final int countdown_second = R.string.countdown_second;
    public static final int countdown_seconds = R.string.countdown_seconds;
}
