package resource;

import locker.app.safe.applocker.R;

/**
 * Views of the lock view layout (com.android.passwordui.LockView).
 */
public final class ViewIds {
    public static final int setting_layout = R.id.setting_layout;
    public static final int logo = R.id.logo;
    public static final int app_icon = R.id.app_icon;
    public static final int title = R.id.title;
    public static final int subtitle = R.id.subtitle;
    public static final int error = R.id.error;
    public static final int pattern_lock = R.id.pattern_lock;
    public static final int number_layout = R.id.number_layout;
    public static final int number_password = R.id.number_password;
    public static final int number_lock = R.id.number_lock;
    public static final int fingerprint_layout = R.id.fingerprint_layout;
    public static final int fingerprint_icon = R.id.fingerprint_icon;
    public static final int fingerprint_hint = R.id.fingerprint_hint;
    public static final int style_layout = R.id.style_layout;
    public static final int style_icon = R.id.style_icon;
    public static final int style_text = R.id.style_text;
    public static final int restart = R.id.restart;
    public static final int forgot_layout = R.id.forgot_layout;
    public static final int hint = R.id.hint;
}
