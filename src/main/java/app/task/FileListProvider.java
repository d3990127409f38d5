package app.task;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.AppActivityTracker;
import app.util.LogUtils;

/**
 * Tells the system media store about files the app added, removed or moved, so other apps and the
 * next media-store refresh see the same files as the vault. Rows are never edited by path here: a
 * changed file is removed from the media store when its old path is gone and the new file is
 * scanned, which reads its facts from the file itself.
 */
public class FileListProvider {

    private static final String TAG = "FileListProvider";
    private static final FileListProvider instance = new FileListProvider();

    public static FileListProvider getInstance() {
        return instance;
    }

    private Context getContext() {
        return AppActivityTracker.getInstance().getApplication();
    }

    public void notifyAdded(String path) {
        if (!TextUtils.isEmpty(path)) {
            MediaScannerConnection.scanFile(getContext(), new String[]{path}, null, null);
        }
    }

    public void notifyDeleted(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            getContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
        }
    }

    /**
     * The file at oldPath is now at newPath (renamed, moved, or copied when oldPath still exists).
     */
    public void notifyUpdated(String oldPath, String newPath) {
        if (!TextUtils.isEmpty(oldPath) && !new File(oldPath).exists()) {
            notifyDeleted(oldPath);
        }
        notifyAdded(newPath);
    }

    /**
     * The file known under path is now the one described by values (media-store columns from
     * ImageCursorReader.toValues); its _data gives the current path.
     */
    public void notifyChanged(String path, ContentValues values) {
        String newPath = values == null ? null : values.getAsString(MediaStore.MediaColumns.DATA);
        notifyUpdated(path, TextUtils.isEmpty(newPath) ? path : newPath);
    }

    /**
     * The paths of the files and folders directly inside a folder; empty when it cannot be listed.
     */
    public List<String> listChildren(String path) {
        List<String> children = new ArrayList<>();
        File[] files = path == null ? null : new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                children.add(file.getAbsolutePath());
            }
        }
        return children;
    }
}
