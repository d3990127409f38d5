/*
 * Works out the app's download folder from the mounted volumes, the scoped-storage flag and a
 * saved SAF tree Uri, and sends copies through plain file IO or SAF. getInstance builds one shared
 * instance whose constructor runs initPaths. initPaths fills the internal and external paths, the
 * internal flag and the SafStorage root and Uri, then hands the chosen folder to
 * DownloadTaskRegistry. resetPath and resetIfInvalid clear the saved Uri and run initPaths again.
 */
package app.download.storage;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

import com.lb.library.storage.StorageHelper;

import compat.ScopedStorageConfig;
import app.download2.DownloadTaskRegistry;
import app.storage2.SdCardSettings;
import app.util.AppActivityTracker;
import app.util.CollectionUtil;
import app.util.LogUtils;

public class DownloadStorage extends AbstractStorage {

  private static DownloadStorage instance;
  /** 外置存储根路径 */
  private String storageRoot;
  /** 内置存储路径 */
  private String internalRoot;
  /** 外置存储的 Uri */
  private String treeUri;
  /** 外置存储路径 */
  private String downloadPath;
  /** 内置路径 */
  private String internalPath;
  /** 下载目录名 */
  private String dirName;
  /** 是否使用内置地址 */
  public boolean internal;

  /**
   * Gets its root path and tree Uri only when initPaths picks a non-primary volume outside scoped
   * storage.
   */
  private final SafStorage safStorage;
  private final LocalStorage localStorage = new LocalStorage();

  private DownloadStorage() {
    dirName = "";
    internal = false;
    safStorage = new SafStorage();
    initPaths(SdCardSettings.getInstance().getExternalSdCardUri());
  }

  private void initPaths(String savedTreeUri) {
    this.downloadPath = "";
    this.internalPath = "";
    // The first mounted volume is taken as internal storage and the second, if present, as the
    // removable root.
    List<String> roots = StorageHelper.getMountedVolumePaths(AppActivityTracker.getInstance().getApplication());
    if (CollectionUtil.sizeOf(roots) > 1) {
      this.storageRoot = roots.get(1);
    }
    if (CollectionUtil.sizeOf(roots) > 0) {
      this.internalRoot = roots.get(0);
      // Publishes the internal root without one trailing slash.
      ScopedStorageConfig.getInstance().internalRootPath = this.internalRoot.endsWith("/") ? this.internalRoot.substring(0, this.internalRoot.length() - 1) : this.internalRoot;
    }

    // Under scoped storage, the standard Downloads folder is used on the SD root when SD storage
    // is enabled, and on internal storage otherwise.
    if (ScopedStorageConfig.getInstance().isScopedStorage()) {
      dirName = Environment.DIRECTORY_DOWNLOADS;
      if (SdCardSettings.getInstance().isSdStorageEnabled()) {
        internal = false;
        downloadPath = this.storageRoot + "/" + dirName;
      } else {
        internal = true;
        internalPath = this.internalRoot + "/" + dirName;
      }
    } else {
      String storageName = "primary", dirPath;
      // Without a usable tree Uri, the defaults "primary" and "Download" select the internal
      // Download folder.
      if (!TextUtils.isEmpty(savedTreeUri) && savedTreeUri.contains("content://com.android.externalstorage.documents/tree/")) {
        // 从 tree Uri 中截取存储名和目录
        storageName = savedTreeUri.substring(53, savedTreeUri.indexOf("%3A"));
        if (savedTreeUri.length() > storageName.length() + 53) {
          dirName = savedTreeUri.substring(53 + storageName.length());
        }
        if (dirName.startsWith("%3A")) {
          dirName = dirName.substring(3);
        }
        LogUtils.logDebug("DownloadLog", "Select Storage Name = " + storageName + " Dirs = " + dirName);
      } else {
        dirPath = "Download";
        dirName = dirPath;
      }

      if ("primary".equals(storageName)) {
        internal = true;
        if (!TextUtils.isEmpty(dirName)) {
          try {
            this.internalPath = this.internalRoot + "/" + URLDecoder.decode(dirName, "UTF-8");
          } catch (Exception e) {
            // The fallback decodes with the platform default charset.
            this.internalPath = this.internalRoot + "/" + URLDecoder.decode(dirName);
          }
        }

        this.internalPath = this.internalPath.replaceAll("%3A", "/");

        LogUtils.logDebug("DownloadLog", "Internal Storage Path = " + this.internalPath);
      } else {
        internal = false;
        // The tree Uri is rebuilt from the volume name and the still-encoded folder name. The
        // download path uses the decoded name, so the example above becomes storageRoot +
        // "/Docs/Sub".
        this.treeUri = "content://com.android.externalstorage.documents/tree/" + storageName + "%3A" + dirName;
        if (!TextUtils.isEmpty(dirName)) {
          try {
            this.downloadPath = this.storageRoot + "/" + URLDecoder.decode(dirName, "UTF-8");
          } catch (Exception e) {
            this.downloadPath = this.storageRoot + "/" + URLDecoder.decode(dirName);
          }
        }

        LogUtils.logDebug("DownloadLog", "External Storage Path = " + this.downloadPath);

        // SafStorage resolves every path relative to this root under this tree Uri.
        safStorage.setRootPath(downloadPath);
        safStorage.setTreeUri(treeUri);
      }
    }
    if (ScopedStorageConfig.getInstance().isScopedStorage()) {
      // A missing removable root turns SD storage off. The reset runs initPaths with an empty Uri,
      // where internal is then true, so the recursion stops after one pass.
      if (TextUtils.isEmpty(storageRoot)) {
        SdCardSettings.getInstance().setSdStorageEnabled(false);
        if (!internal || !TextUtils.isEmpty(savedTreeUri)) {
          resetPath();
        }
      }
    } else {
      // Outside scoped storage, a chosen folder that does not exist turns SD storage off. The path
      // is rebuilt only when a Uri had been saved, so the reset pass cannot trigger itself again.
      if (!new File(getFolderPath()).exists()) {
        SdCardSettings.getInstance().setSdStorageEnabled(false);
        if (!TextUtils.isEmpty(savedTreeUri)) {
          resetPath();
        }
      }
    }

    try {
      // Failures here are only logged, and the computed paths stay in place.
      DownloadTaskRegistry.getInstance().setDownloadDir(getFolderPath());
    } catch (Exception exc) {
      LogUtils.logDebugError(exc.getMessage());
    }
  }

  /**
   * Creates the instance lazily under the class lock; later calls return it without locking.
   */
  public static DownloadStorage getInstance() {
    DownloadStorage current = instance;
    if (current != null) {
      return current;
    }
    synchronized (DownloadStorage.class) {
      if (instance == null) {
        instance = new DownloadStorage();
      }
    }
    return instance;
  }

  /**
   * Always checks the external path, even when internal is set. If the File probe fails, it falls
   * back to whether SAF can find the folder.
   */
  public boolean isPathWritable() {
    try {
      File dir = new File(downloadPath);
      boolean writable = isWritable(dir);
      return !writable ? safStorage.existsSaf(dir) : writable;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Only non-scoped setups on external storage are checked. An unwritable folder clears the saved
   * Uri and recomputes the paths, which normally lands on internal Download.
   */
  public void resetIfInvalid() {
    if (ScopedStorageConfig.getInstance().isScopedStorage()) {
      return;
    }
    if (!internal && !isPathWritable()) {
      LogUtils.logDebug("DownloadLog", "\u91cd\u7f6e\u4e0b\u8f7d\u8def\u5f84");
      try {
        SdCardSettings.getInstance().setExternalSdCardUri("");
        initPaths("");
      } catch (Exception unused) {
      }
    }
  }

  /**
   * Trailing separators are trimmed so the File checks and the recursive copies build paths with a
   * single separator.
   */
  public boolean copyFile(String sourcePath, String targetPath, boolean copyParent) {
    if (sourcePath.endsWith(File.separator)) {
      sourcePath = sourcePath.substring(0, sourcePath.length() - 1);
    }
    if (targetPath.endsWith(File.separator)) {
      targetPath = targetPath.substring(0, targetPath.length() - 1);
    }
    File destPath = new File(sourcePath);
    File targetDir = new File(targetPath);
    boolean result = false;
    // Plain file copy is used when each side is either writable or outside the SAF root; otherwise
    // the whole copy goes through SAF. destPath here holds the source.
    if ((isWritable(destPath) || !safStorage.isSafPath(destPath)) && (isWritable(targetDir) || !safStorage.isSafPath(targetDir))) {
      try {
        result = localStorage.copyLocal(sourcePath, targetPath, copyParent);
      } catch (Exception e) {
        return false;
      }
    } else {
      result = safStorage.copyPath(sourcePath, targetPath, copyParent);
    }

    return result;
  }

  public String getFolderUri() {
    return treeUri;
  }

  public String getFolderPath() {
    return (internal ? internalPath : downloadPath);
  }

  /**
   * Exceptions while saving the empty Uri or rebuilding the paths are swallowed.
   */
  public void resetPath() {
    try {
      SdCardSettings.getInstance().setExternalSdCardUri("");
      initPaths("");
    } catch (Exception unused) {
    }
  }

}
