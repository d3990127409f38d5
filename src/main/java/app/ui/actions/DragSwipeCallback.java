package app.ui.actions;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.HomeAdapter;
import app.ui.VibratorUtils;

import app.thread.ThreadPool;

import app.browser2.BookmarkManager;

/**
 * Handles drag and swipe interactions for items.
 */
public class DragSwipeCallback extends ItemTouchHelper.Callback {

    private HomeAdapter adapter;
    /**
     * Set by onMove and cleared in clearView, so a save runs only after a drag that actually
     * reordered items.
     */
    private boolean orderChanged = false;

    public DragSwipeCallback(HomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long press dragging is disabled
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Disable swiping for all item types
        return false;
    }

    /**
     * Flag 15 is UP|DOWN|LEFT|RIGHT; other view types get 0 and cannot be picked up. No swipe
     * directions are granted.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only items of view type 3 can be dragged, in all four directions
        return makeMovementFlags(viewHolder.getItemViewType() == 3 ? 15 : 0, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Only allow moving between items of the same view type
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // The adapter reorders on every step of a drag, so one drag can call this many times
        // before clearView.
        adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        orderChanged = true;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Swipe actions are disabled
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // viewHolder is null when actionState is ACTION_STATE_IDLE, so it is only touched inside
        // the drag branch.
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Visual feedback when dragging starts
            viewHolder.itemView.setAlpha(0.8f);

            // Add light haptic feedback
            VibratorUtils.vibrate2(viewHolder.itemView.getContext(), 70L);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(1.0f);

        // Persist order changes when drag is complete
        if (orderChanged) {
            // Reset before scheduling so a later drag without moves does not save again.
            orderChanged = false;
            // The order is written off the UI thread; the list is read when the task runs, not
            // when the drag ends.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    BookmarkManager.getInstance().saveOrder(adapter.getItems());
                }
            });
        }
    }
}
