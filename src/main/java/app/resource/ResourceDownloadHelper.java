package app.resource;

import f6.b_2;
import f6.c_2;
import f6.e_2;
import f6.f_2;
import f6.g_2;

import app.util.StringUtils;

import model.ResourceItem;
import app.thread.ThreadPool;
import app.settings.AppSettings;
import app.lock.CloudConfig;
import app.resource2.ResourceUpdater;

/**
 * Resource downloads go through the f6 download helpers. Save paths are rewritten by HostReplacer
 * and URLs by CdnUrlMapper.
 */
public class ResourceDownloadHelper {
    private static final CdnUrlMapper urlMapper = new CdnUrlMapper();
    private static final HostReplacer hostReplacer = new HostReplacer();

    public static int getTaskStatus(ResourceItem resourceItem) {
        return c_2.d(resourceItem.getUrl(), resourceItem.getSavePath(), hostReplacer);
    }

    public static boolean isDownloaded(ResourceItem resourceItem) {
        // Items of type "assets" ship inside the APK, so they never need downloading.
        if (resourceItem.getType().equals("assets")) {
            return true;
        }
        // status 3 counts as downloaded
        return getTaskStatus(resourceItem) == 3;
    }

    public static boolean isSameUrl(ResourceItem resourceItem, String url) {
        return StringUtils.isEqual(url, resourceItem.getUrl());
    }

    /**
     * Builds a download request from the item's URL and save path and queues it on the download
     * executor. The listener receives the callbacks.
     */
    public static void startDownload(ResourceItem resourceItem, b_2 listener) {
        g_2 request = new g_2()
                .u(resourceItem.getUrl())
                .s(hostReplacer)
                .v(urlMapper)
                .q(ThreadPool.getDownloadExecutor())
                .r(listener)
                .t(true)
                .x(110, AppSettings.getInstance().getResourceConfig().getDownloadDir())
                .w(resourceItem.getSavePath());
        c_2.e(request);
    }

    private static class CdnUrlMapper implements f_2 {

        @Override
        public String a(String origin) {
            return CloudConfig.getInstance().resolvePath(origin);
        }
    }

    private static class HostReplacer implements e_2 {

        @Override
        public String a(String origin) {
            // Swaps the configured resource root for the local resource directory. A string that
            // does not contain the root is returned unchanged.
            return origin.replace(AppSettings.getInstance().getResourceConfig().getResourceRoot(), ResourceUpdater.resourceDir);
        }
    }
}
