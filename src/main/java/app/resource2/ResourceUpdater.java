/*
 * Checks a server version.xml at most once per stored interval. When its version differs from the
 * stored one, it downloads config.xml into resourceDir and has ResourceConfig parse it again.
 * Control passes from checkUpdate to parseVersionFile and hasNewVersion, then to downloadConfig,
 * which ends in ResourceConfig.reloadAsync. State is shared through the AppLockPreferences keys
 * resources_download_time, resources_interval_time and resources_version_code, plus the in-memory
 * serverVersion. The updating flag keeps version checks from overlapping.
 */
package app.resource2;

import android.text.TextUtils;
import android.util.Xml;

import app.lock.AppLockPreferences;

import java.io.File;
import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import app.util.AppActivityTracker;
import app.util.FileUtils;
import app.util.IoUtils;
import app.util.LogUtils;
import app.thread.ThreadPool;

import app.lock.CloudConfig;

public class ResourceUpdater {
    /**
     * Computed once when the class loads, so the application must already be reachable through
     * AppActivityTracker. The trailing slash lets callers append file names directly, as
     * ResourceConfig does with "config.xml".
     */
    public static final String resourceDir =
            AppActivityTracker.getInstance().getApplication().getFilesDir().getParent() + "/resource/";

    private static volatile ResourceUpdater instance;

    private volatile boolean updating = false;
    /**
     * Set by parseVersionFile and cleared when the version download fails. hasNewVersion and
     * downloadConfig read it.
     */
    private String serverVersion;

    private ResourceUpdater() {
    }

    public static ResourceUpdater getInstance() {
        if (instance == null) {
            synchronized (ResourceUpdater.class) {
                if (instance == null) {
                    instance = new ResourceUpdater();
                }
            }
        }
        return instance;
    }

    private String getServerVersion() {
        return serverVersion;
    }

    /**
     * Reads the version and interval_days attributes of every item tag. A later item overwrites
     * earlier values, and a missing attribute leaves the stored value as it was.
     */
    private void parseVersionFile(File versionFile) {
        FileInputStream in = null;
        try {
            final XmlPullParser xmlPullParser = Xml.newPullParser();
            in = new FileInputStream(versionFile);
            xmlPullParser.setInput(in, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("item".equals(xmlPullParser.getName())) {
                            final String serverVersion = xmlPullParser.getAttributeValue(null, "version");
                            if (!TextUtils.isEmpty(serverVersion)) {
                                LogUtils.logDebug("TraceLog", "服务器资源版本号: " + serverVersion);
                                ResourceUpdater.getInstance().setServerVersion(serverVersion);
                            }
                            final String intervalDays = xmlPullParser.getAttributeValue(null, "interval_days");
                            if (!TextUtils.isEmpty(intervalDays)) {
                                LogUtils.logDebug("TraceLog", "更新间隔 天数 = " + intervalDays);
                                // The 24L factor makes the product a long. For example, "3" gives
                                // 3 × 24 × 3600 × 1000 = 259,200,000 ms. A non-numeric value
                                // throws here, which ends parsing in the catch below; a version
                                // read before that point stays set.
                                AppLockPreferences.getInstance().putLong("resources_interval_time", Integer.parseInt(intervalDays) * 24L * 3600L * 1000L);
                            }
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            LogUtils.logDebug("TraceLog", "服务器资源版本号-解析报错");
            LogUtils.logException("TraceLog", e);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    private void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    /**
     * Downloads to "config.xml.ijs" rather than config.xml, so the file ResourceConfig reads is
     * only replaced once a complete download succeeds. The swap runs on a background executor.
     */
    public void downloadConfig() {
        OkGo.<File>get(
                        CloudConfig.getInstance().buildRelativePath("config.xml"))
                .execute(new FileCallback(resourceDir, "config.xml.ijs") {
                    @Override
                    public void onError(Response<File> result) {
                        super.onError(result);
                        LogUtils.logDebug("TraceLog", "资源配置文件下载失败");
                    }

                    @Override
                    public void onSuccess(final Response<File> result) {
                        ThreadPool.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                final File destFile = result.body();
                                // Removing ".ijs" turns resourceDir + "config.xml.ijs" into
                                // resourceDir + "config.xml", the path ResourceConfig checks
                                // first.
                                final String name = destFile.getPath().replace(".ijs", "");
                                final File dest = new File(name);
                                FileUtils.delete(new File(name));
                                // The version is stored only after the rename succeeds. If the
                                // rename fails, the stored version stays old and a later check can
                                // fetch the config again.
                                if (destFile.renameTo(dest)) {
                                    LogUtils.logDebug("TraceLog", "资源配置文件下载成功");
                                    final String version = getServerVersion();
                                    if (!TextUtils.isEmpty(version)) {
                                        AppLockPreferences.getInstance().putString("resources_version_code", version);
                                    }
                                    ResourceConfig.getInstance().reloadAsync();
                                } else {
                                    if (LogUtils.debugEnabled) {
                                        LogUtils.logDebug("TraceLog", "重命资源配置文件报错 = " + destFile.getPath());
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Elapsed time is measured from resources_download_time, which is written only when a new
     * version is found, not after every check. With the defaults of 0 for both keys, the first
     * call always checks. With a 3-day interval and an update started 1 day ago, 1 day is less
     * than 3 days, so the check is skipped.
     */
    public void checkUpdate() {
        if (updating) {
            return;
        }
        updating = true;
        final long lastCheckTime = System.currentTimeMillis() - AppLockPreferences.getInstance().getLong("resources_download_time", 0L);
        final long interval = AppLockPreferences.getInstance().getLong("resources_interval_time", 0L);
        if (lastCheckTime >= interval) {
            OkGo.<File>get(
                    CloudConfig.getInstance().buildRelativePath("version.xml"))
                    .execute(new FileCallback(resourceDir, "version.xml") {
                        @Override
                        public void onError(Response<File> result) {
                            super.onError(result);
                            // Clearing the version makes hasNewVersion false until a later
                            // successful fetch, so a failed check never triggers a config
                            // download.
                            getInstance().setServerVersion(null);
                            LogUtils.logDebug("TraceLog", "资源版本-下载报错: " + String.valueOf(result.body()));
                            ResourceUpdater.this.updating = false;
                        }

                        @Override
                        public void onSuccess(final Response<File> result) {
                            ResourceUpdater.this.parseVersionFile(result.body());
                            if (getInstance().hasNewVersion()) {
                                LogUtils.logDebug("TraceLog", "更新资源");
                                // The time is saved before the config download finishes; the
                                // version is saved only once the new config is in place.
                                AppLockPreferences.getInstance().putLong("resources_download_time", System.currentTimeMillis());
                                downloadConfig();
                            }
                            // The flag is cleared as soon as the version file is handled, without
                            // waiting for downloadConfig to finish.
                            ResourceUpdater.this.updating = false;
                        }
                    });
        } else {
            updating = false;
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("TraceLog", "下载时间间隔小于 " + interval / 1000.0f / 3600.0f / 24.0f + " 天");
            }
        }
    }

    /**
     * Any difference counts as new, not only a higher value: "5" against a stored "4" and "4"
     * against a stored "5" both return true. An empty stored value makes any non-empty server
     * version new.
     */
    public boolean hasNewVersion() {
        if (TextUtils.isEmpty(serverVersion)) {
            return false;
        }
        final String version = AppLockPreferences.getInstance().getString("resources_version_code", "");
        LogUtils.logDebug("TraceLog", "已下载资源版本号: " + (TextUtils.isEmpty(version) ? "空" : version));
        return !serverVersion.equals(version);
    }
}
