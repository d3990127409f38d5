package app.gallery.ops;

import android.app.Activity;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Batch operations for multiple images.
 */
public class BatchActions {

    /**
     * Does nothing.
     */
    public static void copyImages(final Activity activity, final List<ImageEntity> entities) {
    }

    /**
     * Does nothing.
     */
    public static void moveImages(final Activity activity, final List<ImageEntity> entities) {
    }

}
