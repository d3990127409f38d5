/*
 * Runs subtitle searches and downloads on the shared ThreadPool executor and hands results back
 * through the callback on the activity's UI thread. search and download each submit one task. That
 * task calls SubtitleHttpClient synchronously and then posts the outcome with runOnUiThread. A
 * failed download arrives as a null path, and a failed search as an empty list.
 */
package app.subtitle;

import android.app.Activity;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

import app.subtitle3.SubtitleDownloadCallback;

import app.thread.ThreadPool;

/**
 * 影片字幕查找下载器
 */
public class SubtitleDownloader {

    private static void notifyDownloaded(SubtitleDownloadCallback callback, SubtitleRequest request, SubtitleInfo item, String path) {
        callback.onDownloaded(request, item, path);
    }

    private static void fetchSubtitleFile(SubtitleInfo item, String folder, SubtitleDownloadCallback callback, Activity activity, SubtitleRequest request) {
        String path = SubtitleHttpClient.downloadSubtitle(item, folder);
        // With no callback or no activity the download still happens, but its result is dropped
        // because there is nothing to deliver it to or no UI thread to post on.
        if (callback == null || activity == null) {
            return;
        }
        activity.runOnUiThread(() -> notifyDownloaded(callback, request, item, path));
    }

    public static void download(Activity activity, SubtitleRequest request, SubtitleInfo item, String folder, SubtitleDownloadCallback callback) {
        // Returns at once; the callback fires later on the UI thread.
        ThreadPool.getExecutor().execute(() -> fetchSubtitleFile(item, folder, callback, activity, request));
    }

    private static void notifySearchResults(SubtitleDownloadCallback callback, SubtitleRequest request, ArrayList items) {
        callback.onSearchResult(request, items);
    }

    private static void searchInBackground(SubtitleRequest request, SubtitleDownloadCallback callback, Activity activity) {
        ArrayList items = SubtitleHttpClient.searchSubtitles(request);
        // Same as the download path: the search always runs, and only the delivery is skipped when
        // the callback or the activity is null.
        if (callback == null || activity == null) {
            return;
        }
        activity.runOnUiThread(() -> notifySearchResults(callback, request, items));
    }

    public static void search(Activity activity, SubtitleRequest request, SubtitleDownloadCallback callback) {
        ThreadPool.getExecutor().execute(() -> searchInBackground(request, callback, activity));
    }
}
