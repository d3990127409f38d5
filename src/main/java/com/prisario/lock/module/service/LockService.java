/*
 * Long-running service that keeps app locking active. onCreate starts the image reader, registers
 * two receivers, builds the foreground notifier and starts lock monitoring; onDestroy releases and
 * unregisters them and stops monitoring. startWithAction launches it, as a foreground service on
 * Android O+, and onStartCommand either promotes it to the foreground or stops it on
 * "action_service_stop". The receivers react to screen, system-dialog and package broadcasts, but
 * only once a lock password exists.
 */
package com.prisario.lock.module.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.text.TextUtils;

import app.dialog.AddLockAppDialog;
import app.database2.ImageCursorReader;
import app.lock.AppLockPreferences;
import app.lock.AppUtils;
import app.lock.unlock.AppListManager;
import app.lock.unlock.AppLockManager;
import app.lock.unlock.PasswordLockScreen;
import app.model.AppInfo;
import app.notification.ForegroundNotifier;
import app.notification.NotifierFactory;
import app.resource2.ResourceConfig;
import app.resource2.ResourceUpdater;
import app.util.AppActivityTracker;
import app.util.LogUtils;

import com.prisario.lock.activity.FingerprintTransparentActivity;
import com.lb.library.service.LifecycleService;

import java.util.LinkedList;

public class LockService extends LifecycleService {

    private AppLockerBroadcastReceiver screenReceiver = null;
    private AppLockerBroadcastReceiver packageReceiver = null;
    private AddLockAppDialog notificationHelper;
    private ForegroundNotifier foregroundNotifier;

    /**
     * Two receivers are needed because a filter with a data scheme matches only intents carrying
     * such data. Screen and system-dialog broadcasts have none, so they need their own filter
     * without the "package" scheme.
     */
    private void registerReceivers(Context context) {
        this.screenReceiver = new AppLockerBroadcastReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(this.screenReceiver, screenFilter);
        this.packageReceiver = new AppLockerBroadcastReceiver();
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        context.registerReceiver(this.packageReceiver, packageFilter);
    }

    public static void start() {
        startWithAction(null);
    }

    /**
     * A null or empty action leaves the intent without one, so onStartCommand takes the foreground
     * branch. On O+ the service must be started through startForegroundService, which that branch
     * satisfies by calling startForeground.
     */
    public static void startWithAction(String action) {
        Intent intent = new Intent(AppActivityTracker.getInstance().getApplication(), LockService.class);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppActivityTracker.getInstance().getApplication().startForegroundService(intent);
        } else {
            AppActivityTracker.getInstance().getApplication().startService(intent);
        }
    }

    /**
     * The null checks cover the case where onCreate never registered the receivers.
     */
    private void unregisterReceivers(Context context) {
        AppLockerBroadcastReceiver screenReceiver = this.screenReceiver;
        if (screenReceiver != null) {
            context.unregisterReceiver(screenReceiver);
        }
        AppLockerBroadcastReceiver packageReceiver = this.packageReceiver;
        if (packageReceiver != null) {
            context.unregisterReceiver(packageReceiver);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ImageCursorReader.getInstance().init(this.getApplicationContext());
        registerReceivers(this);
        foregroundNotifier = NotifierFactory.create(this.getApplicationContext());
        AppLockManager.getInstance().startMonitoring();
    }

    @Override
    public void onDestroy() {
        ImageCursorReader.getInstance().release(this.getApplicationContext());
        unregisterReceivers(this);
        AppLockManager.getInstance().stopMonitoring();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts can deliver a null intent, and those are treated as a normal
        // start. The stop action removes the notification and stops the service, but the resource
        // load and update check below still run on every call.
        if (intent != null && "action_service_stop".equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 30+ passes foreground service type flags; O to Q uses the two-argument overload.
            // Both use the same notification id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                startForeground(30814, foregroundNotifier.getBuilder().build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION | ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA);
            } else {
                startForeground(30814, foregroundNotifier.getBuilder().build());
            }
        }
        ResourceConfig.getInstance().loadAsync();
        ResourceUpdater.getInstance().checkUpdate();
        return START_STICKY;
    }

    public class AppLockerBroadcastReceiver extends BroadcastReceiver {

        /**
         * The tracked list is copied while holding its lock, and activities are finished outside
         * it, so finish callbacks that change the tracker cannot disturb the loop.
         * FingerprintTransparentActivity is left open. Each finish has its own try, so one failure
         * does not stop the rest.
         */
        private void closeAllActivities() {
            LinkedList<Activity> activities;
            synchronized (AppActivityTracker.getInstance().getActivities()) {
                activities = new LinkedList<>(AppActivityTracker.getInstance().getActivities());
            }
            while (!activities.isEmpty()) {
                Activity activity = activities.remove(0);
                if ((activity instanceof FingerprintTransparentActivity) || activity == null) {
                    continue;
                }
                try {
                    activity.finish();
                } catch (Exception e) {
                    LogUtils.logException("AppLockLog", e);
                }
            }
        }

        public void handleAction(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case Intent.ACTION_PACKAGE_ADDED: {
                    // EXTRA_REPLACING marks an update, which is ignored so it is not handled as a
                    // fresh install.
                    if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                        return;
                    }
                    String dataString = intent.getDataString();
                    if (dataString == null) {
                        return;
                    }
                    // The data string looks like "package:com.example.app", so split(":")[1]
                    // yields "com.example.app".
                    AppInfo appInfo = AppUtils.getAppInfo(context, dataString.split(":")[1]);
                    // The setting defaults to true when never stored. The dialog is created once
                    // and reused for later installs.
                    boolean isAutoLock = AppLockPreferences.getInstance().getBoolean("save_new_app_lock", true);
                    if (appInfo != null && isAutoLock) {
                        AppLockManager.getInstance().removeLockedApp(appInfo);
                        if (notificationHelper == null) {
                            notificationHelper = new AddLockAppDialog(context);
                        }
                        notificationHelper.bindApp(appInfo);
                        notificationHelper.show();
                    }
                    // The list reloads for every new install with data, even when no dialog was
                    // shown.
                    AppListManager.getInstance().reload(true);
                    break;
                }
                case Intent.ACTION_PACKAGE_REMOVED: {
                    // Updates are skipped here too, so an upgraded app is not dropped from the
                    // list.
                    if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                        return;
                    }
                    String dataString = intent.getDataString();
                    if (dataString == null) {
                        return;
                    }
                    AppListManager.getInstance().removeApp(dataString.split(":")[1]);
                    AppListManager.getInstance().notifyAppsChanged();
                    break;
                }
                case Intent.ACTION_CLOSE_SYSTEM_DIALOGS: {
                    // Only "homekey", and "recentapps" on newer versions, set auto-lock and close
                    // every tracked activity. Any other reason does nothing.
                    String reason = intent.getStringExtra("reason");
                    if (reason == null) {
                        return;
                    }
                    // The recent-apps key only triggers locking above API 23
                    boolean shouldLock = reason.equals("recentapps")
                            ? (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) : reason.equals("homekey");
                    if (shouldLock) {
                        AppLockManager.getInstance().setAutoLock(true);
                        closeAllActivities();
                    }
                    break;
                }
                case Intent.ACTION_SCREEN_ON: {
                    // In lock type 1, screen-on moves the temporarily unlocked packages into the
                    // unlocked set, empties the temporary set and turns privacy mode on.
                    // Screen-off in the same type only sets auto-lock.
                    if (AppLockManager.getInstance().getLockType() == 1) {
                        AppLockManager.getInstance().getUnlockedPackages().addAll(AppLockManager.getInstance().getTempUnlocked());
                        AppLockManager.getInstance().getTempUnlocked().clear();
                        AppLockManager.getInstance().setPrivacyMode(true);
                    }
                    break;
                }
                case Intent.ACTION_SCREEN_OFF: {
                    if (AppLockManager.getInstance().getLockType() == 1) {
                        AppLockManager.getInstance().setAutoLock(true);
                    }
                    break;
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Every broadcast is ignored until PasswordLockScreen reports a password, so
                // nothing is locked, listed or closed before setup.
                if (PasswordLockScreen.hasPassword()) {
                    handleAction(context, intent);
                }
            } catch (Exception e) {
            }
        }
    }
}
