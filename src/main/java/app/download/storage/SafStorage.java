/*
 * Copies and opens files under an external folder through the Storage Access Framework when plain
 * File access fails. setRootPath and setTreeUri must be set first. findDocument maps a File under
 * rootPath onto DocumentFile segments of the tree, creating missing ones when asked. openInput and
 * openOutput use plain streams for writable or outside-root paths and content-resolver streams
 * otherwise, and copyPath and copyFile build on them.
 */
package app.download.storage;

import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.AppActivityTracker;

/**
 * SAF方式存储文件
 */
public class SafStorage extends AbstractStorage {

  private String rootPath;
  private String treeUri;

  public void setRootPath(String rootPath) {
    this.rootPath = rootPath;
  }

  public void setTreeUri(String treeUri) {
    this.treeUri = treeUri;
  }

  @Override
  public boolean isSafPath(File anyFile) {
    try {
      // A path counts as SAF only when its canonical path, or its absolute path if canonicalizing
      // fails, starts with the root. It is never SAF while the root is empty.
      return !TextUtils.isEmpty(rootPath) && anyFile.getCanonicalPath().startsWith(rootPath);
    } catch (Exception e) {
      return !TextUtils.isEmpty(rootPath) && anyFile.getAbsolutePath().startsWith(rootPath);
    }
  }

  // 检查文件是否存在
  public boolean existsSaf(File anyFile) {
    boolean res = false;
    if (this.isSafPath(anyFile)) {
      // The lookup does not create anything, so a missing segment gives false.
      DocumentFile documentFile = findDocument(anyFile, true, false);
      if (documentFile != null) {
        res = documentFile.exists();
      }
    }
    return res;
  }

  // 拷贝文件或文件夹
  public boolean copyPath(String srcPath, String destPath, boolean isDir) {
    boolean result = false;
    if (isDir) {
      File dir = new File(srcPath);
      // A source folder reachable through File is listed directly; otherwise its children are
      // listed from the SAF tree. Each child file goes through copyFile, which picks file or SAF
      // streams per path.
      if (isWritable(dir)) {
        for (String name : dir.list()) {
          File subFile = new File(srcPath + File.separator + name);
          if (subFile.isFile()) {
            if (!copyFile((srcPath + File.separator + name), (destPath + File.separator + subFile.getName()))) {
              return false;
            }
          }
          if (subFile.isDirectory()) {
            if (!copyPath((srcPath + File.separator + name), (destPath + File.separator + name), true)) {
              return false;
            }
          }
        }
      } else {
        File srcDirectory = new File(srcPath);
        // This lookup may create missing folders along the source path.
        DocumentFile documentFile = findDocument(srcDirectory,true);
        if (documentFile == null) {
          return false;
        }

        DocumentFile[] subDocumentFiles = documentFile.listFiles();
        for (DocumentFile subDocumentFile : subDocumentFiles) {
          if (subDocumentFile.isFile()) {
            if (!copyFile((srcPath + File.separator + subDocumentFile.getName()), (destPath + File.separator + subDocumentFile.getName()))) {
              return false;
            }
          }
          if (subDocumentFile.isDirectory()) {
            // A failed subdirectory copy ends the loop with false, as in the File branch above.
            if (!copyPath((srcPath + File.separator + subDocumentFile.getName()), (destPath + File.separator + subDocumentFile.getName()), true)) {
              return false;
            }
          }
        }
      }
      result = true;
    } else {
      result = copyFile(srcPath, destPath);
    }
    // A directory copy reports success once every entry was copied.
    return result;
  }

  // 拷贝文件
  private boolean copyFile(String srcPath, String destPath) {
    // The output is opened first, so a destination that cannot be opened or created returns false
    // without opening the source. Both streams are closed in the finally block, and close errors
    // are ignored.
    boolean result = true;
    InputStream srcInputStream = null;
    OutputStream destOutputStream = null;

    try {
      destOutputStream = openOutput(destPath);
      if (null == destOutputStream) {
        return false;
      }

      srcInputStream = openInput(srcPath);
      if (srcInputStream != null) {
        byte[] buffer = new byte[1024];
        int byteCount;
        while ((byteCount = srcInputStream.read(buffer)) != -1) {
          destOutputStream.write(buffer, 0, byteCount);
        }
      } else {
        result = false;
      }
    } catch (IOException e) {
      result = false;
    }
    finally {
      try {
        if (srcInputStream != null) {
          srcInputStream.close();
        }
        if (destOutputStream != null) {
          destOutputStream.close();
        }
      } catch (IOException e) {
      }
    }

    return result;
  }

  // 获取Output流
  private OutputStream openOutput(String path) {
    OutputStream os = null;
    try {
      File file = new File(path);
      // For SAF paths, findDocument creates missing parent folders and the target file, so an
      // output stream is normally available. A lookup failure returns null.
      if (isWritable(file) || !isSafPath(file)) {
        os = new FileOutputStream(file);
      } else {
        DocumentFile doc = findDocument(file,false);
        if (null != doc && doc.exists()) {
          os = AppActivityTracker.getInstance().getApplication().getContentResolver().openOutputStream(doc.getUri());
        }
      }
    } catch (FileNotFoundException res) {
    }
    return os;
  }

  // 获取文件信息
  public DocumentFile findDocument(final File file, boolean isSrcPath) {
    return findDocument(file, isSrcPath, true);
  }

  private DocumentFile findDocument(final File file, boolean isSrcPath, boolean create) {
    DocumentFile document = null;
    if (!TextUtils.isEmpty(rootPath) && !TextUtils.isEmpty(treeUri)) {
      String relativePath = "";
      boolean isRoot = false;
      try {
        String absolutePath = file.getCanonicalPath();
        if (!rootPath.equals(absolutePath)) {
          relativePath = absolutePath.substring(rootPath.length());
        } else {
          isRoot = true;
        }
      } catch (IOException e) {
        return null;
      } catch (Exception e2) {
        // A path shorter than the root makes substring throw, so it is treated as the tree root.
        isRoot = true;
      }
      Uri uri = Uri.parse(treeUri);
      if (uri == null) {
        return null;
      }
      document = DocumentFile.fromTreeUri(AppActivityTracker.getInstance().getApplication(), uri);
      if (document == null) {
        return null;
      }
      if (!isRoot) {
        if (relativePath.startsWith("/")) {
          relativePath = relativePath.substring(1);
        }
        if (relativePath.endsWith("/")) {
          relativePath = relativePath.substring(0, relativePath.length() - 1);
        }
        String[] parts = relativePath.split("/");
        for (int i = 0; i < parts.length; i++) {
          DocumentFile nextDocument = document.findFile(parts[i]);
          if (nextDocument == null) {
            if (!create) {
              return null;
            }
            if (i < parts.length - 1 || isSrcPath) {
              nextDocument = document.createDirectory(parts[i]);
            } else {
              nextDocument = document.createFile("*/*", parts[i]);
            }
          }
          document = nextDocument;
        }
      }
    }
    return document;
  }

  // 获取Input流
  public InputStream openInput(String path) {
    InputStream input = null;
    try {
      File file = new File(path);
      // Writable or outside-root paths are opened with FileInputStream. Otherwise an existing
      // document is read through the content resolver, and no document is created. A missing file
      // gives null.
      if (isWritable(file) || !isSafPath(file)) {
        input = new FileInputStream(file);
      } else {
        DocumentFile doc = findDocument(file, false, false);
        if (null != doc && doc.exists()) {
          input = AppActivityTracker.getInstance().getApplication().getContentResolver().openInputStream(doc.getUri());
        }
      }
    } catch (FileNotFoundException res) {
    }
    return input;
  }

}
