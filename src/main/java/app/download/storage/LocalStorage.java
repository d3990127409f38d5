/*
 * Copies a single file or a whole folder tree with java.io streams in 1024-byte chunks. The flag
 * decides whether the source is walked as a folder.
 */
package app.download.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class LocalStorage extends AbstractStorage {

  // 拷贝文件或文件夹
  public boolean copyLocal(String srcPath, String destPath, boolean isDir) throws IOException {
    // Each regular child is copied directly into destPath and each subfolder recursively; the
    // first failed subfolder ends the copy with false. A plain file copy overwrites the target and
    // returns false if the source is missing or the target cannot be created.
    if (isDir) { //单纯拷贝文件夹
      File src = new File(srcPath);
      new File(destPath).mkdirs();
      for (String name : src.list()) {
        File subFile = srcPath.endsWith(File.separator) ? new File(srcPath + name) : new File(srcPath + File.separator + name);
        if (subFile.isFile()) {
          FileInputStream fis = new FileInputStream(subFile);
          // Children land directly under destPath, keeping their names.
          FileOutputStream fos = new FileOutputStream(destPath + "/" + subFile.getName());
          byte[] buffer = new byte[1024];
          int byteCount;
          while ((byteCount = fis.read(buffer)) != -1) {
            fos.write(buffer, 0, byteCount);
          }
          fos.flush();
          fos.close();
          fis.close();
        }
        if (subFile.isDirectory()) {
          if (!copyLocal((srcPath + File.separator + name), (destPath + File.separator + name), true)) {
            return false;
          }
        }
      }
      return true;
    } else { //单纯拷贝文件
      File destFile = new File(srcPath);
      if (destFile.exists()) {
        File outFile = new File(destPath);
        // The parent folders and an empty target are created before the copy, and an existing
        // target is overwritten.
        if (ensureParentDir(outFile) && (outFile.exists() || outFile.createNewFile())) {
          FileInputStream fis = new FileInputStream(srcPath);
          FileOutputStream fos = new FileOutputStream(outFile);
          byte[] buffer = new byte[1024];
          int byteCount;
          while ((byteCount = fis.read(buffer)) != -1) {
            fos.write(buffer, 0, byteCount);
          }
          fis.close();
          fos.close();
          return true;
        }
        return false;
      }
    }
    return false;
  }

  /**
   * Creates the missing parent chain and reports whether that worked; an existing parent counts as
   * success.
   */
  private boolean ensureParentDir(File target) {
    File parent = target.getParentFile();
    if (!parent.exists()) {
      return parent.mkdirs();
    }
    return true;
  }
}
