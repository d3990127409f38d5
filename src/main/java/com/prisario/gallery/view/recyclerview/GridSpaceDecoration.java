package com.prisario.gallery.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces grid or list items evenly: each item gets half the gap on each side, so two neighbours
 * end up one full gap apart.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int verticalSpace;
    private final int horizontalSpace;

    /** The same gap, in pixels, between rows and between columns. */
    public GridSpaceDecoration(int space) {
        this(space, space);
    }

    public GridSpaceDecoration(int verticalSpace, int horizontalSpace) {
        this.verticalSpace = verticalSpace;
        this.horizontalSpace = horizontalSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(horizontalSpace / 2, verticalSpace / 2, horizontalSpace - horizontalSpace / 2,
                verticalSpace - verticalSpace / 2);
    }
}
