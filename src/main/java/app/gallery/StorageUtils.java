/*
 * Turns gallery items and file paths into shareable URIs and decides whether a path falls under
 * storage-access limits. getMediaUris tries three sources in order: privacy-provider URIs for
 * privacy items, one MediaStore query matching every path, and finally FileProvider or file URIs.
 * It stops at the first source that gives a non-empty list. isPathRestricted combines the Android
 * version, all-files access and the standard media folders of every mounted volume. The query
 * helpers log exceptions instead of throwing, and close their cursors in finally.
 */
package app.gallery;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.hide.provider.PrivacyProvider;
import com.lb.library.storage.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.storage.FeatureUtils;

import app.res2.ResIds;

import app.util.CursorUtils;
import app.util.FileUtils;

public class StorageUtils {

    // Below Android 11: true unless the path is on secondary storage; from Android 11 on: whether all-files access is granted.
    public static boolean needsPermission(String path) {
        // && binds tighter than ||, so each version branch is tested as a separate alternative.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !FileUtils.isSecondaryStoragePath(path)
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager();
    }

    private static List<String> getPictureDirs(Context context) {
        List<String> dirs = new ArrayList<>();
        // Adds one Pictures path and one DCIM path per mounted volume; for example,
        // "/storage/emulated/0" gives "/storage/emulated/0/Pictures" and
        // "/storage/emulated/0/DCIM".
        for (String path : StorageHelper.getMountedVolumePaths(context)) {
            dirs.add(path.concat("/" + Environment.DIRECTORY_PICTURES));
            dirs.add(path.concat("/" + Environment.DIRECTORY_DCIM));
        }
        return dirs;
    }

    public static ArrayList<Uri> toPrivacyUris(Context context, List<ImageEntity> list) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (ImageEntity image : list) {
            // A failing item is logged and skipped, so the result can be shorter than the input
            // while keeping the input order.
            try {
                uris.add(PrivacyProvider.createUri(context, image));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uris;
    }

    public static ArrayList<Uri> getMediaUris(Context context, List<ImageEntity> list) {
        ArrayList<Uri> uris = new ArrayList<>();
        Cursor cursor = null;

        // Only the first item decides the privacy route; if every privacy URI fails, the method
        // falls through to MediaStore instead of returning empty.
        if (list.size() > 0 && list.get(0).isPrivacy()) {
            uris = toPrivacyUris(context, list);
            if (!uris.isEmpty()) {
                return uris;
            }
        }

        if (list.isEmpty()) {
            return uris;
        }

        StringBuilder where = new StringBuilder();
        String[] selectArgs = new String[list.size()];

        // Builds one placeholder per item joined with OR; for example, three items give "[_data]=?
        // OR [_data]=? OR [_data]=?" with the three paths as arguments.
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                where = new StringBuilder("[_data]=?");
            } else {
                where.append(" OR ").append("[_data]=?");
            }
            selectArgs[i] = list.get(i).getPath();
        }

        try {
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{"_id", "media_type"}, where.toString(), selectArgs, null);
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                int mediaType = cursor.getInt(1);
                Uri uri;
                // media_type 1 is an image and 3 is a video in MediaStore; any other type gets a
                // generic Files URI. Rows come back in the provider's order, and paths with no row
                // add nothing.
                if (mediaType == 1) {
                    uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                } else if (mediaType == 3) {
                    uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                } else {
                    uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id);
                }
                uris.add(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.close(cursor);
        }

        // File URIs are built only when no row matched at all; a partial match returns just the
        // matched items.
        if (uris.isEmpty()) {
            uris = toFileUris(context, list);
        }

        return uris;
    }

    public static ArrayList<Uri> toFileUris(Context context, List<ImageEntity> list) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (ImageEntity image : list) {
            uris.add(getFileUri(context, image.getPath()));
        }
        return uris;
    }

    private static List<String> getMediaDirs(Context context) {
        List<String> dirs = new ArrayList<>();
        for (String path : StorageHelper.getMountedVolumePaths(context)) {
            dirs.add(path.concat("/" + Environment.DIRECTORY_PICTURES));
            // Unlike getPictureDirs, this list also includes Movies for each volume.
            dirs.add(path.concat("/" + Environment.DIRECTORY_MOVIES));
            dirs.add(path.concat("/" + Environment.DIRECTORY_DCIM));
        }
        return dirs;
    }

    public static boolean isPathRestricted(Context context, String path, boolean mediaDir) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }
        // With all-files access nothing is restricted; without it, a secondary-storage path always
        // is.
        if (FeatureUtils.hasAllFilesAccess()) {
            return false;
        }
        if (FileUtils.isSecondaryStoragePath(path)) {
            return true;
        }
        List<String> dirs;
        if (mediaDir) {
            dirs = getMediaDirs(context);
        } else {
            dirs = getPictureDirs(context);
        }
        // A plain string-prefix test against each standard folder; a path under none of them
        // counts as restricted.
        for (String dir : dirs) {
            if (path.startsWith(dir)) {
                return false;
            }
        }
        return true;
    }

    public static Uri getImageUri(Context context, String path) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_id"}, "_data=? ", new String[]{path}, null);
            // Builds the URI from the row id when a row exists; otherwise it inserts a new
            // MediaStore row for the path and returns the insert result, which can be null.
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(0);
                cursor.close();
                return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
            }
            ContentValues values = new ContentValues();
            values.put("_data", path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.close(cursor);
        }
        // Reached only after an exception; it falls back to parsing the path string itself.
        return path != null ? Uri.parse(path) : Uri.parse("");
    }

    public static Uri getFileUri(Context context, String path) {
        File file = new File(path);
        // From Android N this returns a FileProvider URI using the authority in
        // ResIds.fileProviderAuthority; earlier versions get a plain file URI. FileProvider throws
        // for files outside its configured roots, and nothing here catches that, so toFileUris can
        // fail as a whole.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getString(ResIds.fileProviderAuthority), file)
                : Uri.fromFile(file);
    }
}
