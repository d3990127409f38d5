/*
 * Polls the foreground-app source every 20 ms on a dedicated background thread and notifies the
 * listener on the UI handler when the top package changes. The poll task skips "NONE" results, one
 * listed package's fingerprint overlay and the system chooser. lastPackage, ignoreChanges and
 * lockMyself are read by the poll thread and set by outside callers. The handler is created lazily
 * in startMonitoring, so that call must come before stopMonitoring.
 */
package app.foreground;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.prisario.lock.activity.FingerprintTransparentActivity;
import com.prisario.lock.activity.LockActivity;

import app.util.AppActivityTracker;
import app.util.LogUtils;
import app.util.UiHandler;

public class ForegroundMonitor {
    /**
     * 最后包名
     */
    private String lastPackage = "NONE";
    /**
     * 忽略改变
     */
    private boolean ignoreChanges = false;
    /**
     * 锁定自己 (AppLock)
     */
    private boolean lockMyself = false;

    /**
     * 线程
     */
    private Handler handler;
    /**
     * 数据源
     */
    private final ForegroundAppSource foregroundSource;
    /**
     * 监听
     */
    private final Listener listener;
    /**
     * 轮询
     */
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // Reposting happens first, so the 20 ms loop keeps running even when a branch below
            // returns early.
            ForegroundMonitor.this.handler.postDelayed(this, 20L);
            String[] topApps = foregroundSource.getTopApp();
            String topPkg = topApps[0];
            if ("NONE".equals(topPkg)) {
                return;
            }
            // For this package, the fingerprint overlay activity is ignored entirely. Any other
            // activity of it updates lastPackage without notifying the listener, so switching away
            // from it later counts as a change.
            if ("locker.app.safe.applocker".equals(topPkg)) {
                String topClass = topApps[1];
                if (topClass != null && topClass.contains(FingerprintTransparentActivity.class.getSimpleName())) {
                    return;
                }
                lastPackage = topPkg;
                return;
            }
            // The system share chooser is ignored, so opening a share sheet does not count as
            // leaving the current app.
            if ("android".equals(topPkg)) {
                String topClass = topApps[1];
                if (topClass != null && topClass.contains("ChooserActivity")) {
                    return;
                }
            }
            // ignoreChanges forces exactly one notification even when the package is unchanged and
            // is then reset.
            if (ignoreChanges || !topPkg.equals(lastPackage)) {
                ignoreChanges = false;
                lastPackage = topPkg;
                LogUtils.logDebug("DevLog", "最上层包名发生变化 = " + lastPackage);
                setLockMyself(true);
                // Removing before posting keeps at most one notification queued. The listener
                // reads lastPackage when it runs, so it receives the latest value rather than
                // necessarily this topPkg.
                UiHandler.getInstance().removeCallbacks(notifyTask);
                UiHandler.getInstance().post(notifyTask);
            }
        }
    };
    /**
     * 监听
     */
    private final Runnable notifyTask = new Runnable() {
        @Override
        public void run() {
            listener.onPackageChanged(lastPackage);
        }
    };

    public void setLastPackage(String lastPackage) {
        this.lastPackage = lastPackage;
    }

    /**
     * 设置自己锁
     *
     * @param is 是
     */
    public void setLockMyself(boolean is) {
        // An unchanged value is a no-op. Setting it to true is refused while any tracked activity
        // is a LockActivity.
        if (lockMyself == is) {
            return;
        }
        if (is) {
            for (Activity activity : AppActivityTracker.getInstance().getActivities()) {
                if (activity instanceof LockActivity) {
                    return;
                }
            }
        }
        lockMyself = is;
        LogUtils.logDebug("DevLog", "isLockMyself = " + lockMyself);
    }

    public interface Listener {
        void onPackageChanged(String packageName);
    }

    public ForegroundMonitor(Listener listener) {
        this.listener = listener;
        foregroundSource = ForegroundAppBase.createProvider(AppActivityTracker.getInstance().getApplication());
    }

    public boolean isLockMyself() {
        return lockMyself;
    }

    public void setIgnoreChanges(boolean ignoreChanges) {
        this.ignoreChanges = ignoreChanges;
    }

    public void startMonitoring() {
        if (handler == null) {
            // URGENT_DISPLAY priority keeps the 20 ms polling responsive relative to ordinary
            // background work.
            HandlerThread thread = new HandlerThread("LockLooperTask", Process.THREAD_PRIORITY_URGENT_DISPLAY);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        // Removing first prevents a second polling chain when startMonitoring is called again.
        handler.removeCallbacks(pollTask);
        handler.post(pollTask);
    }

    public void stopMonitoring() {
        // Only polling stops; the thread and handler are kept, so a later start reuses them.
        handler.removeCallbacks(pollTask);
    }
}
