package common;

import locker.app.safe.applocker.R;

/**
 * Layouts of the security question view (com.android.passwordui.SecretGuardView).
 */
public final class LayoutIds {
    public static final int SECRET_GUARD = R.layout.secret_guard;
    public static final int QUESTION_ITEM = R.layout.question_item;
}
