package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import app.callback.ForgetPasswordListener;
import app.fingerprint.AuthResultCallback;
import app.fingerprint.FingerprintHelper;
import app.lifecycle.ActivityLifecycleHelper;
import app.lock.DialogUtils;
import app.lock.unlock.AppLockManager;
import app.lock.unlock.PasswordLockScreen;

import com.prisario.lock.view.PasswordOperationView;

import locker.app.safe.applocker.R;

/**
 * The lock of this app itself: opened over the screen the user left when the app comes back from
 * the background; the right password (or finger) closes it and the user is back on that screen.
 */
public class LockActivity extends AppCompatActivity implements PasswordOperationView.OperationCallback, AuthResultCallback {
    private PasswordOperationView operationView;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The same language override as the other screens of the app.
        super.attachBaseContext(ActivityLifecycleHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_check_password);
        operationView = findViewById(R.id.password_operation_view);
        operationView.setNeedStyle(true);
        operationView.setOperation("verify_password");
        operationView.setShowFingerprint(true);
        // The same error limit as the overlay.
        operationView.setMaxErrorCount(5);
        operationView.setOperationCallback(this);
        operationView.setOnForgetPasswordListener(new ForgetPasswordListener() {
            @Override
            public void onFingerprintClicked() {
                if (!FingerprintHelper.getInstance().isAvailable()) {
                    Toast.makeText(LockActivity.this, R.string.fingerprint_unlock_describe, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResetPasswordRequested() {
                ALPasswordActivityEx.start(LockActivity.this, "forget_password");
            }
        });
        // No app icon bar and no skin button on the app's own lock, as on the overlay for it.
        operationView.getToolbarImageLayout().setVisibility(View.GONE);
        operationView.getToolbarTitle().setVisibility(View.INVISIBLE);
        operationView.setSkinVisibility(View.GONE);
        operationView.setAppIcon(ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_launcher_app_locker, getTheme()));
        operationView.register();
    }

    /**
     * Back from the forgot-password screen the password may be new, so it is read again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        operationView.reload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (operationView.isFingerprintUsable() && !PasswordLockScreen.getInstance().isForcePassword()) {
            FingerprintHelper.getInstance().authenticate(this);
        }
    }

    @Override
    protected void onPause() {
        FingerprintHelper.getInstance().cancelAuthentication();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        operationView.unregister();
        super.onDestroy();
    }

    /**
     * Back leaves the app instead of closing the lock, so the screens under it stay covered.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    private void unlock() {
        // Clears the "left the app" mark, so the screen under this one does not lock again on
        // resume.
        AppLockManager.getInstance().setAutoLock(false);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onVerified() {
        unlock();
    }

    @Override
    public void onFinished() {
        onBackPressed();
    }

    @Override
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.style_switch) {
            operationView.restorePasswordType();
        } else if (id == R.id.re_lock_settings) {
            DialogUtils.showLockTimeDialog(this, view);
        } else if (id == R.id.fingerprint) {
            if (!FingerprintHelper.getInstance().isAvailable()) {
                Toast.makeText(this, R.string.fingerprint_unlock_describe, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPasswordEntered(int lockStyle, String password) {
    }

    @Override
    public void onForgotPassword() {
    }

    @Override
    public void onSecretGuardSaved(String question, String answer) {
    }

    @Override
    public void onErrorCountChanged(int count) {
    }

    @Override
    public void onSuccess() {
        unlock();
    }

    @Override
    public void onFailure() {
        operationView.showFingerprintError();
    }

    /**
     * Errors include the cancel on pause or on typing, so they change nothing on screen.
     */
    @Override
    public void onError(String errString) {
    }
}
