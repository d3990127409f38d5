package app.gallery.ops;

import android.app.Activity;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Image detail view operations.
 */
public class ImageDetailActions {

    /**
     * Does nothing.
     */
    public static void showImageInfo(final Activity activity, ImageEntity imageEntity, int position) {
    }

}
