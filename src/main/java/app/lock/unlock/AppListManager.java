package app.lock.unlock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.lock.AppUtils;
import app.locker.LockerDatabase;
import app.util.ArrayUtil;
import app.util.AppActivityTracker;
import app.util.CollectionUtil;
import app.util.LogUtils;
import app.util.StringUtils;
import app.util.UiHandler;

import app.thread.ThreadPool;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.lifecycle.ActivityLifecycleHelper;
import locker.app.safe.applocker.R;

import app.model.AppInfo;

/**
 * Singleton holding the launchable installed apps. Loading happens on a background executor, and
 * the visible list is swapped on the UI thread.
 */
public class AppListManager {
    private static volatile AppListManager instance;
    /**
     * Listeners are held weakly, so one that is never removed does not stay alive; cleared
     * references are skipped, not pruned.
     */
    private final List<WeakReference<AppListListener>> listeners = new ArrayList<>();
    private String[] recommendPackages;
    private String[] socialPackages;
    private String[] paymentPackages;
    private String[] playerPackages;
    private List<String> favoritePackages;
    private Collator collator;
    private boolean loading = false;
    //是否需要重新加载
    private boolean reloadPending = false;
    /**
     * apps is what callers see. loadedApps is filled off the UI thread and copied into apps only
     * in a UI post.
     */
    private final List<AppInfo> apps = new ArrayList<>();
    private final List<AppInfo> loadedApps = new ArrayList<>();

    private AppListManager() {
    }

    public static AppListManager getInstance() {
        if (instance == null) {
            synchronized (AppListManager.class) {
                if (instance == null) {
                    instance = new AppListManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the background thread and fills loadedApps only; it skips apps with no launch
     * intent, empty label or no icon.
     */
    private void loadInstalledApps() {
        loadedApps.clear();
        boolean enable = false;
        PackageManager packageManager = getContext().getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        for (PackageInfo info : packageInfoList) {
            Drawable icon = info.applicationInfo.loadIcon(packageManager);
            String name = info.applicationInfo.loadLabel(packageManager).toString();
            String packageName = info.packageName;
            Intent mainIntent = packageManager.getLaunchIntentForPackage(packageName);
            int flags = info.applicationInfo.flags;
            AppInfo appInfo = new AppInfo(name, packageName, icon, enable, flags);
            if (mainIntent == null || TextUtils.isEmpty(name) || icon == null)
                continue;
            // Excludes this app's own package from the list.
            if (StringUtils.isEqual(packageName, "locker.app.safe.applocker"))
                continue;
            // Drops apps whose label is just their package name.
            if (StringUtils.isEqual(name, packageName))
                continue;
            loadedApps.add(appInfo);
        }
        sortList(loadedApps);
    }

    /**
     * Adding the same listener twice has no effect.
     */
    public void addListener(AppListListener listener) {
        for (WeakReference<AppListListener> reference : listeners) {
            if (reference.get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference<AppListListener>(listener));
    }

    /**
     * Case-insensitive substring match on the display name; keyword must not be null. Returns an
     * empty list if nothing has loaded yet.
     */
    public List<AppInfo> search(String keyword) {
        List<AppInfo> list = new ArrayList<>();
        if (CollectionUtil.sizeOf(apps) > 0) {
            for (AppInfo app : apps) {
                if (app.getName().toLowerCase().contains(keyword.toLowerCase())) {
                    list.add(app);
                }
            }
        }
        return list;
    }

    public List<AppInfo> getApps() {
        return apps;
    }

    /**
     * Package arrays are read from resources on the first call and then cached. Category 3 is
     * social, 4 player, 5 payment, and any other value is recommended.
     */
    public List<AppInfo> getAppsByCategory(int category) {
        if (recommendPackages == null) {
            recommendPackages = getContext().getResources().getStringArray(R.array.recommend_app_info);
        }
        if (socialPackages == null) {
            socialPackages = getContext().getResources().getStringArray(R.array.social_app_info);
        }
        if (playerPackages == null) {
            playerPackages = getContext().getResources().getStringArray(R.array.player_app_info);
        }
        if (paymentPackages == null) {
            paymentPackages = getContext().getResources().getStringArray(R.array.payment_app_info);
        }
        String[] packages;
        switch (category) {
            case 3:
                packages = socialPackages;
                break;
            case 4:
                packages = playerPackages;
                break;
            case 5:
                packages = paymentPackages;
                break;
            default:
                packages = recommendPackages;
                break;
        }
        // Returns null, not an empty list, while no apps are loaded; getSystemApps does the same.
        if (CollectionUtil.sizeOf(apps) == 0) {
            return null;
        }
        List<AppInfo> list = new ArrayList<>();
        for (AppInfo app : apps) {
            if (ArrayUtil.indexOf(packages, app.getPackageName()) != -1) {
                list.add(app);
            }
        }
        return list;
    }

    public List<AppInfo> getSystemApps() {
        if (CollectionUtil.sizeOf(apps) == 0) {
            return null;
        }
        List<AppInfo> systemApps = new ArrayList<>();
        for (AppInfo app : apps) {
            int flag = app.getFlags();
            if ((flag & ApplicationInfo.FLAG_SYSTEM) != 0) {
                systemApps.add(app);
            }
        }
        return systemApps;
    }

    public android.content.Context getContext() {
        return AppActivityTracker.getInstance().getApplication();
    }

    public void reload(boolean reloadEnable) {
        // 在已获取到APP数据且不强制刷新的情况下直接返回当前APP数据
        if (!reloadEnable && CollectionUtil.sizeOf(apps) > 0) {
            for (WeakReference<AppListListener> listenerReference : listeners) {
                AppListListener listener = listenerReference.get();
                if (listener != null) {
                    listener.onAppsLoaded();
                }
            }
            return;
        }

        //如果App数据正在reload 过一会再重新reload 不执行下面的代码
        if (loading) {
            reloadPending |= reloadEnable;
            LogUtils.logDebug("DebugLog", "APP数据正在加载reloadEnable置为true");
            return;
        }

        loading = true;
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loadInstalledApps();
                    UiHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // The swap into apps happens on the UI thread, so readers on that
                            // thread never see a half-filled list.
                            apps.clear();
                            if (CollectionUtil.sizeOf(loadedApps) > 0) {
                                apps.addAll(loadedApps);
                            }
                            loading = false;
                            PasswordLockScreen.getInstance().refreshAppIcon();
                            for (WeakReference<AppListListener> listenerReference : listeners) {
                                AppListListener listener = listenerReference.get();
                                if (listener != null) {
                                    listener.onAppsLoaded();
                                }
                            }
                            if (reloadPending) {
                                reloadPending = false;
                                LogUtils.logDebug("DebugLog", "APP数据重新加载");
                                // The chained reload runs only after loading is false, so it
                                // actually starts rather than setting the pending flag again.
                                reload(true);
                            }
                        }
                    });
                } catch (Exception e) {
                    UiHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            loading = false;
                            for (WeakReference<AppListListener> listenerReference : listeners) {
                                AppListListener listener = listenerReference.get();
                                if (listener != null) {
                                    listener.onAppsLoadFailed();
                                }
                            }
                            if (reloadPending) {
                                reloadPending = false;
                                LogUtils.logDebug("DebugLog", "APP数据重新加载");
                                reload(true);
                            }
                        }
                    });
                }
            }
        });
    }

    public void notifyAppsChanged() {
        for (WeakReference<AppListListener> listenerReference : listeners) {
            AppListListener listener = listenerReference.get();
            if (listener != null) {
                listener.onAppsChanged();
            }
        }
    }

    public void removeApp(String packageName) {
        Iterator<AppInfo> iterator = apps.iterator();
        while (iterator.hasNext()) {
            AppInfo info = iterator.next();
            if (info.getPackageName().equals(packageName)) {
                iterator.remove();
                break;
            }
        }
    }

    public void removeListener(AppListListener listener) {
        Iterator<WeakReference<AppListListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            AppListListener reference = iterator.next().get();
            if (reference == listener) {
                iterator.remove();
                break;
            }
        }
    }

    public void sortApps() {
        sortList(apps);
    }

    /**
     * Locked apps sort first; within each group, names compare with a collator for the current
     * locale. Example: with B locked, [A, B] sorts to [B, A].
     */
    public void sortList(List<AppInfo> appInfoList) {
        if (CollectionUtil.sizeOf(appInfoList) == 0) {
            return;
        }
        // Locked apps are reread on every sort, so the order follows the latest database state.
        favoritePackages = LockerDatabase.getInstance().getLockedApps();
        collator = Collator.getInstance(ActivityLifecycleHelper.getCurrentLocale());
        Comparator<AppInfo> comparator = new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo o1, AppInfo o2) {
                String name1 = AppUtils.getSortKey(o1.getName());
                String name2 = AppUtils.getSortKey(o2.getName());
                String package1 = o1.getPackageName();
                String package2 = o2.getPackageName();
                if (favoritePackages.contains(package1)) {
                    if (!favoritePackages.contains(package2)) {
                        return -1;
                    }
                } else {
                    if (favoritePackages.contains(package2)) {
                        return 1;
                    }
                }

                return collator.compare(name1, name2);
            }
        };
        // Sort failures are ignored and leave the list in whatever order it ended up.
        try {
            Collections.sort(appInfoList, comparator);
        } catch (Exception ignored) {
        }
    }

    /**
     * Copies loadedApps in only when it has more entries than apps, so a shrunk load never
     * replaces apps here.
     */
    public void updateFromLoaded() {
        if (CollectionUtil.sizeOf(apps) >= CollectionUtil.sizeOf(loadedApps)) {
            return;
        }
        apps.clear();
        if (CollectionUtil.sizeOf(loadedApps) > 0) {
            apps.addAll(loadedApps);
        }
        sortList(apps);
    }

    public interface AppListListener {
        void onAppsLoaded();

        void onAppsLoadFailed();

        void onAppsChanged();
    }
}
