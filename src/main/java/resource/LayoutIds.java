package resource;

import locker.app.safe.applocker.R;

/**
 * Layout of the lock view (com.android.passwordui.LockView).
 */
public final class LayoutIds {
    public static final int lock_view = R.layout.lock_view;
}
