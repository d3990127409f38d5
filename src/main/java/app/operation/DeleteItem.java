package app.operation;

import android.content.Context;
import android.net.Uri;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

import app.util.LogUtils;

/**
 * Deletes a file for good. A file that is already gone counts as deleted.
 */
public class DeleteItem extends ElementHolder<ImageEntity> {

    public DeleteItem(ImageEntity entity) {
        super(entity);
    }

    /**
     * When the file itself may not be deleted (media of other apps under scoped storage), the
     * media store is asked to delete it through its row.
     */
    @Override
    protected boolean run(Context context) {
        File file = new File(get().getPath());
        if (file.delete() || !file.exists()) {
            return true;
        }
        Uri uri = get().getContentUri(0);
        if (uri == null) {
            return false;
        }
        try {
            return context.getContentResolver().delete(uri, null, null) > 0;
        } catch (Exception e) {
            LogUtils.logException("DeleteItem", e);
            return false;
        }
    }
}
