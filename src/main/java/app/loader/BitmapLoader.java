package app.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Gift pictures (icons, posters) from their downloaded files.
 */
public class BitmapLoader {

    /**
     * Null for a missing or unreadable file.
     */
    public static Bitmap decodeBitmap(String path) {
        if (path == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError | Exception e) {
            return null;
        }
    }

    /**
     * Loads in the background; the view keeps its image when the file cannot be read.
     */
    public static void loadInto(ImageView view, String path) {
        if (path != null) {
            Glide.with(view).load(path).into(view);
        }
    }
}
