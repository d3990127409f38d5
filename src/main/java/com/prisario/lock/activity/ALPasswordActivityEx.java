package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.fingerprint.AuthResultCallback;
import app.fingerprint.FingerprintHelper;
import app.lock.AppLockPreferences;
import app.lock.unlock.PasswordLockScreen;

/**
 * The forgotten-password screen, opened from the lock overlay with "forget_password": the
 * security question (or an enrolled fingerprint) is asked, then a new password is set.
 */
public class ALPasswordActivityEx extends ALPasswordActivity implements AuthResultCallback {

    public static void start(Context context, String operation) {
        Intent intent = new Intent(context, ALPasswordActivityEx.class);
        intent.putExtra("key_operation", operation);
        // Started from the overlay's application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // The overlay window lies above every activity, so it is taken down while the password
        // is reset; the locked app asks for the new one when it comes back.
        PasswordLockScreen.getInstance().hideLock();
        // PasswordOperationView shows the fingerprint prompt under the question in this case.
        if (AppLockPreferences.getInstance().isForgetFingerprintEnable() && FingerprintHelper.getInstance().hasEnrolledFingerprints()) {
            FingerprintHelper.getInstance().authenticate(this);
        }
    }

    @Override
    protected void onDestroy() {
        FingerprintHelper.getInstance().cancelAuthentication();
        super.onDestroy();
    }

    /**
     * This screen is how a locked-out user gets back in, so the app's own relock is not started
     * over it.
     */
    @Override
    public void startLockIfNeeded() {
    }

    /**
     * The question was answered and the new password is asked for; the sensor is no longer needed.
     */
    @Override
    public void onForgotPassword() {
        FingerprintHelper.getInstance().cancelAuthentication();
    }

    /**
     * A matching fingerprint counts as a right answer: on to the new password.
     */
    @Override
    public void onSuccess() {
        operationView.onReset();
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onError(String errString) {
    }
}
