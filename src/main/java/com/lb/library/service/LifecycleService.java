/*
 * Base service that reports its create and destroy events to the shared AppActivityTracker
 * singleton. Binding is not supported.
 */
package com.lb.library.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.util.AppActivityTracker;

public abstract class LifecycleService extends Service implements AppActivityTracker.InitCallback {

    @Override
    public void onInit(Application application) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initialize must run before onServiceCreated, passing this service as both the context
        // and the callback for onInit.
        AppActivityTracker.getInstance().initialize(this, this);
        AppActivityTracker.getInstance().onServiceCreated(this);
    }

    @Override
    public void onDestroy() {
        // The tracker is told before super.onDestroy, while the service is still in a usable
        // state.
        AppActivityTracker.getInstance().onServiceDestroyed(this);
        super.onDestroy();
    }
}
