package app.helper;

import android.app.Activity;

import com.prisario.gallery.entity.ImageEntity;

import app.editor.EditorLauncher;
import app.editorconfig.EditorOptions;

/**
 * Opens one image in an editor app, with no save settings of the gallery's own.
 */
public class ImageEditLauncher {

    public static void start(Activity activity, ImageEntity entity, int requestCode) {
        EditorLauncher.launch(activity, requestCode, new EditorOptions().setSourcePath(entity.getDataPath()));
    }
}
