package compat;

import android.os.Build;

/**
 * Whether shared storage is scoped (Android 11 and later: downloads go to the volume's Download
 * folder, no folder can be picked), and the internal storage root DownloadStorage found.
 */
public class ScopedStorageConfig {
    private static final ScopedStorageConfig instance = new ScopedStorageConfig();
    // without a trailing slash
    public String internalRootPath;

    public static ScopedStorageConfig getInstance() {
        return instance;
    }

    public boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
