/*
 * Lets a list report clicks, long clicks and raw touch events on an item, giving the view holder,
 * the view that was touched and its position.
 */
package app.ui.actions;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Listener for item click events.
 */
public interface ItemClickListener {
    void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position);
    boolean onItemLongClick(RecyclerView.ViewHolder viewHolder, View view, int position);
    boolean onItemTouch(RecyclerView.ViewHolder viewHolder, View view, int position, MotionEvent event);
}
