package com.prisario.lock.activity;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;
import com.prisario.view.button.SwitchButton;

import locker.app.safe.applocker.R;

/**
 * Hides App Locker's icon from the home screen by turning off the launcher entry (the manifest's
 * alias of WelcomeActivity, so the lock service's notification still opens WelcomeActivity);
 * locking goes on as before. The package manager keeps the state, so the switch reads it from there.
 */
public class HideAppLockActivity extends BaseLockActivity implements View.OnClickListener {
    private SwitchButton hideSwitch;

    private ComponentName launcher() {
        return new ComponentName(this, "com.prisario.lock.activity.Launcher");
    }

    private boolean isIconHidden() {
        return getPackageManager().getComponentEnabledSetting(launcher()) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hide_app_lock;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        ALCustomToolbarLayout titleLayout = findViewById(R.id.custom_toolbar_layout);
        titleLayout.setBackTitleRes(this, R.string.setting_hide_app_lock);
        view.findViewById(R.id.hide_icon_layout).setOnClickListener(this);
        hideSwitch = view.findViewById(R.id.hide_icon_cb);
        // The row takes the tap, so the switch only shows the state.
        hideSwitch.setClickable(false);
        hideSwitch.setChecked(isIconHidden(), false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hide_icon_layout) {
            boolean hide = !hideSwitch.isChecked();
            // DONT_KILL_APP: the app keeps running while the launcher drops or restores the icon.
            getPackageManager().setComponentEnabledSetting(launcher(),
                    hide ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED : PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                    PackageManager.DONT_KILL_APP);
            hideSwitch.setChecked(hide, true);
        }
    }
}
