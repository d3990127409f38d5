package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.lock.AppLockPreferences;
import app.util.ToastUtils;

import com.prisario.lock.activity.base.BaseLockActivity;

import locker.app.safe.applocker.R;

/**
 * Edits the password hint, a short reminder kept with the password; an empty text removes it.
 */
public class PasswordHintActivity extends BaseLockActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PasswordHintActivity.class));
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        view.findViewById(R.id.password_hint_back).setOnClickListener(v -> finish());
        EditText input = view.findViewById(R.id.password_hint_input);
        input.setText(AppLockPreferences.getInstance().getPasswordHint());
        view.findViewById(R.id.password_hint_save).setOnClickListener(v -> {
            AppLockPreferences.getInstance().setPasswordHint(input.getText().toString().trim());
            ToastUtils.show(this, R.string.password_hint_saved);
            finish();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_hint;
    }
}
