package styleable;

import locker.app.safe.applocker.R;

/**
 * The CornerFrameLayout and FilletImageView attributes (res/values/views.xml) and their indexes.
 */
public final class StyleableAttrs {
    public static final int[] cornerFrameLayoutAttrs = R.styleable.CornerFrameLayout;
    public static final int cornerRadius = R.styleable.CornerFrameLayout_cfl_corner_radius;
    public static final int cornerTopLeftRadius = R.styleable.CornerFrameLayout_cfl_top_left_radius;
    public static final int cornerTopRightRadius = R.styleable.CornerFrameLayout_cfl_top_right_radius;
    public static final int cornerBottomLeftRadius = R.styleable.CornerFrameLayout_cfl_bottom_left_radius;
    public static final int cornerBottomRightRadius = R.styleable.CornerFrameLayout_cfl_bottom_right_radius;

    public static final int[] filletImageViewAttrs = R.styleable.FilletImageView;
    public static final int filletShape = R.styleable.FilletImageView_fillet_shape;
    public static final int filletRadiusX = R.styleable.FilletImageView_fillet_radius_x;
    public static final int filletRadiusY = R.styleable.FilletImageView_fillet_radius_y;
    public static final int filletTopLeft = R.styleable.FilletImageView_fillet_top_left;
    public static final int filletTopRight = R.styleable.FilletImageView_fillet_top_right;
    public static final int filletBottomLeft = R.styleable.FilletImageView_fillet_bottom_left;
    public static final int filletBottomRight = R.styleable.FilletImageView_fillet_bottom_right;
}
