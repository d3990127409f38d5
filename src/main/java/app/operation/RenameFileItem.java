package app.operation;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Gives a file a new name in its folder.
 */
public class RenameFileItem extends ElementHolder<ImageEntity> {

    public RenameFileItem(ImageEntity entity) {
        super(entity);
    }

    @Override
    protected boolean run(Context context) {
        return moveFile(get().getPath(), get().getNewPath());
    }
}
