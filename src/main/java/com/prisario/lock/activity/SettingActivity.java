package com.prisario.lock.activity;

import android.os.Bundle;
import android.view.View;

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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_setting;
    }
}
