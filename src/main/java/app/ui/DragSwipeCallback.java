package app.ui;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag reordering for vertical lists. Each step goes to the MoveChecker given, or, when none is
 * given, to the list's adapter if it is one.
 */
public class DragSwipeCallback extends ItemTouchHelper.Callback {
    private final MoveChecker checker;
    private final boolean swipeEnabled;
    private boolean dragEnabled = true;

    public DragSwipeCallback(MoveChecker checker, boolean swipeEnabled) {
        this.checker = checker;
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * With drag off, a long press does not pick an item up; ItemTouchHelper.startDrag still does.
     */
    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, swipeEnabled ? ItemTouchHelper.START | ItemTouchHelper.END : 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        MoveChecker moveChecker = checker;
        if (moveChecker == null && recyclerView.getAdapter() instanceof MoveChecker) {
            moveChecker = (MoveChecker) recyclerView.getAdapter();
        }
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (moveChecker == null || !moveChecker.moveItem(from, to)) {
            return false;
        }
        recyclerView.getAdapter().notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
