package com.prisario.lock;

import android.app.Application;
import android.util.Log;

import app.crash.CrashLogWriter;
import app.lock.AppHelper;
import app.lock.unlock.AdHelper;
import app.locker.migration.AppLockMigrationStarter;
import app.util.AppActivityTracker;

import com.prisario.lock.module.service.LockService;

/**
 * The app's Application: sets up what every screen and the locking service rely on, once per
 * process.
 */
public class LockApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // First, because the others reach the application through the tracker.
        AppActivityTracker.getInstance().init(this);
        // An uncaught exception leaves its stack trace in the crash log; the handler that was
        // there before then ends the process as usual.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                CrashLogWriter.writeCrashLog(this, Log.getStackTraceString(throwable));
            } finally {
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
        // Installs the dialog palette before any themed dialog shows.
        AppHelper.initSettings(this);
        // Upgrades the locker database of an older install before anything reads it.
        AppLockMigrationStarter.start();
        AdHelper.initAds(this);
        // Starts watching the foreground app, so locked apps are locked from now on.
        LockService.start();
    }
}
