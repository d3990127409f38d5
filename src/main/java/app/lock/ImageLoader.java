package app.lock;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.resource2.ResourceUpdater;
import app.settings.AppSettings;
import model.ResourceItem;

/**
 * Glide loads for the locker's screens: app icons, theme thumbnails and wallpapers.
 */
public class ImageLoader {

    public static void loadImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    /**
     * Cropped to fill the view, as thumbnails and icons in fixed frames need.
     */
    public static void loadCroppedImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).centerCrop().into(imageView);
    }

    public static void loadWallpaper(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).centerCrop().into(imageView);
    }

    /**
     * The wallpaper of an applied theme, from where its download was saved: the download engine
     * keeps it below the local resource directory in place of the resource root.
     */
    public static void loadWallpaperItem(Context context, ResourceItem item, ImageView imageView) {
        loadWallpaper(context, item.getSavePath().replace(AppSettings.getInstance().getResourceConfig().getResourceRoot(),
                ResourceUpdater.resourceDir), imageView);
    }
}
