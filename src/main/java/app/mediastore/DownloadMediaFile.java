/*
 * Binds a path to the Downloads collection. prepareUri builds the content uri from the media id
 * found for the path, and insert, deleteFile and updateDisplayName act on that uri. Each operation
 * first checks whether the file exists on disk and looks up the existing row only when it does.
 */
package app.mediastore;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import app.util.LogUtils;

/**
 * 方便处理文件媒体目录API文件访问工具类
 */
@TargetApi(Build.VERSION_CODES.R)
public class DownloadMediaFile extends BaseMediaFile {

    /**
     * 构造函数
     */
    public DownloadMediaFile(String path) {
        super(path);
    }

    @Override
    public void prepareUri() {
        // The uri is cached, so once prepareUri or insert has set it, later calls skip the query.
        if (uri != null) {
            return;
        }
        long id = queryMediaId();
        if (id == -1) {
            return;
        }
        uri = ContentUris.withAppendedId(MediaStore.Downloads.getContentUri(getVolumeName()), id);
    }

    /**
     * Returns the content uri as a string. For an existing file this is its current row; otherwise
     * it is a newly inserted row built from contentValue. Returns null when the lookup finds no
     * row, the insert yields no uri, or an exception occurs.
     */
    public String insert(ContentValues contentValue) {
        if (getFile().exists()) {
            prepareUri();
            if (uri == null) {
                return null;
            }
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("LiMingLog", "文件存在 uri = " + uri.toString());
            }
            return uri.toString();
        }
        try {
            Uri insertUri = MediaStore.Downloads.getContentUri(isOnExternalVolume() ? externalVolume : primaryVolume);
            uri = resolver.insert(insertUri, contentValue);
            if (uri != null) {
                // The stream is opened and closed without writing, so a failure to open is caught
                // and reported as null.
                resolver.openOutputStream(uri).close();
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug("LiMingLog", "创建文件 uri = " + uri.toString());
                }
                return uri.toString();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Returns the number of rows deleted, or 0 when the file is absent on disk or has no media
     * row.
     */
    public int deleteFile() {
        int count = 0;
        if (getFile().exists()) {
            prepareUri();
            if (uri == null) {
                return 0;
            }
            count = resolver.delete(uri, null, null);
        }
        return count;
    }

    /**
     * Changes only DISPLAY_NAME of the existing row and returns the updated row count, which is 0
     * under the same conditions as deleteFile.
     */
    public int updateDisplayName(String name) {
        int count = 0;
        if (getFile().exists()) {
            prepareUri();
            if (uri == null) {
                return 0;
            }
            ContentValues contentValue = new ContentValues();
            contentValue.put(MediaStore.Files.FileColumns.DISPLAY_NAME, name);
            count = resolver.update(uri, contentValue, null);
        }
        return count;
    }
}
