/*
 * Builds the external-storage paths the app uses for albums, hidden files and subtitles, and moves
 * the album location to the public DCIM folder on API 30 (R) and later when scoped storage is in
 * force.
 */
package app.gallery;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import app.util.FileUtils;

public class StoragePaths {
    private static final String rootFolder = Environment.getExternalStorageDirectory() + "/GalleryFolder/";

    public static String getAlbumDirectory() {
        // The version check comes first so isExternalStorageLegacy, added in API 29, is called
        // only where it exists; getAppDirectory makes the same choice and returns the matching
        // relative path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageLegacy()) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/GalleryPrivate/Album/";
        }
        return rootFolder + "Album/";
    }

    public static String getHideFileDirectory(Context ctx) {
        return Environment.getExternalStorageDirectory() + "/PhotoGalleryPrivate/Hide_File/" + ctx.getPackageName();
    }

    public static String getHideFileMarker() {
        return Environment.getExternalStorageDirectory() + "/PhotoGalleryPrivate/Hide_File/.hide_file";
    }

    public static String getHideFileRoot() {
        return Environment.getExternalStorageDirectory() + "/PhotoGalleryPrivate/Hide_File/";
    }

    public static String getAppDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageLegacy()) {
            return "/DCIM/GalleryPrivate/Album";
        }
        return "/GalleryFolder/Album";
    }

    public static String getSubtitleDirectory() {
        String dir;
        // The threshold here is API 29 (Q) rather than R, so on API 29 without legacy storage
        // subtitles go to the app files directory while albums still use the root folder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Environment.isExternalStorageLegacy()) {
            dir = rootFolder;
        } else {
            dir = FileUtils.getAppFilesDir();
        }
        return dir + "subtitle/";
    }
}
