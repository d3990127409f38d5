/*
 * Finds subtitle files for a video and lists video files known to the MediaStore. findSubtitles
 * gathers files whose lowercased name contains the video's base name and ends in a supported
 * extension, first from the shared subtitle directory and then from the video's own folder. A
 * subtitle path stored in the entity's tag is then put at the front. listSubtitles lists every
 * supported subtitle file in one directory, and queryVideoFiles builds an SQL LIKE filter from the
 * supported extensions and keeps only rows whose files still exist.
 */
package app.video.subtitle;

import app.gallery.StoragePaths;
import app.util.CursorUtils;
import app.util.FileUtils;
import app.util.LogUtils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.entity.FolderFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SubtitleFinder {

    private static List<String> timeTagPatterns = new ArrayList<>();

    static {
        timeTagPatterns.add("\\[\\d{2}\\:\\d{2}\\.\\d{2}\\]");
        timeTagPatterns.add("\\[\\d{2}\\:\\d{2}");
        timeTagPatterns.add("\\[\\d{2}\\:\\d{2}\\:\\d{2}\\]");
    }

    public static List<FolderFile> findSubtitles(ImageEntity imageEntity) {
        String name;
        String lowerName;

        name = FileUtils.getBaseName(imageEntity.getDataPath());
        lowerName = name.toLowerCase();
        // Results from the subtitle directory come before those from the video's folder.
        List<FolderFile> list = new ArrayList<>(listMatchingFiles(StoragePaths.getSubtitleDirectory(), lowerName));
        String path = imageEntity.getDataPath();
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists()) {
                String parent = f.getParent();
                if (!TextUtils.isEmpty(parent)) {
                    list.addAll(listMatchingFiles(parent, lowerName));
                }
            }
        }
        // A tag starting with "/" is treated as the absolute path of a chosen subtitle. Removing
        // it first means that, when FolderFile equality matches, the file appears only once, at
        // index 0.
        if (imageEntity.getTag() != null && imageEntity.getTag().startsWith("/")) {
            File subtitle = new File(imageEntity.getTag());
            if (subtitle.exists()) {
                FolderFile file = new FolderFile(imageEntity.getTag());
                list.remove(file);
                list.add(0, file);
            }
        }
        return list;
    }

    /**
     * The name is lowercased, and baseName arrives already lowercased from findSubtitles. For
     * example, "Movie.EN.srt" matches the base name "movie" if ".srt" is in the list, and an empty
     * base name never matches.
     */
    private static boolean matchesSubtitle(List extensions, String baseName, File dir, String name) {
        if (!TextUtils.isEmpty(name)) {
            name = name.toLowerCase();
            for (Object extension : extensions) {
                String tail = (String) extension;
                if (name.endsWith(tail)) {
                    if (!TextUtils.isEmpty(baseName) && name.contains(baseName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Accepts any name ending in a supported extension, whatever its base name.
     */
    private static boolean isSubtitleFile(List extensions, File dir, String name) {
        if (!TextUtils.isEmpty(name)) {
            name = name.toLowerCase();
            for (Object extension : extensions) {
                String tail = (String) extension;
                if (name.endsWith(tail)) {
                    return true;
                }
            }
        }
        return false;
    }


    public static List<FolderFile> queryVideoFiles(Context context) {
        Uri uri = null;
        String name;
        String selection;
        String sortOrder;
        List<FolderFile> folderFiles;
        Cursor cursor;
        List<String> list;
        File file;
        Exception e;

        uri = MediaStore.Files.getContentUri("external");
        name = MediaStore.Audio.Media.TITLE;
        selection = "_size>0 and ";
        // Rows are sorted by the title column ascending.
        sortOrder = name + " asc";
        folderFiles = null;
        cursor = null;
        String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA};
        list = app.subtitle2.SubtitleFinder.getSupportedDotExtensions(false);
        int index = 0;
        // With extensions ".mp4" and ".mkv", the loop produces "_size>0 and (_data like '%.mp4' or
        // _data like '%.mkv')". The first pass opens the bracket, and the last pass closes it
        // instead of adding " or ".
        while (index < list.size()) {
            if (index == 0) {
                selection = selection + "(";
            }
            selection = selection + "_data like '%" + list.get(index) + "'";
            StringBuilder sb = new StringBuilder();
            sb.append(selection);
            if (index != list.size() - 1) {
                name = " or ";
            } else {
                name = ")";
            }
            sb.append(name);
            selection = sb.toString();
            index++;
        }
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, null, sortOrder);
            if (cursor != null) {
                try {
                    folderFiles = new ArrayList<>(cursor.getCount());
                    // Only rows whose path still exists on disk are kept, with the size read from
                    // the file itself rather than from the cursor.
                    while (cursor.moveToNext()) {
                        file = new File(cursor.getString(1));
                        if (file.exists()) {
                            FolderFile folderFile = new FolderFile(file);
                            folderFile.setSize(file.length());
                            folderFiles.add(folderFile);
                        }
                    }
                } catch (Exception readError) {
                    e = readError;
                    if (LogUtils.debugEnabled) {
                        e.printStackTrace();
                    }
                    CursorUtils.close(cursor);
                    return folderFiles;
                }
            }
            CursorUtils.close(cursor);
            return folderFiles;
        } catch (Exception queryError) {
            e = queryError;
            folderFiles = null;
            if (LogUtils.debugEnabled) {
                e.printStackTrace();
            }
            CursorUtils.close(cursor);
            return folderFiles;
        } catch (Throwable throwable) {
            CursorUtils.close(cursor);
            throw throwable;
        }
    }

    /**
     * Returns an empty list for a missing path or a non-directory, and any error is swallowed
     * after optional logging.
     */
    public static List<FolderFile> listSubtitles(String path) {
        List<FolderFile> list = new ArrayList<>();
        try {
            File f = new File(path);
            if (f.exists() && f.isDirectory()) {
                List supportedSubtitles = app.subtitle2.SubtitleFinder.getSupportedDotExtensions(true);
                File[] matches = f.listFiles((dir, name) -> isSubtitleFile(supportedSubtitles, dir, name));
                if (matches != null && matches.length > 0) {
                    for (File subtitle : matches) {
                        if (subtitle != null)
                            list.add(new FolderFile(subtitle));
                    }
                }
            }
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Same as listSubtitles, except that file names must also contain the given lowercased base
     * name.
     */
    private static List<FolderFile> listMatchingFiles(String path, String name) {
        List<FolderFile> list = new ArrayList<>();
        try {
            File f = new File(path);
            if (f.exists() && f.isDirectory()) {
                List exts = app.subtitle2.SubtitleFinder.getSupportedDotExtensions(true);
                File[] matches = f.listFiles((dir, fileName) -> matchesSubtitle(exts, name, dir, fileName));
                if (matches != null && matches.length > 0) {
                    for (File subtitle : matches) {
                        if (subtitle != null)
                            list.add(new FolderFile(subtitle));
                    }
                }
            }
        } catch (Exception e) {
            if (LogUtils.debugEnabled) e.printStackTrace();
        }
        return list;
    }
}
