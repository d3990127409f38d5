package com.prisario.gallery;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The phone's wallpaper service for the gallery tests: keeps a copy of the bitmap that the app hands
 * over and the screens it is for. Robolectric's own WallpaperManager shadow can't be used on SDK 35
 * here: it names android.app.wallpaper.WallpaperDescription, which the SDK 35 host doesn't have.
 */
@Implements(WallpaperManager.class)
public class PhoneWallpaper {

    public static Bitmap bitmap;
    public static int which;

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        // The app recycles its bitmap once it is handed over.
        PhoneWallpaper.bitmap = fullImage.copy(Bitmap.Config.ARGB_8888, false);
        PhoneWallpaper.which = which;
        return 1;
    }

    @Resetter
    public static void reset() {
        bitmap = null;
        which = 0;
    }
}
