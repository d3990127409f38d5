package app.lock.unlock;

import android.text.TextUtils;

import app.foreground.AppLockTimer;
import app.foreground.ForegroundMonitor;
import app.lock.AppLockPreferences;
import app.locker.LockerDatabase;
import app.model.MainThreadDispatcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.model.AppInfo;
import event.LockedAppAddedEvent;

/**
 * Singleton tracking locked packages and their current unlocked state, driven by ForegroundMonitor
 * package changes.
 */
public class AppLockManager implements ForegroundMonitor.Listener {
    private static volatile AppLockManager instance;
    private final List<AppLockTimer> lockRecords = new ArrayList<>();
    private final ForegroundMonitor lockController;
    /**
     * Locked apps as stored in the database. It is the same source AppListManager rereads when
     * sorting.
     */
    private final List<String> lockedPackages;
    private final Set<String> tempUnlocked;
    /**
     * Despite the name, this holds packages that should show the lock screen on entry. It starts
     * as every locked package, and entries are removed once unlocked.
     */
    private final Set<String> unlockedPackages;
    /**
     * 是否开启了锁屏
     */
    private boolean lockEnabled;
    /**
     * 锁屏延迟
     */
    private long customDelay;
    private int lockType;
    private String currentPackage;

    public AppLockManager() {
        lockController = new ForegroundMonitor(this);
        tempUnlocked = new HashSet<>();
        lockedPackages = LockerDatabase.getInstance().getLockedApps();
        unlockedPackages = new HashSet<>();
        unlockedPackages.addAll(lockedPackages);
        lockEnabled = AppLockPreferences.getInstance().isAppLockEnable();
        lockType = AppLockPreferences.getInstance().getInt("save_lock_type", 0);
        // Delay defaults to 30 when nothing is saved.
        customDelay = AppLockPreferences.getInstance().getLong("save_custom_times", 30L);
    }

    public static AppLockManager getInstance() {
        if (instance == null) {
            synchronized (AppLockManager.class) {
                if (instance == null) {
                    instance = new AppLockManager();
                }
            }
        }
        return instance;
    }

    /**
     * Restarts the timer for currentPackage if one exists, otherwise creates one, so there is at
     * most one timer per package.
     */
    private void saveRecord() {
        for (AppLockTimer record : lockRecords) {
            if (record.getPackageName().equals(currentPackage)) {
                record.stop();
                record.start(customDelay);
                return;
            }
        }
        AppLockTimer record = new AppLockTimer(currentPackage);
        record.start(customDelay);
        lockRecords.add(record);
    }

    @Override
    public void onPackageChanged(String packageName) {
        // Shows the lock for packages still pending, and hides it for anything else.
        if (unlockedPackages != null && unlockedPackages.contains(packageName)) {
            currentPackage = packageName;
            PasswordLockScreen.getInstance().setLockedPackage(currentPackage);
        } else {
            PasswordLockScreen.getInstance().hideLock();
        }
    }

    public void addLockedApp(AppInfo appInfo) {
        // Only a newly added package reaches the database and the event.
        if (!lockedPackages.contains(appInfo.getPackageName()) && lockedPackages.add(appInfo.getPackageName())) {
            unlockedPackages.add(appInfo.getPackageName());
            LockerDatabase.getInstance().insertLockedApp(appInfo);
            MainThreadDispatcher.getInstance().dispatch(new LockedAppAddedEvent());
        }
    }

    public Set<String> getTempUnlocked() {
        return tempUnlocked;
    }

    public long getCustomDelay() {
        return customDelay;
    }

    public Set<String> getUnlockedPackages() {
        return unlockedPackages;
    }

    public int getLockType() {
        return lockType;
    }

    public boolean isLockEnabled() {
        return lockEnabled;
    }

    public boolean isLockServiceReady() {
        return lockController.isLockMyself();
    }

    public boolean isPackageLocked(String packageName) {
        return lockedPackages.contains(packageName);
    }

    public void removeLockedApp(AppInfo appInfo) {
        if (lockedPackages.remove(appInfo.getPackageName())) {
            unlockedPackages.remove(appInfo.getPackageName());
            tempUnlocked.remove(appInfo.getPackageName());
            LockerDatabase.getInstance().deleteLockedApp(appInfo);
        }
    }

    public void setLockEnabled(boolean lockEnabled) {
        this.lockEnabled = lockEnabled;
        AppLockPreferences.getInstance().setAppLockEnable(this.lockEnabled);
    }

    /**
     * Changes the delay in memory only, and only for timers started afterward.
     */
    public void setCustomDelay(long time) {
        this.customDelay = time;
    }

    public void enableLockFor(String currentPackage) {
        lockController.setLastPackage(currentPackage);
    }

    public void relockCurrent() {
        applyLockType(currentPackage);
    }

    /**
     * Type 1 keeps the app unlocked in tempUnlocked until setLockType runs. Type 2 unlocks it and
     * starts a timer of customDelay. Other types, including 0, change nothing.
     */
    public void applyLockType(String packageName) {
        if (TextUtils.isEmpty(packageName)) return;
        switch (lockType) {
            default:
                break;
            case 1:
                tempUnlocked.add(packageName);
                unlockedPackages.remove(packageName);
                break;
            case 2:
                unlockedPackages.remove(packageName);
                // saveRecord uses currentPackage, not packageName, so the two are expected to
                // match here.
                saveRecord();
                break;
        }
    }

    public void setAutoLock(boolean lockMyself) {
        lockController.setLockMyself(lockMyself);
    }

    /**
     * Changing the type resets every timer and relocks all temp-unlocked apps, so no unlock
     * survives the switch.
     */
    public void setLockType(int lockType) {
        this.lockType = lockType;
        if (lockRecords.size() > 0) {
            for (AppLockTimer lockRecord : lockRecords) {
                lockRecord.reset();
            }
        }
        if (tempUnlocked.size() > 0) {
            unlockedPackages.addAll(tempUnlocked);
            tempUnlocked.clear();
        }
    }

    public void setPrivacyMode(boolean privacyModel) {
        lockController.setIgnoreChanges(privacyModel);
    }

    public void startMonitoring() {
        lockController.startMonitoring();
    }

    public void stopMonitoring() {
        lockController.stopMonitoring();
    }
}
