package dialog;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import download.DownloadManager;
import download.IDownloadListener;

import locker.app.safe.applocker.R;

/**
 * Asks whether to download a file a page offers: shows its name and size (the size view,
 * R.id.file_size, can be filled in later when it is known only after the dialog opened).
 */
public class DownloadDialog extends AppCompatDialog implements View.OnClickListener {
    private final Activity activity;
    private final String url;
    private final String fileName;
    private final String mimeType;
    private final long contentLength;

    public DownloadDialog(Activity activity, String url, String fileName, String mimeType, long contentLength) {
        super(activity);
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.contentLength = contentLength;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        ((TextView) findViewById(R.id.download_file_name)).setText(fileName);
        ((TextView) findViewById(R.id.file_size)).setText(contentLength > 0
                ? Formatter.formatFileSize(activity, contentLength) : activity.getString(R.string.download_dialog_size_unknown));
        findViewById(R.id.download_cancel).setOnClickListener(this);
        findViewById(R.id.download_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.download_confirm) {
            // below Android 11 the shared download folder needs the storage permission; the
            // dialog stays so the user can confirm again once it is granted
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                IDownloadListener handler = DownloadManager.getInstance().getPermissionHandler();
                if (handler != null) {
                    handler.requestPermission();
                } else {
                    activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 999);
                }
                return;
            }
            DownloadManager.getInstance().startDownload(url, fileName, mimeType);
        }
        dismiss();
    }
}
