package download;

import android.app.Activity;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import app.download2.DownloadTaskRegistry;
import app.result.DownloadTask;
import app.util.ToastUtils;
import dialog.DownloadDialog;

import locker.app.safe.applocker.R;

/**
 * Takes the downloads a web view offers: a url already in the download list goes to
 * handleExistingTask, any other one to the download dialog.
 */
public class DownloadHelper implements android.webkit.DownloadListener {
    private final Activity activity;

    /**
     * The web view is the one this helper is set on as download listener; the dialogs show over
     * the activity.
     */
    public DownloadHelper(Activity activity, WebView webView) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        DownloadTask task = DownloadManager.getInstance().findTask(url);
        if (task != null) {
            handleExistingTask(activity, url, fileName, mimetype, task);
        } else {
            showDownloadDialog(activity, url, fileName, mimetype, contentLength);
        }
    }

    /**
     * A finished download is offered again (the old file is replaced); an unfinished one goes on
     * where it stopped.
     */
    public static void handleExistingTask(final Activity activity, final String url, final String fileName, final String mimeType, final DownloadTask task) {
        if (task.status == DownloadTask.FINISH) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.download_exists_title)
                    .setMessage(activity.getString(R.string.download_exists_message, task.fileName))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.download_dialog_confirm, (dialog, which) -> {
                        DownloadManager.getInstance().removeTask(task);
                        DownloadManager.getInstance().startDownload(url, fileName, mimeType);
                    })
                    .show();
        } else {
            DownloadTaskRegistry.getOrCreateTaskFromInfo(task).start();
            ToastUtils.show(activity, R.string.download_in_progress);
        }
    }

    public static DownloadDialog showDownloadDialog(Activity activity, String url, String fileName, String mimeType, long contentLength) {
        DownloadDialog dialog = new DownloadDialog(activity, url, fileName, mimeType, contentLength);
        dialog.show();
        return dialog;
    }
}
