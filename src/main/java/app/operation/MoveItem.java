package app.operation;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Moves a file into another album folder.
 */
public class MoveItem extends ElementHolder<ImageEntity> {

    public MoveItem(ImageEntity entity) {
        super(entity);
    }

    @Override
    protected boolean run(Context context) {
        return moveFile(get().getPath(), get().getNewPath());
    }
}
