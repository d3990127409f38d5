package app.storage;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.lb.library.storage.StorageHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.List;

import app.task.FileListProvider;
import app.files.MimeTypeHelper;
import app.operation.TaskCanceller;
import app.util.LogUtils;

public class DocumentFileUtils {
    private static final String TAG = "robin_" + DocumentFileUtils.class.getSimpleName();

    public static String toDocumentUri(Context context, String path){
        if(TextUtils.isEmpty(path)) return null;

        List<String> volumeList =  StorageHelper.getMountedVolumePaths(context);
        String treeUri = TreeUriStore.getInstance().getTreeUri();

        // Returns null when there are fewer than two mounted volumes or no stored tree URI, as
        // well as for an empty path.
        if(volumeList == null || volumeList.size() < 2) return null;
        if(TextUtils.isEmpty(treeUri)) return null;

        // The volume root alone gets a trailing separator so that stripping leaves something. For
        // example, with volume /mnt/sd, the path /mnt/sd becomes /, then %2F.
        boolean contrStatus = volumeList.get(1).equals(path);
        if (contrStatus){
            path += File.separator;
        }

        try {
            int volumePath_length = volumeList.get(1).length();
            path = path.substring(volumePath_length);
            // The path loses the volume prefix and its slashes are percent-encoded. For example,
            // /mnt/sd/Pics/a.jpg becomes %2FPics%2Fa.jpg.
            path = path.replaceAll(File.separator, "%2F");
        } catch (Exception e){
            e.printStackTrace();
        }

        if(TextUtils.isEmpty(path))return null;

        // The tree URI is split on the encoded colon. With one part, the whole relative path is
        // appended. With two parts, the text after the colon must occur in the path, and only what
        // follows it is appended. Any other count leaves the result null. For example, tree
        // vol%3APics and path %2FPics%2Fa.jpg give lastPath %2Fa.jpg, so the URI ends in
        // /document/vol%3APics%2Fa.jpg.
        String[] datas = treeUri.split("%3A");
        if(datas.length == 0) return null;

        String uri = null;

        if(datas.length == 1){
            uri = "content://com.android.externalstorage.documents/tree/"
                    + treeUri + "/document/" + treeUri + path;

        }else if(datas.length == 2){
            String volumeName = datas[1];
            int volum_pathIndex = path.indexOf(volumeName);

            if (volum_pathIndex >= 0) {
            int indexLength = volum_pathIndex + volumeName.length();
            String lastPath = path.substring(indexLength);

                uri = "content://com.android.externalstorage.documents/tree/"
                        + treeUri + "/document/" + treeUri + lastPath;
            }
        }

        LogUtils.logError(TAG, "--->>> 拼接后操作路径：" + uri);
        return uri;
    }

    /**
     * 如果 DocumentFile 对应的路径不存在，调用此方法创建
     */
    public static void deleteDocumentPath(Context context, String path){
        // Starts at the tree document for the volume root plus separator and walks each segment of
        // the relative path. It finds each named child and creates a directory where none exists.
        // At the end, the final entry is deleted if it is not a directory.
        List<String> volumeList = StorageHelper.getMountedVolumePaths(context);
        if (volumeList == null || volumeList.size() < 2) return;
        String  primaryStoragePath = volumeList.get(1) + File.separator;
        // Assumes path begins with the second volume path plus a separator. A shorter path makes
        // substring throw.
        String subPath = path.substring(primaryStoragePath.length());

        DocumentFile documentFile_Anchor = null;
        String[] datas = subPath.split("/");
        String uri = toDocumentUri(context, primaryStoragePath);

        try {
            documentFile_Anchor = DocumentFile.fromTreeUri(context, Uri.parse(uri));
        } catch (Exception e){
            e.printStackTrace();
        }

        if (documentFile_Anchor != null){

            for (String data : datas) {
                // Empty segments from leading or doubled slashes are skipped.
                if (TextUtils.isEmpty(data)) continue;
                if (documentFile_Anchor != null){
                    DocumentFile documentFile_Next = documentFile_Anchor.findFile(data);

                    // A null from createDirectory makes the anchor null, and the check above then
                    // skips all remaining segments.
                    if (documentFile_Next == null){
                        documentFile_Next = documentFile_Anchor.createDirectory(data);
                    }

                    documentFile_Anchor = documentFile_Next;
                }
            }

            if (documentFile_Anchor != null && !documentFile_Anchor.isDirectory()){
                documentFile_Anchor.delete();
            }
        }
    }

    /**
     * Removes the parent through SAF when java.io sees it as existing but listFiles returns null
     * or no entries, so a deleted last child takes its directory with it.
     */
    private static void deleteEmptyParent(Context context, File file) {
        if (file == null) {
            return;
        }
        File parentFile = new File(file.getParent());
        if (parentFile.exists()) {
            File[] list = parentFile.listFiles();
            if (list == null || list.length == 0) {
                DocumentFile documentFile = getDocumentFile(context, parentFile.getPath());
                if (documentFile != null) {
                    documentFile.delete();
                }
            }
        }
    }

    /**
     * Missing paths, and directories with no listed children, return false. Each child path from
     * FileListProvider goes to deleteFileItem, and the result is true if at least one reported
     * success. Cancellation between children returns false even when some were already deleted.
     * The directory itself is not passed in and can only go through deleteEmptyParent.
     */
    public static boolean deleteRecursively(Context context, String path, TaskCanceller canceller) {
        boolean result = false;
        File file = new File(path);
        if (!file.exists()) {
            return result;
        }
        if (file.isDirectory()) {
            int childSuccessCount = 0;
            List<String> children = FileListProvider.getInstance().listChildren(path);
            if (children == null || children.isEmpty()) {
                return result;
            }
            for (String child : children) {
                if (TaskCanceller.isCancelled(canceller)) {
                    return false;
                }
                boolean opStatus = deleteFileItem(context, child);
                if (opStatus) {
                    childSuccessCount++;
                }
            }
            result = childSuccessCount > 0;
        } else {
            result = deleteFileItem(context, path);
        }
        return result;
    }

    /**
     * Returns true whenever the file existed beforehand, because the result of documentFile.delete
     * is not consulted.
     */
    private static boolean deleteFileItem(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            DocumentFile documentFile = getDocumentFile(context, path);
            if (null != documentFile) {
                documentFile.delete();
            }
            deleteEmptyParent(context, file);
            return true;
        }
        return false;
    }

    private static DocumentFile getDocumentFile(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            String uriStr = toDocumentUri(context, path);
            if (!TextUtils.isEmpty(uriStr)) {
                return DocumentFile.fromSingleUri(context, Uri.parse(uriStr));
            }
        }
        return null;
    }

    public static String copyFileToDocument(Context context, File sourceFile, File destFile, boolean isMove, TaskCanceller canceller) {
        if (!sourceFile.exists()) {
            return null;
        }
        String sourcePathStr = sourceFile.getPath();
        String destPathStr = destFile.getPath();
        String destDirPathStr = destFile.getParent();
        // A move whose destination directory equals the source's directory is refused with null. A
        // copy there goes ahead.
        if (isMove && sourceFile.getParent().equals(destDirPathStr)) {
            return null;
        }
        String fileName = FilePathUtils.getFileName(destPathStr);
        String destMimeType = MimeTypeHelper.getMimeInfo(destPathStr).mimeType;
        if (destMimeType.equals("*/*")) {
            fileName = FilePathUtils.getFileName(sourcePathStr);
            destMimeType = MimeTypeHelper.getMimeInfo(sourcePathStr).mimeType;
        }

        // The parent URI is built first. If the parent is missing on disk, deleteDocumentPath
        // creates its segments as directories before the document is created.
        String destDirectoryUri = toDocumentUri(context, destDirPathStr);
        if (!destFile.getParentFile().exists()) {
            if (TaskCanceller.isCancelled(canceller)) {
                return null;
            }
            deleteDocumentPath(context, destDirPathStr);
        }

        ContentResolver contentResolver = context.getContentResolver();
        Uri destDocUri = null;
        try {
            if (TaskCanceller.isCancelled(canceller)) {
                return null;
            }
            // The URI returned here, not destFile, receives the bytes, and any exception leaves it
            // null so that the method returns null.
            destDocUri = DocumentsContract.createDocument(contentResolver, Uri.parse(destDirectoryUri), destMimeType, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (destDocUri == null) {
            return null;
        }
        DocumentFile destDocumentFile = DocumentFile.fromSingleUri(context, destDocUri);
        if (destDocumentFile == null) {
            return null;
        }

        FileInputStream fieldFis = null;
        OutputStream outputStream = null;

        try {
            fieldFis = new FileInputStream(sourceFile);
            outputStream = contentResolver.openOutputStream(destDocumentFile.getUri());
            if (outputStream != null) {
                // Copies in 1024-byte blocks and checks for cancellation before each write. A
                // cancel returns null and leaves a partly written document.
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = fieldFis.read(buffer, 0, 1024)) != -1) {
                    if (null == canceller ? false : TaskCanceller.isCancelled(canceller)) {
                        return null;
                    }
                    outputStream.write(buffer, 0, count);
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block flushes and closes both streams on every exit, including the early
            // returns for a cancel or a null output stream.
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
                if (fieldFis != null) {
                    fieldFis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // After a move, the source is removed with deleteRecursively unless AdAgentBase.isExcluded
        // returns true for its path. The delete's result does not change the returned path.
        if (isMove && !AdAgentBase.isExcluded(sourcePathStr, null)) {
            deleteRecursively(context, sourcePathStr, null);
        }
        return destFile.getPath();
    }
}
