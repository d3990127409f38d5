package app.editor;

import android.app.Activity;
import android.content.Intent;

import app.editorconfig.EditorOptions;
import app.gallery.StorageUtils;
import app.util.LogUtils;

/**
 * Opens a photo in an editor app of the user's choice; its answer comes back to onActivityResult
 * under requestCode, where the gallery refreshes.
 */
public class EditorLauncher {

    /**
     * Nothing happens when no installed app can edit photos.
     */
    public static void launch(Activity activity, int requestCode, EditorOptions options) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(StorageUtils.getFileUri(activity, options.getSourcePath()), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
        } catch (Exception e) {
            LogUtils.logException("EditorLauncher", e);
        }
    }
}
