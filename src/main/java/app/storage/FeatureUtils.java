package app.storage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;

import app.util.AppActivityTracker;

/**
 * Which storage rules apply on this device: all-files access from Android 11 (API 30) on, the
 * storage permission below it.
 */
public class FeatureUtils {

    /**
     * From API 30 the "all files access" special permission; below it the write permission.
     */
    public static boolean hasAllFilesAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        Context context = AppActivityTracker.getInstance().getApplication();
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Writing outside the media folders, SD card included, takes the same access.
     */
    public static boolean hasStorageAccess() {
        return hasAllFilesAccess();
    }

    /**
     * True when the app still runs on the old storage model (always below API 29).
     */
    public static boolean isLegacyStorageMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return Environment.isExternalStorageLegacy();
        }
        return true;
    }

    /**
     * Opens the system page that grants all-files access to this app; its answer comes back to
     * onActivityResult under requestCode. Does nothing below API 30.
     */
    public static void requestAllFilesAccess(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // Some devices only have the general list of apps.
            try {
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), requestCode);
            } catch (Exception ignored) {
            }
        }
    }

    public static void requestStorageAccess(Activity activity, int requestCode) {
        requestAllFilesAccess(activity, requestCode);
    }

    /**
     * The media-store volume that holds path ("external_primary", or the SD card's volume), for
     * MediaStore.Files.getContentUri. "external" when the volume is not known.
     */
    public static String getVolumeName(Context context, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && path != null) {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            StorageVolume volume = storageManager.getStorageVolume(new File(path));
            if (volume != null && volume.getMediaStoreVolumeName() != null) {
                return volume.getMediaStoreVolumeName();
            }
        }
        return MediaStore.VOLUME_EXTERNAL;
    }
}
