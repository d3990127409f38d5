/*
 * Finds the most recent foreground app by scanning usage events from the last six seconds. Package
 * and class name are returned in the shared results array, or "NONE" in both slots when nothing is
 * found or the query throws. A single Event object is reused for every event read.
 */
package app.foreground;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import app.util.LogUtils;

public class UsageStatsForegroundApp extends ForegroundAppBase {
    /**
     * 使用情况统计管理器
     */
    private final UsageStatsManager usageStats;

    /**
     * 事件
     */
    private final UsageEvents.Event event;

    public UsageStatsForegroundApp(Context context) {
        super(context);
        this.usageStats = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        this.event = new UsageEvents.Event();
    }

    @Override
    public String[] getTopApp() {
        long timer = System.currentTimeMillis(); // 当前时间毫秒数
        // 6000 ms is six seconds. If no app moved to the foreground in that window, the result is
        // "NONE", which ForegroundMonitor skips, so its last known package stays in place.
        long timeDifference = 1000 * 6; // 时间差

        try {
            UsageEvents usageEvents = this.usageStats.queryEvents(timer - timeDifference, timer);
            if (usageEvents == null) {
                this.results[0] = "NONE";
                this.results[1] = "NONE";

                return this.results;
            }

            // get the top app from the last 6 seconds
            String topPackageName = null;
            String topClassName = null;
            // get the MOVE_TO_FOREGROUND event which has the className will be launched/resumed
            while (usageEvents.hasNextEvent()) {
                // getNextEvent overwrites the fields of the reused event instead of allocating a
                // new one.
                usageEvents.getNextEvent(this.event);
                // The last MOVE_TO_FOREGROUND event in the window wins, so the result is the most
                // recent foreground switch.
                if (this.event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    topPackageName = this.event.getPackageName();
                    topClassName = this.event.getClassName();
                }
            }

            // The returned array is the same instance on every call, so callers must read it
            // before the next call.
            if (topPackageName != null && topPackageName.length() > 0) {
                this.results[0] = topPackageName;
                this.results[1] = topClassName;

                return this.results;
            }
        } catch (Exception exception) {
            // Any exception is logged and falls through to the "NONE" result below.
            LogUtils.logException(getClass().getSimpleName(), exception);
        }

        this.results[0] = "NONE";
        this.results[1] = "NONE";

        return this.results;
    }
}
