package com.prisario.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.dialog.AnonymousAccessDialog;
import app.dialog.PermissionDialog;
import app.lock.AppLockPreferences;
import app.lock.PermissionUtils;
import app.main.ui.MainFragment;
import app.update.UpdateManager;

import com.prisario.lock.activity.base.BaseLockActivity;

import locker.app.safe.applocker.R;

/**
 * The locker's main screen: hosts MainFragment (the app list by category and the tiles).
 */
public class MainActivity extends BaseLockActivity {
    private PermissionDialog permissionDialog;
    private AnonymousAccessDialog anonymousDialog;

    /**
     * Called when the user switches on a lock without the needed permissions: shows the
     * permission dialog. The app stays selected in the list and is locked once all are granted.
     */
    public void showMainTip() {
        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog(this);
        }
        permissionDialog.refreshChecks();
        permissionDialog.show();
    }

    /**
     * Back from a permission settings screen: updates the dialog and locks the selected app when
     * everything is granted now.
     */
    private void onPermissionsChecked() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.refreshChecks();
        }
        if (PermissionUtils.getInstance().hasAllPermissions()) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
            if (fragment instanceof MainFragment) {
                ((MainFragment) fragment).refreshCurrentPage();
            }
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // After a restart the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, new MainFragment())
                    .commit();
        }
        // The automatic update check runs on a fresh start of the main screen only.
        UpdateManager.getInstance().onMainActivityCreated(this, savedInstanceState);
    }

    /**
     * Intruder photos taken since the user last looked (AnonymousPhotos counts them): the dialog
     * shows the newest, and closing it resets the count.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppLockPreferences.getInstance().getInt("anonymous_access_new_count", 0) > 0
                && (anonymousDialog == null || !anonymousDialog.isShowing())) {
            anonymousDialog = new AnonymousAccessDialog(this);
            anonymousDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onPermissionsChecked();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_main;
    }
}
