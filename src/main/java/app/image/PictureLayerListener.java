/*
 * Switches the target ImageView's layer type around SVG picture loads: software while a picture is
 * shown, none after a failure.
 */
package app.image;

import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

public class PictureLayerListener implements RequestListener<PictureDrawable> {

    /**
     * Older Android versions cannot draw a Picture on a hardware canvas, hence the software layer.
     * The cast assumes the target wraps an ImageView, as every into(imageView) call here gives.
     */
    @Override
    public boolean onResourceReady(PictureDrawable resource, Object model,
                     Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
        ((ImageView) ((ViewTarget<?, ?>) target).getView()).setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        // Returning false lets Glide still set the resource or error drawable on the target.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model,
                     Target<PictureDrawable> target, boolean isFirstResource) {
        ((ImageView) ((ViewTarget<?, ?>) target).getView()).setLayerType(ImageView.LAYER_TYPE_NONE, null);
        return false;
    }

}
