package app.image;

import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import f4.h_2;

import g4.f_2;
import g4.j_2;

import q3.q_2;

/**
 * Renders SVG pictures in a software layer; a failed load switches the view back.
 */
public class PictureLayerListener implements h_2<PictureDrawable> {

    @Override
    public boolean c(PictureDrawable resource, Object model,
                     j_2<PictureDrawable> target, o3.a_2 dataSource, boolean isFirstResource) {
        ((ImageView) ((f_2) target).e()).setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        // Returning false lets Glide still set the resource on the target.
        return false;
    }

    @Override
    public boolean e(q_2 e, Object model,
                     j_2<PictureDrawable> target, boolean isFirstResource) {
        ((ImageView) ((f_2) target).e()).setLayerType(ImageView.LAYER_TYPE_NONE, null);
        return false;
    }

}
