package app.lock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.lock.unlock.HiddenFileManager;
import app.locker.LockerDatabase;
import app.model.AnonymousAccessItem;
import app.thread.ThreadPool;
import app.util.AppActivityTracker;
import app.util.LogUtils;

/**
 * The intruder photo folder: photos taken after wrong attempts are kept in the app's private files,
 * out of reach of the gallery and the media scanner.
 */
public class AnonymousPhotos {

    private static File getDirectory() {
        Context context = AppActivityTracker.getInstance().getApplication();
        return new File(context.getFilesDir(), "anonymous");
    }

    /**
     * Writes the JPEG on a pool thread, records it with the package whose lock screen was attacked,
     * and remembers it as the newest intrusion for the intruder alert dialog.
     */
    public static void saveAnonymousPhoto(final byte[] data, final String packageName) {
        if (data == null || data.length == 0) {
            return;
        }
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File directory = getDirectory();
                if (!directory.exists() && !directory.mkdirs()) {
                    return;
                }
                File file = new File(directory, "IMG_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                } catch (IOException e) {
                    LogUtils.logException("DebugLog", e);
                    return;
                }
                AnonymousAccessItem item = new AnonymousAccessItem();
                item.setImagePath(file.getAbsolutePath());
                item.setPackageName(packageName);
                item.setLabel(getLabel(packageName));
                item.setIcon(saveIcon(packageName));
                LockerDatabase.getInstance().insertAnonymousAccess(item);
                // Unseen intrusions add up until the alert dialog is dismissed.
                AppLockPreferences.getInstance().putString("anonymous_access_new_file", file.getAbsolutePath());
                AppLockPreferences.getInstance().putString("anonymous_access_package", packageName);
                AppLockPreferences.getInstance().putInt("anonymous_access_new_count",
                        AppLockPreferences.getInstance().getInt("anonymous_access_new_count", 0) + 1);
                HiddenFileManager.getInstance().reload();
            }
        });
    }

    private static String getLabel(String packageName) {
        try {
            PackageManager pm = AppActivityTracker.getInstance().getApplication().getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (Exception e) {
            return packageName;
        }
    }

    /**
     * The app's icon as a PNG beside the photo folder (not in it: it is no intruder photo), where
     * the list row loads it by path; null when the app has none.
     */
    private static String saveIcon(String packageName) {
        Context context = AppActivityTracker.getInstance().getApplication();
        Bitmap icon = AppUtils.drawableToBitmap(AppUtils.getAppIcon(context, packageName));
        File file = new File(context.getFilesDir(), "anonymous_icons/" + packageName + ".png");
        if (icon == null || (!file.getParentFile().exists() && !file.getParentFile().mkdirs())) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtils.logException("DebugLog", e);
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Absolute paths of the photos in the folder, newest first; empty when there are none.
     */
    public static List<String> listAnonymousFiles() {
        List<String> paths = new ArrayList<>();
        File[] files = getDirectory().listFiles();
        if (files == null) {
            return paths;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            if (file.isFile()) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }
}
