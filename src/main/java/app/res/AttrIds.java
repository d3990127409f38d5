package app.res;

import locker.app.safe.applocker.R;

/**
 * Attribute sets of the browser's custom views.
 */
public final class AttrIds {
    public static final int[] roundImageViewAttrs = R.styleable.RoundImageView;
    public static final int[] maxHeightRecyclerViewAttrs = R.styleable.MaxHeightRecyclerView;
}
