/*
 * Counts down a number of seconds on the UI handler, one tick per second, and then adds the
 * package to the lock manager's unlocked set. start posts the first tick at once, stop removes any
 * pending tick, and reset zeroes the count so the next tick completes the countdown.
 */
package app.foreground;

import app.lock.unlock.AppLockManager;

import app.util.UiHandler;

public class AppLockTimer {
    /**
     * 解锁的包名
     */
    private final String packageName;

    /**
     * 剩余时间
     */
    private long remainingSeconds;
    /**
     * 定时器
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With start(3) the ticks run at about 0, 1, 2 and 3 seconds, taking the count
            // 3→2→1→0, and the fourth tick adds the package.
            if (remainingSeconds > 0) {
                remainingSeconds--;
                UiHandler.getInstance().postDelayed(this, 1000L);
            } else {
                AppLockManager.getInstance().getUnlockedPackages().add(packageName);
                UiHandler.getInstance().removeCallbacks(this);
            }
        }
    };

    public AppLockTimer(String packageName) {
        this.packageName = packageName;
    }

    public void stop() {
        UiHandler.getInstance().removeCallbacks(tick);
    }

    public String getPackageName() {
        return packageName;
    }

    public void start(long totalSeconds) {
        remainingSeconds = totalSeconds;
        UiHandler.getInstance().post(tick);
    }

    public void reset() {
        remainingSeconds = 0;
    }
}
