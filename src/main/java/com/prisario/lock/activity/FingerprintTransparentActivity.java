package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.fingerprint.AuthResultCallback;
import app.fingerprint.FingerprintHelper;
import app.lock.unlock.AppLockManager;
import app.lock.unlock.PasswordLockScreen;
import app.util.LogUtils;

/**
 * Invisible screen started under the lock overlay: the fingerprint sensor only serves the app in
 * the foreground, and the overlay window alone does not count. The foreground monitor and the lock
 * service skip it by class.
 */
public class FingerprintTransparentActivity extends Activity implements AuthResultCallback {

    /**
     * Started from the overlay, so from the application context; the manifest keeps it in a task of
     * its own, so the locked app stays visible under it.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FingerprintTransparentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logException("FingerprintLog", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the overlay there is nothing to unlock.
        if (!PasswordLockScreen.getInstance().isShowing()) {
            finish();
            return;
        }
        // After three wrong entries the password is forced, and a locked-out input takes nothing.
        if (FingerprintHelper.getInstance().isFingerprintModelSaved()
                && !PasswordLockScreen.getInstance().isForcePassword()
                && PasswordLockScreen.getInstance().hasInput()) {
            FingerprintHelper.getInstance().authenticate(this);
        }
    }

    @Override
    protected void onPause() {
        FingerprintHelper.getInstance().cancelAuthentication();
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * A matching finger unlocks like the right password: the overlay slides away (which also
     * closes this screen) and the re-lock policy applies.
     */
    @Override
    public void onSuccess() {
        PasswordLockScreen.getInstance().dismissWithAnimation();
        AppLockManager.getInstance().relockCurrent();
    }

    @Override
    public void onFailure() {
        PasswordLockScreen.getInstance().resetInput();
    }

    /**
     * Errors include the cancel on pause or on typing, so they change nothing on screen.
     */
    @Override
    public void onError(String errString) {
        LogUtils.logDebug("FingerprintLog", "fingerprint error: " + errString);
    }
}
