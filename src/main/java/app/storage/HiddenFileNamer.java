/*
 * Picks unused target paths for files. One method builds a prefixed, time-stamped name for a file
 * being hidden, the other settles a given or derived target path. Both append _1, _2 and so on
 * until no file exists at the candidate.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import app.util.FileUtils;

public class HiddenFileNamer {
    /**
     * 构造隐藏文件名
     */
    public static String createHiddenFilePath(Context context, String path, int type) {
        String targetDir;
        // Files inside app storage stay in their own directory. Anything else goes into a
        // per-package folder under the external storage root.
        if (FileUtils.isInAppStorage(context, path)) {
            targetDir = FilePathUtils.getDirectoryPath(path);
        } else {
            targetDir = Environment.getExternalStorageDirectory() + "/.nuvoHide" + "/" + context.getPackageName();
        }
        String head = "nuvo_hf_";
        // Types 1, 2 and 3 pick distinct prefixes, and any other value keeps the plain one. The
        // name then adds the extension that getExtension returns, an underscore and the current
        // time in milliseconds.
        if (type == 1) {
            head = "nuvo_hf_i_";
        } else if (type == 2) {
            head = "nuvo_hf_a_";
        } else if (type == 3) {
            head = "nuvo_hf_v_";
        }
        String targetName = head + FileUtils.getExtension(path, false) + "_" + System.currentTimeMillis();
        String targetPath = targetDir + File.separator + targetName;
        int i = 0;
        while (new File(targetPath).exists()) {
            i++;
            targetPath = targetDir + File.separator + targetName + "_" + i;
        }
        return targetPath;
    }

    public static String resolveTargetPath(String path, String targetFilePath) {
        // Without a target, the source path goes through createUniquePath instead.
        if (TextUtils.isEmpty(targetFilePath)) {
            return FilePathUtils.createUniquePath(path);
        }
        String dirPath = FilePathUtils.getDirectoryPath(targetFilePath);
        String name = FileUtils.getBaseName(targetFilePath);
        // A missing base name becomes the current time in milliseconds and a missing extension
        // becomes .jpg. These defaults only shape the _i retries, because a free targetFilePath is
        // returned unchanged.
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        String suffix = FileUtils.getExtension(targetFilePath, true);
        if (TextUtils.isEmpty(suffix)) {
            suffix = ".jpg";
        }
        int i = 0;
        while (new File(targetFilePath).exists()) {
            i++;
            targetFilePath = dirPath + File.separator + name + "_" + i + suffix;
        }
        return targetFilePath;
    }
}
