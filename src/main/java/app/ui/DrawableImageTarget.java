package app.ui;

import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

/**
 * Glide target that shows the loaded drawable in an ImageView, as the browser wallpaper.
 */
public class DrawableImageTarget extends DrawableImageViewTarget {

    public DrawableImageTarget(ImageView view) {
        super(view);
    }
}
