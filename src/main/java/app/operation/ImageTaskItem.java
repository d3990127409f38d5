package app.operation;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Moves a file between its visible place and the vault: hide, trash and restore.
 */
public class ImageTaskItem extends ElementHolder<ImageEntity> {

    public ImageTaskItem(ImageEntity entity) {
        super(entity);
    }

    @Override
    protected boolean run(Context context) {
        return moveFile(get().getPath(), get().getNewPath());
    }
}
