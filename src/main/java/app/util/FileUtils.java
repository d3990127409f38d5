package app.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lb.library.storage.StorageHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * General file and path helpers; names and extensions are taken from the last path segment.
 * Gallery-specific checks are in app.gallery.FileUtils.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Total and free bytes of the volume that holds a path.
     */
    public static class StorageInfo {
        public long size;
        public long freeSpace;
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Null gives "".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return new File(path).getName();
    }

    /**
     * The file name up to its last dot, for example "a.b" for "/x/a.b.jpg"; a name without a dot
     * is returned whole.
     */
    public static String getBaseName(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * The text after the file name's last dot, with the dot when withDot is true (".jpg") or
     * without it ("jpg"); "" when the name has no dot.
     */
    public static String getExtension(String path, boolean withDot) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        return name.substring(withDot ? dot : dot + 1);
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (!file.delete()) {
            LogUtils.logError(TAG, "delete failed: " + file.getPath());
        }
    }

    /**
     * Creates the parent directories and an empty file. With deleteExisting an existing file is
     * replaced by an empty one; without it an existing file is kept, so a download can resume.
     */
    public static void createFile(String path, boolean deleteExisting) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (deleteExisting && file.exists()) {
            file.delete();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            LogUtils.logException(TAG, e);
        }
    }

    /**
     * The folder of a file relative to the primary storage root, as MediaStore's RELATIVE_PATH
     * wants it: "/storage/emulated/0/Documents/a/b.txt" gives "Documents/a/". A file outside the
     * primary storage gives "".
     */
    public static String getRelativePath(String filePath) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        String parent = new File(filePath).getParent();
        if (parent == null) {
            return "";
        }
        parent = parent + File.separator;
        return parent.startsWith(root) ? parent.substring(root.length()) : "";
    }

    /**
     * A path that cannot be read gives zeros.
     */
    public static StorageInfo getStorageInfo(String path) {
        StorageInfo info = new StorageInfo();
        File file = new File(path);
        info.size = file.getTotalSpace();
        info.freeSpace = file.getUsableSpace();
        return info;
    }

    /**
     * True for a path on a mounted volume other than the primary storage, such as an SD card.
     */
    public static boolean isSecondaryStoragePath(String path) {
        if (path == null) {
            return false;
        }
        List<String> volumes = StorageHelper.getMountedVolumePaths(AppActivityTracker.getInstance().getApplication());
        // The primary storage is always at index 0.
        for (int i = 1; i < volumes.size(); i++) {
            if (path.startsWith(volumes.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for a path in the app's own storage: its data directory or its Android/data folder on
     * any volume.
     */
    public static boolean isInAppStorage(Context context, String path) {
        if (path == null) {
            return false;
        }
        if (path.startsWith(context.getApplicationInfo().dataDir)) {
            return true;
        }
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir != null && dir.getParentFile() != null && path.startsWith(dir.getParentFile().getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The app's files folder on external storage, or the internal one when that is not mounted;
     * ends with a separator.
     */
    public static String getAppFilesDir() {
        Context context = AppActivityTracker.getInstance().getApplication();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The public Download folder.
     */
    public static String getDownloadDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }
}
