package com.prisario.gallery.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves room below the last item, so the end of the list can scroll clear of what floats over
 * its bottom edge.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacingDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1) {
            outRect.bottom = space;
        }
    }
}
