/*
 * File and path helpers for gallery media: size and type checks on ImageEntity values, album
 * directory housekeeping under StoragePaths, a free-space check before handling a batch of
 * entities, and small wrappers around java.io.File. Entity type checks read the original path for
 * encrypted or trashed items and the data path otherwise, then test the extension
 * case-insensitively; isGifFile reads the file's first three bytes instead.
 */
package app.gallery;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import app.gallery2.AlbumListHelper;
import app.database2.GalleryDatabase;
import app.res2.ResIds;
import app.util.AppActivityTracker;
import app.util.ToastUtils;

import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.storage.StorageHelper;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.util.List;

public class FileUtils {
    public static boolean isSmallImage(ImageEntity entity) {
        // Both sides up to 10000 pass; past that, only a path ending in lowercase .jpg with both
        // sides up to 80000 passes, so a 20000x5000 .jpg is true and the same image as .JPG is
        // false.
        if (entity.getWidth() <= 10000 && entity.getHeight() <= 10000) {
            return true;
        }
        return entity.getHeight() <= 80000 && entity.getWidth() <= 80000 && entity.getDataPath().endsWith(".jpg");
    }

    public static void deleteEmptyAlbumDirs() {
        File[] files = new File(StoragePaths.getAlbumDirectory()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // File.delete removes a directory only when it is empty, so album folders that
                // still hold files are kept, and failures are ignored.
                file.delete();
            }
        }
    }

    public static String getParentPath(String path) {
        if (path == null) {
            return "";
        }
        // getParent returns null for a path with no parent part, so callers can get null here as
        // well as the empty string for a null path.
        return new File(path).getParent();
    }

    public static File getAlbumFile(String albumName) {
        return new File(StoragePaths.getAlbumDirectory(), albumName + File.separator);
    }

    public static long getParentLastModified(String path) {
        return new File(new File(path).getParent()).lastModified();
    }

    public static String newAlbumName(Context context) {
        List albums = GalleryDatabase.getInstance().queryAlbumsWithStats(false);
        String name;
        // Tries the prefix with suffixes 1 to 999 against existing album paths and returns the
        // first free name, or an empty string when all are taken.
        for (int i = 1; i < 1000; i++) {
            name = context.getString(ResIds.newAlbumNamePrefix) + " " + i;
            if (!AlbumListHelper.containsAlbumPath(albums, StoragePaths.getAlbumDirectory() + name)) {
                return name;
            }
        }
        return "";
    }

    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return new File(path).getName();
    }

    public static boolean hasEnoughSpace(Context context, List<ImageEntity> entities, String targetPath) {
        long totalSize = 0;
        for (ImageEntity entity : entities) {
            totalSize += entity.getSize();
        }
        List<String> volumePaths = StorageHelper.getMountedVolumePaths(AppActivityTracker.getInstance().getApplication());
        String bestPath = targetPath;
        // The last mounted volume whose path occurs in the target wins; a target on no listed
        // volume is measured as given.
        for (String volume : volumePaths) {
            if (targetPath.contains(volume)) {
                bestPath = volume;
            }
        }
        app.util.FileUtils.StorageInfo info = app.util.FileUtils.getStorageInfo(bestPath);
        // Free space must be strictly greater than the total, so 500 MB to handle with exactly 500
        // MB free fails and shows a toast with both sizes.
        boolean hasSpace = info.freeSpace > totalSize;
        if (!hasSpace) {
            String totalStr = Formatter.formatFileSize(context, totalSize).toUpperCase();
            String freeStr = Formatter.formatFileSize(context, info.freeSpace).toUpperCase();
            ToastUtils.show(context, context.getString(ResIds.notEnoughSpaceMessage, new Object[]{totalStr, freeStr}));
        }
        return hasSpace;
    }

    public static boolean isGifFile(String filePath) {
        boolean isGif = false;
        byte[] magicNumber = new byte[3];
        try {
            FileInputStream input = new FileInputStream(filePath);
            int bytesRead = input.read(magicNumber);
            input.close();
            // A file shorter than three bytes, or any read error, counts as not a GIF.
            if (bytesRead != 3) {
                return false;
            }
            byte b0 = magicNumber[0];
            byte b1 = magicNumber[1];
            byte b2 = magicNumber[2];
            // "GIF" header bytes
            if (b0 == 71 && b1 == 73 && b2 == 70) {
                isGif = true;
            }
            return isGif;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isGifEntity(ImageEntity entity) {
        if (!entity.isImage()) {
            return false;
        }
        // Encrypted and trashed entities are judged by getOriginalData rather than by their data
        // path.
        String path = (entity.isEncrypted() || entity.isTrashed()) ? entity.getOriginalData() : entity.getDataPath();
        return isGifPath(path);
    }

    public static boolean isGifPath(String path) {
        return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".gif");
    }

    public static boolean isSvgEntity(ImageEntity entity) {
        if (!entity.isImage()) {
            return false;
        }
        String path = (entity.isEncrypted() || entity.isTrashed()) ? entity.getOriginalData() : entity.getDataPath();
        return isSvgPath(path);
    }

    public static boolean isSvgPath(String path) {
        return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".svg");
    }

    public static boolean isTifPath(String path) {
        return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".tif");
    }

    public static boolean touchFile(String filePath) {
        boolean updated = false;
        try {
            // Returns false when the file is missing or its time cannot be set; exceptions end in
            // the same false.
            updated = new File(filePath).setLastModified(System.currentTimeMillis());
        } catch (Exception ignored) {
        }
        return updated;
    }
}
