package app.storage;

import java.util.List;

import com.lb.library.storage.StorageHelper;

import app.util.AppActivityTracker;

/**
 * Paths that a move must not delete once copied: a storage volume's root, and any extra paths
 * given.
 */
class AdAgentBase {

    static boolean isExcluded(String path, List<String> extraPaths) {
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        if (StorageHelper.getMountedVolumePaths(AppActivityTracker.getInstance().getApplication()).contains(trimmed)) {
            return true;
        }
        return extraPaths != null && extraPaths.contains(trimmed);
    }
}
