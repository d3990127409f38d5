package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.lock.IntentHelper;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.PasswordOperationView;

import locker.app.safe.applocker.R;

/**
 * Hosts PasswordOperationView for the operation in the "key_operation" extra: setting a pattern,
 * a 4- or 6-digit PIN or the security question, changing the password, or verifying it. A saved
 * password or a verified one ends the screen with RESULT_OK. "init_password" is the first run:
 * after the password the security question is asked, then the main screen opens.
 */
public class ALPasswordActivity extends BaseLockActivity implements PasswordOperationView.OperationCallback {
    protected PasswordOperationView operationView;
    private String operation;
    /** First run only: the password is saved and the security question is showing. */
    private boolean questionStep;

    public static void start(Context context, String operation) {
        Intent intent = new Intent(context, ALPasswordActivity.class);
        intent.putExtra("key_operation", operation);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        operation = getIntent().getStringExtra("key_operation");
        operationView = findViewById(R.id.password_operation_view);
        operationView.setOperationCallback(this);
        operationView.setOperation(operation);
        // Listens for the wrong-attempt lockout, so the countdown shows and input comes back.
        operationView.register();
    }

    @Override
    protected void onDestroy() {
        if (operationView != null) {
            operationView.unregister();
        }
        super.onDestroy();
    }

    @Override
    public void onPasswordEntered(int lockStyle, String password) {
        setResult(RESULT_OK);
    }

    /**
     * Comes after a password or a security question was saved, and from the back icon.
     */
    @Override
    public void onFinished() {
        if ("init_password".equals(operation)) {
            if (!questionStep) {
                questionStep = true;
                operationView.setOperation("setting_secret_guard");
                return;
            }
            IntentHelper.openMainActivity(this, true);
        }
        finish();
    }

    @Override
    public void onForgotPassword() {
    }

    @Override
    public void onSecretGuardSaved(String question, String answer) {
    }

    /**
     * The entered password matched the stored one.
     */
    @Override
    public void onVerified() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onViewClicked(View view) {
    }

    @Override
    public void onErrorCountChanged(int count) {
    }
}
