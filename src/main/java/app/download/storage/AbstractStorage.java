/*
 * Decides whether a file or folder can be written. It first checks the File flags, then tries
 * creating and deleting a probe entry. For subclasses whose isSafPath accepts the path, it also
 * tries a hidden probe file in that folder.
 */
package app.download.storage;

import java.io.File;
import java.io.IOException;

/**
 * 抽象存储管理,创建write属性判断
 */
public abstract class AbstractStorage {

    public boolean isWritable(File anyFile) {
        // Starts false, so an IOException during the probe leaves the answer as not writable.
        boolean res = false;
        // 首先尝试使用File接口判断是否可写
        res = anyFile.exists() && anyFile.canWrite();
        // 如果File写属性异常，尝试创建文件或目录判断是否可写
        if (!res && !anyFile.exists()) {
            try {
                // For a missing path, the parent chain is created first, and the probe file is
                // deleted again so success leaves nothing behind.
                if (!anyFile.isDirectory()) {
                    // 这个路径是父文件夹路径，当父文件不存在时先创建，
                    // 如果不能创建说明不可写，直接返回false
                    File parent = anyFile.getParentFile();
                    if (!parent.exists() && !parent.mkdirs()) {
                        return false;
                    }

                    // 创建文件判断是否可写
                    res = anyFile.createNewFile() && anyFile.delete();
                } else {
                    res = anyFile.mkdirs() && anyFile.delete();
                }
            } catch (IOException io) {
            }
        }
        // 当采用SAF方式时，创建一个temp文件判断是否可写
        if (isSafPath(anyFile)) {
            // This result replaces the earlier one. If the probe file already exists, the answer
            // is whether it can be deleted, and any exception gives false.
            try {
                String basePath = anyFile.isDirectory() ? anyFile.getAbsolutePath() : anyFile.getParent();
                String tempFilePath = basePath.concat(File.separator).concat(".temp-prisario");
                File tempFile = new File(tempFilePath);
                if (!tempFile.exists()) {
                    boolean result;
                    try {
                        result = tempFile.createNewFile();
                    } catch (Exception e) {
                        result = tempFile.mkdirs();
                    }
                    return result && tempFile.delete();
                } else {
                    return tempFile.delete();
                }
            } catch (Exception e) {
                return false;
            }
        }
        return res;
    }

    /**
     * The base class treats no path as SAF, so the probe above only runs when a subclass overrides
     * this.
     */
    public boolean isSafPath(File anyFile) {
        return false;
    }
}
