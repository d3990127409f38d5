/*
 * Receives a broadcast and, only when debug logging is enabled, logs its action; nothing else is
 * done.
 */
package com.prisario.lock.module.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.LogUtils;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("AppLockLog", "Boot Completed: " + intent.getAction());
        }
    }
}
