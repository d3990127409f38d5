package app.update;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Version name and last update time of this app's installed package, read from the package
 * manager; the automatic update check counts its 60-day cycles from that time.
 */
public class AppInstallInfo {

    private final String versionName;
    private final long lastUpdateTime;

    private AppInstallInfo(String versionName, long lastUpdateTime) {
        this.versionName = versionName;
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Never null: when the package cannot be read the result is invalid (empty name, time 0).
     */
    public static AppInstallInfo from(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new AppInstallInfo(info.versionName == null ? "" : info.versionName, info.lastUpdateTime);
        } catch (Exception e) {
            return new AppInstallInfo("", 0);
        }
    }

    public boolean isValid() {
        return lastUpdateTime > 0;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public String toString() {
        return "AppInstallInfo{versionName=" + versionName + ", lastUpdateTime=" + lastUpdateTime + "}";
    }
}
