package com.prisario.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.main.ui.SettingsFragment;

import com.prisario.lock.activity.base.BaseLockActivity;

import locker.app.safe.applocker.R;

/**
 * The locker's settings screen: hosts SettingsFragment.
 */
public class SettingActivity extends BaseLockActivity {

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        view.findViewById(R.id.setting_back).setOnClickListener(v -> finish());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.setting_fragment_container, new SettingsFragment())
                    .commit();
        }
    }

    /**
     * Back from a screen the special-permission dialog opened: the dialog closes, and the row
     * stays only while something is left to grant.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.setting_fragment_container);
        if (fragment instanceof SettingsFragment) {
            ((SettingsFragment) fragment).cancelLockView();
            ((SettingsFragment) fragment).updateSpecialPermissionVisibility();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_setting;
    }
}
