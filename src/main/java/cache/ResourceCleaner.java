package cache;

import com.bumptech.glide.Glide;

import app.util.AppActivityTracker;

/**
 * Frees the image memory that the theme screens fill with wallpaper and thumbnail previews.
 */
public class ResourceCleaner {

    /**
     * Called as a theme screen is destroyed; the previews load again from disk when needed.
     */
    public static void release() {
        Glide.get(AppActivityTracker.getInstance().getApplication()).clearMemory();
    }
}
