/*
 * Queries and starts downloads of resource items through DownloadDispatcher, keyed by each item's
 * URL. Status lookups and new requests share one path resolver, so both map an item's save path to
 * the same local file. An item counts as present when its type is "assets" or when the dispatcher
 * reports status 3 for it.
 */
package app.resource;

import app.download.DownloadDispatcher;
import download.api.DownloadListener;
import download.api.PathResolver;
import download.api.SingleRequest;
import download.api.SpeedLimiter;

import app.util.StringUtils;

import model.ResourceItem;
import app.thread.ThreadPool;
import app.settings.AppSettings;
import app.lock.CloudConfig;
import app.resource2.ResourceUpdater;

/**
 * Resource downloads go through the download engine (DownloadDispatcher), tagged by the item's URL.
 * The request url is the item's save path: HostReplacer maps it to the local file and CdnUrlMapper
 * to the address that is fetched.
 */
public class ResourceDownloadHelper {
    /**
     * Neither helper holds state, so one shared instance of each serves every status query and
     * request.
     */
    private static final CdnUrlMapper urlMapper = new CdnUrlMapper();
    private static final HostReplacer hostReplacer = new HostReplacer();

    public static int getTaskStatus(ResourceItem resourceItem) {
        return DownloadDispatcher.getState(resourceItem.getUrl(), resourceItem.getSavePath(), hostReplacer);
    }

    public static boolean isDownloaded(ResourceItem resourceItem) {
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
     * The item's URL is the tag, ThreadPool's download executor runs the transfer, and the
     * configured download directory is passed as the file name. The two helpers below choose the
     * local file and the fetched address.
     */
    public static void startDownload(ResourceItem resourceItem, DownloadListener listener) {
        SingleRequest request = new SingleRequest()
                .setTag(resourceItem.getUrl())
                .setPathResolver(hostReplacer)
                .setLimiter(urlMapper)
                .setExecutor(ThreadPool.getDownloadExecutor())
                .setListener(listener)
                .setForceRestart(true)
                .setRetryCount(110).setFileName(AppSettings.getInstance().getResourceConfig().getDownloadDir())
                .setUrl(resourceItem.getSavePath());
        DownloadDispatcher.enqueue(request);
    }

    private static class CdnUrlMapper implements SpeedLimiter {

        @Override
        public String rewrite(String origin) {
            return CloudConfig.getInstance().resolvePath(origin);
        }
    }

    private static class HostReplacer implements PathResolver {

        @Override
        public String resolve(String origin) {
            // Swaps the resource-root prefix for resourceDir, the same mapping
            // ImageLoader.loadWallpaperItem applies, so a save path of root + "a/b.webp" resolves
            // to resourceDir + "a/b.webp". A path that does not contain the root comes back
            // unchanged.
            return origin.replace(AppSettings.getInstance().getResourceConfig().getResourceRoot(), ResourceUpdater.resourceDir);
        }
    }
}
