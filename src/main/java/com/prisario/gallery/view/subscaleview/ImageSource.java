package com.prisario.gallery.view.subscaleview;

import android.graphics.Bitmap;

/**
 * What a ScaleImageView shows: a file path to decode, or a bitmap already in memory.
 */
public final class ImageSource {

    final String path;
    final Bitmap bitmap;

    private ImageSource(String path, Bitmap bitmap) {
        this.path = path;
        this.bitmap = bitmap;
    }

    public static ImageSource uri(String path) {
        return new ImageSource(path, null);
    }

    /** A bitmap owned by a cache (Glide's); the view only shows it. */
    public static ImageSource cachedBitmap(Bitmap bitmap) {
        return new ImageSource(null, bitmap);
    }
}
