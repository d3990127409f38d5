package com.prisario.gallery.view.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for a grid whose items are only partly movable: the filter says which adapter
 * positions may be picked up and dropped on. The adapter hears each step through ItemMoveListener.
 */
public class SectionDragCallback extends ItemTouchHelper.Callback {

    public interface ItemFilter {
        boolean accept(int index);
    }

    private final ItemFilter filter;
    private boolean longPressEnabled = true;

    public SectionDragCallback(ItemFilter filter) {
        this.filter = filter;
    }

    /** Whether a long press starts a drag; when off, drags are started through the helper. */
    public void setLongPressEnabled(boolean enabled) {
        longPressEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (!filter.accept(viewHolder.getAdapterPosition())) {
            return 0;
        }
        int dragFlags = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (!filter.accept(to)) {
            return false;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter instanceof ItemMoveListener) {
            ((ItemMoveListener) adapter).onItemMove(from, to);
        }
        if (adapter != null) {
            adapter.notifyItemMoved(from, to);
        }
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
