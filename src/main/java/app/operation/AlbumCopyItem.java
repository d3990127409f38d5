package app.operation;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Copies a file into an album folder; the source stays.
 */
public class AlbumCopyItem extends ElementHolder<ImageEntity> {

    public AlbumCopyItem(ImageEntity entity) {
        super(entity);
    }

    @Override
    protected boolean run(Context context) {
        return copyFile(get().getPath(), get().getNewPath());
    }
}
