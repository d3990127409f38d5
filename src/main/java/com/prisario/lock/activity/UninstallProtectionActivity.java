/*
 * Screen that asks the user to turn on device admin for uninstall protection. The enable button
 * hands the request to DeviceAdminManager, and onResume closes the screen as soon as admin is
 * active, both when coming back from the system prompt and when admin was already on at launch.
 */
package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.lock.unlock.DeviceAdminManager;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;

import locker.app.safe.applocker.R;

public class UninstallProtectionActivity extends BaseLockActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, UninstallProtectionActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_uninstall_protection;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        ALCustomToolbarLayout titleLayout = findViewById(R.id.custom_toolbar_layout);
        titleLayout.setBackTitleRes(this, R.string.uninstall_protection);
        findViewById(R.id.enable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceAdminManager.getInstance().requestAdmin(UninstallProtectionActivity.this);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so granting admin in the system prompt closes this screen on
        // return.
        if (DeviceAdminManager.getInstance().isAdminActive()) {
            finish();
        }
    }
}
