/*
 * Keeps a static cache of mounted storage volume paths, with the primary external storage path
 * always first. The list comes from hidden StorageManager methods called by reflection. While at
 * least one listener is registered, a broadcast receiver for media shared, mounted and unmounted
 * events clears the cache and notifies every listener, so the next lookup queries the system
 * again. Without the receiver the cache is rebuilt on every call, because it cannot be told when
 * volumes change.
 */
package com.lb.library.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.storage.StorageManager;

import storage.StorageListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.util.AppActivityTracker;
import app.util.LogUtils;

public class StorageHelper {

    /**
     * Non-null only while registered with the application context. Its presence is what lets
     * getMountedVolumePaths trust the cache.
     */
    private static StorageBroadcastReceiver receiver;

    /**
     * Shared cache of the last computed result. It is empty until the first lookup and emptied by
     * every storage broadcast.
     */
    private static final List<String> mountedVolumePaths = new ArrayList<String>(2);

    private static List<StorageListener> listeners = new ArrayList<StorageListener>();

    public static void registerListener(StorageListener listener) {
        // A listener that is already registered is ignored, so each listener is notified once per
        // event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            // The receiver is registered lazily, only once. If the tracker has no application yet,
            // the listener is still added but no receiver exists, so lookups bypass the cache
            // until a later registration succeeds.
            if (receiver == null) {
                Context context = AppActivityTracker.getInstance().getApplication();
                if (context != null) {
                    receiver = new StorageBroadcastReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_MEDIA_SHARED);
                    filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
                    filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
                    // Media broadcasts carry a file: URI, and without this scheme the filter would
                    // match none of them.
                    filter.addDataScheme("file");
                    context.registerReceiver(receiver, filter);
                }
            }
        }
    }

    public static List<String> getMountedVolumePaths(Context context) {
        List<String> values = StorageHelper.mountedVolumePaths;
        // The cache is rebuilt when it is empty or when no receiver would invalidate it. Otherwise
        // a copy is returned, so callers cannot change the cache.
        if (values.isEmpty() || receiver == null) {
            List<String> mountedVolumePaths = new ArrayList<String>();
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            try {
                Class<?> storageManagerClass = storageManager.getClass();
                Method getVolumePaths = storageManagerClass.getMethod("getVolumePaths");
                String[] paths = (String[]) getVolumePaths.invoke(storageManager);
                if (paths != null) {
                    Method getVolumeState = storageManagerClass.getMethod("getVolumeState", String.class);
                    for (String path : paths) {
                        String state = (String) getVolumeState.invoke(storageManager, path);
                        if (Environment.MEDIA_MOUNTED.equals(state)) {
                            mountedVolumePaths.add(path);
                        }
                    }
                }
            } catch (Exception e) {
                // Any reflection failure is only logged. The list keeps whatever paths were
                // gathered before the error, and the primary path is added below.
                LogUtils.logException("FileUtil", e);
            }
            String primaryStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            // The result is never empty. If nothing was found it holds just the primary path.
            // Otherwise the primary path is moved to the front: mounted [A, P], with P primary,
            // becomes [P, A], and [A] becomes [P, A].
            if (mountedVolumePaths.isEmpty()) {
                mountedVolumePaths.add(primaryStoragePath);
            } else {
                mountedVolumePaths.remove(primaryStoragePath);
                mountedVolumePaths.add(0, primaryStoragePath);
            }
            values = StorageHelper.mountedVolumePaths;
            values.clear();
            values.addAll(mountedVolumePaths);
            // The freshly built local list is returned, while the cache holds its own copy of the
            // same entries.
            return mountedVolumePaths;
        }
        return new ArrayList<String>(values);
    }

    /**
     * The primary storage path, which getMountedVolumePaths always lists first.
     */
    public static String getPrimaryStoragePath(Context context) {
        return getMountedVolumePaths(context).get(0);
    }

    public static void unregisterListener(StorageListener listener) {
        boolean removed = listeners.remove(listener);
        // The receiver is unregistered only when a listener was actually removed and none remain.
        // Without an application context it stays registered.
        if (removed && listeners.size() == 0 && receiver != null) {
            Context context = AppActivityTracker.getInstance().getApplication();
            if (context != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }

    public static class StorageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing the cache first means listeners that query paths during the callback get a
            // fresh list.
            StorageHelper.mountedVolumePaths.clear();
            for (StorageListener listener : listeners) {
                listener.onStorageChanged();
            }
        }
    }
}
