package app.lock.unlock;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;

import app.util.AppActivityTracker;
import app.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import app.util.UiHandler;

public class DeviceAdminManager {
    private static volatile DeviceAdminManager instance;
    private final List<AdminListener> listeners = new ArrayList<>();
    private final DevicePolicyManager policyManager;
    private final ComponentName adminComponent;

    /**
     * The constructor is public, but getInstance shares one instance. Both values are fixed for
     * the life of the object.
     */
    public DeviceAdminManager() {
        policyManager = (DevicePolicyManager) getContext().getSystemService(android.content.Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(getContext(), DeviceAdminReceiver.class);
    }

    public static DeviceAdminManager getInstance() {
        if (instance == null) {
            synchronized (DeviceAdminManager.class) {
                if (instance == null) {
                    instance = new DeviceAdminManager();
                }
            }
        }
        return instance;
    }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice.
     */
    public void addListener(AdminListener listener) {
        listeners.add(listener);
    }

    public android.content.Context getContext() {
        return AppActivityTracker.getInstance().getApplication();
    }

    public boolean isAdminActive() {
        return policyManager.isAdminActive(adminComponent);
    }

    public void notifyListeners() {
        if (CollectionUtil.sizeOf(listeners) == 0) {
            return;
        }
        // Notifies after a 300 ms delay, tagged "RefreshDevicePolicy".
        UiHandler.getInstance().postDelayed("RefreshDevicePolicy", new Runnable() {
            @Override
            public void run() {
                for (AdminListener listener : listeners) {
                    listener.onAdminChanged();
                }
            }
        }, 300L);
    }

    public void removeListener(AdminListener listener) {
        listeners.remove(listener);
    }

    /**
     * Opens the system add-admin screen only if this component is not already active.
     */
    public void requestAdmin(Activity activity) {
        if (policyManager.isAdminActive(adminComponent)) {
            return;
        }
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
        activity.startActivity(intent);
    }

    /**
     * Listeners are notified even when the admin was already inactive.
     */
    public void removeAdmin() {
        if (policyManager.isAdminActive(adminComponent)) {
            policyManager.removeActiveAdmin(adminComponent);
        }
        notifyListeners();
    }

    public interface AdminListener {
        void onAdminChanged();
    }
}
