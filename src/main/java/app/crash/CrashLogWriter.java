/*
 * Writes a crash report string to a timestamped text file in a per-package "error" folder under
 * the public Documents directory. Below Android 11 the file is written directly through its path.
 * From Android 11 on, a pending MediaStore entry is inserted, the text is streamed into it, and
 * the pending flag is then cleared so the file becomes visible. A missing relative path or a
 * failed insert ends the write without output, and copy errors are only logged.
 */
package app.crash;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.DateFormats;
import app.util.FileUtils;
import app.util.IoUtils;
import app.util.LogUtils;
import app.util.StringUtils;

public class CrashLogWriter {
    /**
     * 写入崩溃日志
     */
    public static void writeCrashLog(Context context, String crashLog) {
        String documentDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        String headDirPath = documentDirPath + "/" + context.getPackageName() + "/error/";
        long now = System.currentTimeMillis();
        // The name has one-second resolution, so two crashes within the same second map to the
        // same file name.
        String startTime = DateFormats.format(now, "yyyy_MM_dd_HH_mm_ss");
        String fileName = "Crash_" + startTime;
        File file = new File(headDirPath, fileName + ".txt");
        String filePath = file.getAbsolutePath();
        // API levels below R (30) take the direct file path and skip MediaStore entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            FileUtils.createFile(filePath, true);
            IoUtils.writeStringToFile(crashLog, file);
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.TITLE, fileName);
        contentValues.put(MediaStore.DownloadColumns.DISPLAY_NAME, file.getName());
        String relativePath = FileUtils.getRelativePath(filePath);
        // If FileUtils cannot derive a relative path from the absolute path, the log is dropped
        // rather than written to an unknown location.
        if (StringUtils.isAnyEmpty(filePath, relativePath)) {
            return;
        }
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        contentValues.put(MediaStore.DownloadColumns.MIME_TYPE, "text/plain");
        contentValues.put(MediaStore.MediaColumns.SIZE, crashLog.length());
        contentValues.put(MediaStore.DownloadColumns.DATE_ADDED, now);
        contentValues.put(MediaStore.DownloadColumns.DATE_MODIFIED, now);
        // 86400000 ms is 24 hours after now; the expiry only applies while the entry is pending
        // and is cleared once the write finishes.
        contentValues.put(MediaStore.DownloadColumns.DATE_EXPIRES, now + 86400000);
        // A pending entry stays hidden from other apps until IS_PENDING is reset to 0 below.
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
        if (uri == null) {
            return;
        }
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        byte[] data = crashLog.getBytes();
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            outputStream = resolver.openOutputStream(uri);
            inputStream = new ByteArrayInputStream(data);
            IoUtils.copyStreamWithProgress(inputStream, outputStream, null, null);
        } catch (IOException exception) {
            LogUtils.logException("IOUtil", exception);
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
        }
        // This publishing step runs even after a caught IOException, so a partially written file
        // still becomes visible.
        contentValues.clear();
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
        contentValues.putNull(MediaStore.DownloadColumns.DATE_EXPIRES);
        resolver.update(uri, contentValues, null, null);
    }
}
