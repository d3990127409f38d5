package com.prisario.gallery.view.recyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a hairline under every row that spans the whole list width (the section headers of a
 * grid), leaving the grid cells themselves undivided.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();

    public DividerDecoration() {
        paint.setColor(0x1F000000);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getWidth() >= width) {
                float y = child.getBottom() + child.getTranslationY();
                canvas.drawRect(child.getLeft(), y - 1, child.getRight(), y, paint);
            }
        }
    }
}
