package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.adapter.SectionGridAdapter;

/**
 * Keeps the header of the topmost section drawn at the top of the list while its items scroll
 * under it; the next section's header pushes it up as it arrives. The pinned header is a copy
 * made by the adapter itself, drawn only (it takes no touches).
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final SectionGridAdapter<?> adapter;
    private RecyclerView.ViewHolder headerHolder;

    public StickyHeaderDecoration(Context context, SectionGridAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0 || adapter.getItemCount() == 0) {
            return;
        }
        int topPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (topPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int position = findHeaderPosition(topPosition);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        View header = getHeaderView(parent, position);
        // The next header on screen pushes the pinned one up once they touch.
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition > position && childPosition != RecyclerView.NO_POSITION
                    && adapter.isHeaderPosition(childPosition)) {
                if (child.getTop() > 0 && child.getTop() < header.getHeight()) {
                    offset = child.getTop() - header.getHeight();
                }
                break;
            }
        }
        canvas.save();
        canvas.translate(parent.getPaddingLeft(), offset);
        header.draw(canvas);
        canvas.restore();
    }

    /** The header of the section that holds the given position. */
    private int findHeaderPosition(int position) {
        for (int p = Math.min(position, adapter.getItemCount() - 1); p >= 0; p--) {
            if (adapter.isHeaderPosition(p)) {
                return p;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private View getHeaderView(RecyclerView parent, int position) {
        RecyclerView.Adapter raw = adapter;
        int viewType = adapter.getItemViewType(position);
        if (headerHolder == null || headerHolder.getItemViewType() != viewType) {
            headerHolder = raw.createViewHolder(parent, viewType);
        }
        // Bound on every draw so the copy follows check-state changes of its section.
        raw.bindViewHolder(headerHolder, position);
        View header = headerHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }
}
