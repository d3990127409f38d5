package app.gallery.ops;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

/**
 * Image viewing actions.
 */
public class ImageActions {

    /**
     * Does nothing.
     */
    public static void openImage(BaseActivity activity, ImageEntity entity, int position) {
    }

}
