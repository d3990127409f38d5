/*
 * Wraps one file path for access through Android's MediaStore on API 30 and later. The constructor
 * finds which external volume the path lies on. queryMediaId looks up the path's row id in that
 * volume's Files table. Subclasses turn that id into a content uri in prepareUri, which both open
 * methods call before handing the uri to the ContentResolver.
 */
package app.mediastore;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

import app.util.AppActivityTracker;
import app.util.LogUtils;

/**
 * 方便处理媒体目录API文件访问工具类
 */
@TargetApi(Build.VERSION_CODES.R)
public class BaseMediaFile {

    protected final File file;
    protected String primaryVolume;
    protected String externalVolume;
    protected final ContentResolver resolver;
    protected final String path;
    protected final boolean onExternalVolume;
    protected Uri uri;

    /**
     * 构造函数
     */
    public BaseMediaFile(String path) {
        // A null or empty path is rejected before any field is set.
        if (TextUtils.isEmpty(path)) {
            throw new NullPointerException();
        }
        this.path = path;
        this.file = new File(path);
        this.resolver = getContext().getContentResolver();
        // Volume names containing primary go to primaryVolume and any other name to
        // externalVolume; with several non-primary volumes, the last one listed wins.
        for (String name : MediaStore.getExternalVolumeNames(getContext())) {
            if (name.contains("primary")) {
                primaryVolume = name;
            } else {
                externalVolume = name;
            }
        }
        // A path counts as external only when it contains /storage/ followed by the external
        // volume name, compared case-insensitively; for example, volume abcd-1234 matches
        // /storage/ABCD-1234/Download/a.txt.
        onExternalVolume = !TextUtils.isEmpty(externalVolume) && path.toLowerCase().contains("/storage/" + externalVolume.toLowerCase());
    }

    // 由子类实现
    public void prepareUri() {
        // Subclasses must set uri or leave it null; the open methods throw FileNotFoundException
        // for a null uri after this call.
        throw new NullPointerException();
    }

    /**
     * Every MediaStore call resolves against the application context held by AppActivityTracker,
     * not the caller's context.
     */
    public Context getContext() {
        return AppActivityTracker.getInstance().getApplication();
    }

    public File getFile() {
        return file;
    }

    /**
     * Picks the external volume only when the path matched it, otherwise the primary one, which
     * stays null if no name contained primary.
     */
    public String getVolumeName() {
        return isOnExternalVolume() ? externalVolume : primaryVolume;
    }

    public boolean isOnExternalVolume() {
        return onExternalVolume;
    }

    /**
     * When prepareUri finds no matching row, uri stays null and a FileNotFoundException is thrown.
     */
    public OutputStream openOutputStream() throws FileNotFoundException {
        prepareUri();
        if (uri == null) {
            throw new FileNotFoundException(path);
        }
        return resolver.openOutputStream(uri);
    }

    /**
     * mode is passed straight to ContentResolver, for example "wa" to append or "rwt" to truncate.
     */
    public OutputStream openOutputStreamWithMode(String mode) throws FileNotFoundException {
        prepareUri();
        if (uri == null) {
            throw new FileNotFoundException(path);
        }
        return resolver.openOutputStream(uri, mode);
    }

    /**
     * Returns the _ID of the first Files row whose DATA column equals the full path, or -1 when
     * nothing matches.
     */
    public long queryMediaId() {
        long id = -1;
        String volume = isOnExternalVolume() ? externalVolume : primaryVolume;
        Uri queryUri = MediaStore.Files.getContentUri(volume);
        String selection = MediaStore.Files.FileColumns.DATA + " = ?";
        String[] selectionArgs = {String.valueOf(path)};
        Cursor cursor = resolver.query(queryUri, new String[]{MediaStore.Files.FileColumns._ID}, selection, selectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String mediaId;
                int index = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                // getColumnIndex gives -1 for a missing column, and such rows are skipped, leaving
                // id at -1.
                if (index == -1) {
                    continue;
                }
                mediaId = cursor.getString(index);
                id = Long.parseLong(mediaId);
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug("LiMingLog", "查询文件成功 id = " + id);
                }
                // 只取第一条匹配记录
                break;
            }
            cursor.close();
        }
        if (id == -1) {
            LogUtils.logDebug("LiMingLog", "查询文件失败 mFilePath = " + path);
        }
        return id;
    }
}
