package app.locker.migration;

import app.lock.AppLockPreferences;

/**
 * Stores the current app locker version in preferences and tells
 * subclasses which upgrade steps apply to the stored version.
 */
public class AppLockVersionGate {

    protected static final String KEY_VERSION = "app_locker_version";

    protected int storedVersion;
    protected boolean upgrading = false;

    public AppLockVersionGate() {
        storedVersion = AppLockPreferences.getInstance().getInt(KEY_VERSION, 0);
        // Any stored version other than 110 is overwritten with 110 right away, so upgrading is
        // true only on the first construction after a change. A missing key reads as 0.
        if (storedVersion != 110) {
            AppLockPreferences.getInstance().putInt(KEY_VERSION, 110);
            upgrading = true;
        }
    }

    public boolean isUpgradeTo(int version) {
        // A step applies when the stored version is below the target and the target is at most
        // 110. For example, a stored 0 with target 100 is true, and target 111 is always false.
        return upgrading && storedVersion < version && 110 >= version;
    }

    public void start() {
        // Subclasses run their upgrade steps here.
    }
}
