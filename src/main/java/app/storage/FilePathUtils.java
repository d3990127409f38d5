/*
 * Builds and inspects file paths with java.io.File: file names, parent names, directory parts and
 * case-insensitive hashes. It also offers three ways to pick a path that does not exist yet by
 * adding _1, _2 and so on before the extension, one of which first rewrites the name through
 * AESUtil.decodeName.
 */
package app.storage;

import android.text.TextUtils;

import com.lb.library.AESUtil;

import java.io.File;

import app.util.FileUtils;

public class FilePathUtils {
    public static int getPathHash(String path) {
        // File drops doubled and trailing slashes, and lower-casing removes case differences, so
        // a/B/ and a/b hash to the same value.
        return new File(path).getPath().toLowerCase().hashCode();
    }

    /**
     * ad selects AESUtil.encodeName, otherwise AESUtil.decodeName. Only the name changes; the
     * directory stays the same.
     */
    private static String buildEncryptedPath(String originPath, boolean ad) {
        File originFile = new File(originPath);
        String dirPath = originFile.getParent();
        String name = originFile.getName();
        name = (ad ? AESUtil.encodeName(name) : AESUtil.decodeName(name));
        return dirPath + File.separator + name;
    }

    public static String getFileName(String path) {
        if (!TextUtils.isEmpty(path)) {
            return new File(path).getName();
        }
        return null;
    }

    public static String getParentName(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            String parentPath = file.getParent();
            // Returns only the last segment of the parent. For example, /a/b/c.txt gives b.
            return parentPath.substring(parentPath.lastIndexOf(File.separator) + 1);
        }
        return null;
    }

    public static String createUniquePath(String originPath) {
        String targetPath = buildEncryptedPath(originPath, false);
        String targetDir = getDirectoryPath(targetPath);
        String targetName = FileUtils.getBaseName(targetPath);
        String targetSuffix = FileUtils.getExtension(targetPath, true);
        int i = 0;
        // Numbering always starts from the decoded base name. For example, if decoding gives
        // /d/x.txt and both /d/x.txt and /d/x_1.txt exist, the result is /d/x_2.txt.
        while (new File(targetPath).exists()) {
            i++;
            targetPath = targetDir + File.separator + targetName + "_" + i + targetSuffix;
        }
        return targetPath;
    }

    public static String getDirectoryPath(final String originPath) {
        File originFile = new File(originPath);
        // A path counts as a file unless it is an existing directory or ends with a separator.
        // Files give their parent and directories give themselves, so a not-yet-existing /d/new
        // gives /d.
        boolean original = !originFile.isDirectory() && !originPath.endsWith(File.separator);
        return original ? originFile.getParent() : originFile.getPath();
    }

    public static String createUniqueChildPath(String originPath, String parentPath) {
        // parentPath is passed through getDirectoryPath, so a file path here stands for the
        // directory holding it.
        String targetDir = getDirectoryPath(parentPath);
        String targetName = FileUtils.getBaseName(originPath);
        String targetSuffix = FileUtils.getExtension(originPath, true);
        String targetPath = targetDir + File.separator + targetName + targetSuffix;
        int i = 0;
        while (new File(targetPath).exists()) {
            i++;
            targetPath = targetDir + File.separator + targetName + "_" + i + targetSuffix;
        }
        return targetPath;
    }

    public static String createUniqueNamedPath(String path, String name) {
        String targetDir = getDirectoryPath(path);
        // The extension comes from path and is put after name. For example, path /d/a.png with
        // name b gives /d/b.png, or /d/b_1.png if that exists.
        String targetSuffix = FileUtils.getExtension(path, true);
        String targetPath = targetDir + File.separator + name + targetSuffix;
        int i = 0;
        while (new File(targetPath).exists()) {
            i++;
            targetPath = targetDir + File.separator + name + "_" + i + targetSuffix;
        }
        return targetPath;
    }
}
