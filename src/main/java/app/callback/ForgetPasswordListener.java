package app.callback;

/**
 * Clicks on the lock view's fingerprint row and its forgotten-password row.
 */
public interface ForgetPasswordListener {
    void onFingerprintClicked();

    void onResetPasswordRequested();
}
